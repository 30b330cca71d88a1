/*
 * Builds the home screen's server calls. Each method fills a parameter map or JSON body, picks a
 * transformer from TransformUtils, and hands the observable to the inherited request with a tag
 * and callbacks that pass the answer to a HomeContract.View method. Many parameter maps start from
 * userParams, which returns a fresh map so each caller can add its own keys. Some answers also
 * write shared state: login flags through PrefUtils, module locks in GlobalData.sLocks, and the
 * mini-program config in the prefs. loadPlayMethods is static and chains two requests itself,
 * storing the mahjong methods and the hometown's method in GlobalData and announcing the latter on
 * EventBus.
 */
package com.dalsalia.protostar.home.activity;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.HometownBean;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.PlayingMethodsBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.eventbusbean.PlayingMethodsEvent;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.login.activity.login.LoginPresenter;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DeviceIdUtils;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.SystemUtil;
import com.dalsalia.protostar.util.UpdateversionUtils;
import com.dalsalia.sdk.AbstractShumei;
import com.google.gson.Gson;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;

/**
 * Server requests of the home screen. Every request is disposed with the presenter, and its answer
 * reaches the view only while the view is attached.
 */
public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter {
    /**
     * Media type of every body built by jsonBody; the charset tells the server that the Gson
     * output is UTF-8 text.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** Pref key of the mini-program config (kv miniProgramConfig). */
    public static final String PREF_MINI_PROGRAM = "miniProgramConfig";
    /** Video position of the double-reward box (Advertisement.DOUBLE_SHOW_VIDEO). */
    private static final int DOUBLE_SHOW_VIDEO = 1432;

    /** appId and userId of the signed-in user (userId 0 when none). */
    private static Map<String, String> userParams() {
        // A new map on every call, so keys added by loginForProtostar, adSuccessReward or
        // getShareSignRequest never reach other requests.
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        // Concatenation with an empty string turns the numeric local id into the string value the
        // map needs, so 12345 becomes "12345".
        map.put("userId", "" + DataMgr.getInstance().getUserLocalId());
        return map;
    }

    private static RequestBody jsonBody(Map<String, Object> body) {
        // Serializes the whole map with a fresh Gson, so values keep their JSON types: in
        // remindEnsure lastTime goes out as a number and ensure as a boolean, not as strings.
        return RequestBody.create(JSON, new Gson().toJson(body));
    }

    /** The kv config stored under key. */
    private void requestKv(String key, OnData<HomeContract.View, KvBean.DataBean> onData) {
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        // The kv key also serves as the request tag, and no failure callback is given, so a failed
        // kv fetch calls no view method.
        request(Rx.domain().getKv(map).compose(TransformUtils.<KvBean.DataBean>dataSchedulers()), key, onData, null);
    }

    /** Fails a pending H5 dialog request when its data cannot be fetched. */
    private static final OnFail<HomeContract.View> H5_DIALOG_FAIL = (view, e) -> DialogUtils.closeDialogToH5Status(false, 1);

    // ---- session ----

    @Override
    public void guestLogin(Context context) {
        // The application context means the callbacks below hold no reference to the caller's
        // activity; a null context falls back to the app-wide MyApp.mContext.
        Context ctx = context != null ? context.getApplicationContext() : MyApp.mContext;
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        map.put("openUDID", DataMgr.getInstance().getVisitorOpenID(ctx));
        map.put("deviceId", DeviceIdUtils.getDeviceId(ctx));
        // Concatenation makes the id a string; a null id is sent as the text "null", and the same
        // holds for oaid below.
        map.put("shuMeiDeviceId", "" + AbstractShumei.getDeviceId());
        map.put("imei", SystemUtil.getIMEI(ctx));
        map.put("oaid", "" + AppUtil.getOaid());
        map.put("channelID", ConstString.channelID);
        map.put("subChannelID", ConstString.subChannelID);
        request(Rx.domain().guestLogin(map).compose(TransformUtils.defaultSchedulers()), "guestLogin",
                (view, data) -> {
                    // The guest-failure flag is 0 only when errCode is 0; any other code stores 1,
                    // as a failed request does. The view gets the response whatever its errCode.
                    PrefUtils.setGuestfial(ctx, data.errCode == 0 ? 0 : 1);
                    view.guestSuccess(data);
                },
                (view, e) -> PrefUtils.setGuestfial(ctx, 1));
    }

    /**
     * Signs the stored user into this app with userParams plus gid, channels and openUDID. Success
     * clears the login-failure flag and failure sets it to 1, each before the view is told, so the
     * flag is already current when the view reacts.
     */
    @Override
    public void loginForProtostar() {
        Map<String, String> map = userParams();
        map.put("gid", "" + DataMgr.getInstance().getUserGid());
        map.put("channelID", ConstString.channelID);
        map.put("subChannelID", ConstString.subChannelID);
        map.put("openUDID", SystemUtil.getOpenUDID(MyApp.mContext));
        request(Rx.domain().loginForProtostar(map).compose(TransformUtils.dataSchedulers()), "loginForProtostar",
                (view, data) -> {
                    PrefUtils.setLoginfial(MyApp.mContext, 0);
                    view.loginForProtostarSuccess(data);
                },
                (view, e) -> {
                    PrefUtils.setLoginfial(MyApp.mContext, 1);
                    view.loginForProtostarFail();
                });
    }

    @Override
    public void getProtostarUserInfo() {
        request(Rx.domain().getProtostarUserInfo(userParams()).compose(TransformUtils.dataSchedulers()),
                "getProtostarUserInfo", HomeContract.View::getProtostarUserInfoSuccess, null);
    }

    @Override
    public void getProtostarRedPacket() {
        request(Rx.domain().getProtostarRedPacket(userParams()).compose(TransformUtils.dataSchedulers()),
                "getProtostarRedPacket", HomeContract.View::getProtostarRedPacketSuccess, null);
    }

    /** Reports this device and the signed-in user (client info). */
    @Override
    public void uploadDeviceAndUserInfo() {
        Context ctx = MyApp.mContext;
        // With no stored user info, the body reports userId 0, gid 0 and isGuest 1, so a device
        // without a signed-in user is reported as a guest.
        UserInfoDataBean user = DataMgr.getInstance().getUserInfoData();
        Map<String, Object> body = new HashMap<>();
        body.put("appId", GameConfig.appid);
        body.put("userId", user == null ? 0 : user.userId);
        body.put("gid", user == null ? 0 : user.gid);
        body.put("isGuest", user == null ? 1 : user.isGuest);
        body.put("deviceId", DeviceIdUtils.getDeviceId(ctx));
        body.put("shuMeiDeviceId", "" + AbstractShumei.getDeviceId());
        body.put("openUDID", SystemUtil.getOpenUDID(ctx));
        body.put("oaid", "" + AppUtil.getOaid());
        body.put("brand", SystemUtil.getDeviceBrand());
        body.put("model", Build.MODEL);
        body.put("osVersion", SystemUtil.getSystemVersion());
        body.put("appVersion", UpdateversionUtils.getAppVersionName(ctx));
        body.put("channelID", ConstString.channelID);
        body.put("subChannelID", ConstString.subChannelID);
        // The body goes out as JSON through sendPost, and the success callback is empty, so the
        // server's answer is dropped.
        request(Rx.domain().sendPost(jsonBody(body)).compose(TransformUtils.defaultSchedulers()),
                "uploadDeviceAndUserInfo", (view, data) -> { }, null);
    }

    @Override
    public void finishGuide() {
        request(Rx.domain().finishGuide(userParams()).compose(TransformUtils.jsonSchedulers()), "finishGuide",
                (view, data) -> view.finishGuideSuccess(), null);
    }

    /** The user's module locks, kept in GlobalData.sLocks. */
    @Override
    public void getApplocks() {
        // Unlike most calls here, appid and the local user id are passed as separate arguments
        // rather than in a map.
        request(Rx.domain().getApplocks(GameConfig.appid, DataMgr.getInstance().getUserLocalId())
                        .compose(TransformUtils.defaultSchedulers()), "getApplocks",
                (view, data) -> {
                    // GlobalData.sLocks is replaced only by a successful answer with data;
                    // otherwise the earlier locks stay. The view is told in both cases so the home
                    // screen can go on.
                    if (data.errCode == 0 && data.data != null) {
                        GlobalData.sLocks = data.data;
                    }
                    view.getApplocksSuccess();
                }, null);
    }

    // ---- games ----

    /** The end JSON needs no server call: it goes back to the view for the settlement. */
    @Override
    public void gameEnd(String json) {
        // No request is made, so this check does the work request would do: with no view attached,
        // the JSON is dropped.
        if (getView() != null) {
            getView().gameEndSuccess(json);
        }
    }

    /** Starts the game income statistics. */
    @Override
    public void startGame() {
        request(Rx.domain().startGame(userParams()).compose(TransformUtils.defaultSchedulers()), "startGame",
                (view, data) -> view.startGameSuccess(), null);
    }

    /** Records that this guest played. */
    @Override
    public void visitorGame() {
        request(Rx.domain().visitorGame(userParams()).compose(TransformUtils.dataSchedulers()), "visitorGame",
                HomeContract.View::visitorGameSuccessSuccess, null);
    }

    @Override
    public void requestPlayMethods() {
        // Delegates to the static loader, which needs no presenter instance and can be called from
        // elsewhere.
        loadPlayMethods();
    }

    /**
     * Mahjong builds: the playing methods (kv playingMethods) go to GlobalData.sMajiangPlayingMethods
     * and the method of the user's hometown becomes GlobalData.sMajiangCurr (PlayingMethodsEvent).
     */
    public static void loadPlayMethods() {
        // Makes no request unless the mahjong methods switch is on and user info is stored.
        if (!AppUtil.isMahjonghnsyMethodsOpen() || DataMgr.getInstance().getUserInfoData() == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("key", "playingMethods");
        // Subscribes directly rather than through request, so no view is involved and the returned
        // subscriptions are not kept; each failure is only logged with its own message.
        Rx.domain().getKv(map).compose(TransformUtils.<KvBean.DataBean>dataSchedulers()).subscribe(data -> {
            // An empty or missing val, or JSON that Gson maps to null, stops here and leaves both
            // GlobalData fields as they were.
            PlayingMethodsBean methods = TextUtils.isEmpty(data.val) ? null
                    : new Gson().fromJson(data.val, PlayingMethodsBean.class);
            if (methods == null) {
                return;
            }
            // The methods are stored before the hometown is fetched, so they stay stored even if
            // that request fails or finds no match.
            GlobalData.sMajiangPlayingMethods = methods;
            Rx.domain().getHometown(GameConfig.appid, DataMgr.getInstance().getUserLocalId())
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribe(hometown -> {
                        // The event is posted only when the hometown matches a method; listeners
                        // then read GlobalData.sMajiangCurr.
                        PlayingMethodsBean.MethodsBean curr = findMethod(methods, hometown);
                        if (curr != null) {
                            GlobalData.sMajiangCurr = curr;
                            EventBus.getDefault().post(new PlayingMethodsEvent());
                        }
                    }, e -> L.w("HomePresenter", "getHometown: ", e));
        }, e -> L.w("HomePresenter", "playingMethods: ", e));
    }

    private static PlayingMethodsBean.MethodsBean findMethod(PlayingMethodsBean methods, HometownBean hometown) {
        // A missing hometown response, a non-zero errCode or missing data means no match.
        if (hometown == null || hometown.errCode != 0 || hometown.data == null) {
            return null;
        }
        // The top list is searched first, so an id present in both lists resolves to the top
        // entry; for example, hometownCode 7 in both top and more returns the one from top.
        PlayingMethodsBean.MethodsBean found = findMethod(methods.top, hometown.data.hometownCode);
        return found != null ? found : findMethod(methods.more, hometown.data.hometownCode);
    }

    /**
     * Linear scan that returns the first entry whose methodId equals id; null entries are skipped,
     * and a null list or no match gives null.
     */
    private static PlayingMethodsBean.MethodsBean findMethod(List<PlayingMethodsBean.MethodsBean> list, int id) {
        if (list != null) {
            for (PlayingMethodsBean.MethodsBean m : list) {
                if (m != null && m.methodId == id) {
                    return m;
                }
            }
        }
        return null;
    }

    // ---- rewards and dialogs ----

    /** Tells the server an income reminder was closed (isEnsure: by its main button). */
    @Override
    public void remindEnsure(String type, int lastTime, boolean isEnsure) {
        // Sent as a JSON body through jsonBody rather than as form parameters, with lastTime and
        // ensure keeping their numeric and boolean types.
        Map<String, Object> body = new HashMap<>();
        body.put("appId", GameConfig.appid);
        body.put("userId", DataMgr.getInstance().getUserLocalId());
        body.put("type", type);
        body.put("lastTime", lastTime);
        body.put("ensure", isEnsure);
        request(Rx.domain().remindEnsure(jsonBody(body)).compose(TransformUtils.jsonSchedulers()), "remindEnsure",
                (view, data) -> view.remindEnsureSuccess(), null);
    }

    @Override
    public void openXtRedPack() {
        // Unlike the other reward calls, a failure here reaches the view through
        // openXtRedPackFaile.
        request(Rx.domain().openXtRedPack(userParams()).compose(TransformUtils.dataSchedulers()), "openXtRedPack",
                HomeContract.View::openXtRedPackSuccess, (view, e) -> view.openXtRedPackFaile());
    }

    @Override
    public void getShareCount() {
        request(Rx.domain().getShareCount(userParams()).compose(TransformUtils.dataSchedulers()), "getShareCount",
                HomeContract.View::getShareCountSuccess, null);
    }

    @Override
    public void shareSuccessReward() {
        request(Rx.domain().shareSuccessReward(userParams()).compose(TransformUtils.dataSchedulers()),
                "shareSuccessReward", HomeContract.View::shareSuccessRewardSuccess, null);
    }

    /** The double-reward video's lottery; count is how many boxes were taken today. */
    @Override
    public void adSuccessReward() {
        // Uses the same endpoint as shareSuccessReward; only the added posId, "1432" from
        // DOUBLE_SHOW_VIDEO, sets this request apart, and its answer goes to
        // adSuccessRewardSuccess instead.
        Map<String, String> map = userParams();
        map.put("posId", "" + DOUBLE_SHOW_VIDEO);
        request(Rx.domain().shareSuccessReward(map).compose(TransformUtils.dataSchedulers()),
                "adSuccessReward", HomeContract.View::adSuccessRewardSuccess, null);
    }

    @Override
    public void getShareSign() {
        // A failure closes the pending H5 dialog request through H5_DIALOG_FAIL;
        // requestPopupLastdayreward, getEarningsSituation and getRecommendPrentice do the same.
        request(Rx.domain().getShareSign(userParams()).compose(TransformUtils.defaultSchedulers()), "getShareSign",
                HomeContract.View::getShareSignSuccess, H5_DIALOG_FAIL);
    }

    /** Signs day in after the share of the share-sign dialog. */
    @Override
    public void getShareSignRequest(int day) {
        Map<String, String> map = userParams();
        // day goes out as its decimal string, so day 3 is sent as "3".
        map.put("day", "" + day);
        request(Rx.domain().getShareSignRequest(map).compose(TransformUtils.jsonSchedulers()),
                "getShareSignRequest", (view, data) -> view.getShareSignRequestSuccess(), null);
    }

    @Override
    public void requestPopupLastdayreward() {
        request(Rx.domain().requestPopupLastdayreward(userParams()).compose(TransformUtils.dataSchedulers()),
                "requestPopupLastdayreward", HomeContract.View::requestPopupLastdayrewardSuccess, H5_DIALOG_FAIL);
    }

    @Override
    public void getEarningsSituation() {
        request(Rx.domain().getEarningsSituation(userParams()).compose(TransformUtils.dataSchedulers()),
                "getEarningsSituation", HomeContract.View::getEarningsSituationSuccess, H5_DIALOG_FAIL);
    }

    @Override
    public void getRecommendPrentice() {
        request(Rx.domain().getRecommendPrentice(userParams()).compose(TransformUtils.dataSchedulers()),
                "getRecommendPrentice", HomeContract.View::getRecommendPrenticeSuccess, H5_DIALOG_FAIL);
    }

    // ---- configs ----

    /** The login config (kv wechatsignConfig), stored in the prefs. */
    @Override
    public void getLoginConfig() {
        // Goes through LoginPresenter's static loader rather than this presenter's request, so no
        // view callback of this presenter is involved.
        LoginPresenter.getLoginConfig(MyApp.mContext);
    }

    /** The mini-program config (kv miniProgramConfig), stored in the prefs under {@link #PREF_MINI_PROGRAM}. */
    @Override
    public void getMiniProgramConfig(Context context) {
        // context must not be null here, unlike in guestLogin; the application context keeps the
        // callback from holding an activity.
        final Context ctx = context.getApplicationContext();
        // A null val is stored as an empty string, so readers of PREF_MINI_PROGRAM always get a
        // string.
        requestKv("miniProgramConfig", (view, data) -> PrefUtils.setName(ctx, PREF_MINI_PROGRAM, data.val == null ? "" : data.val));
    }

    @Override
    public void getKvPopupsetting() {
        // Each kv getter from here down uses requestKv, so its key is also its tag and a failure
        // calls no view method.
        requestKv("popupsetting", HomeContract.View::getKvPopupsettingSuccess);
    }

    @Override
    public void getRewardDialogConfig() {
        requestKv("rewardDialogConfig", HomeContract.View::getRewardDialogConfigSuccess);
    }

    @Override
    public void getNativeBtnMap() {
        requestKv("nativeBtnMap", HomeContract.View::getNativeBtnMapSuccess);
    }

    @Override
    public void getNoShowShareBtnId() {
        requestKv("noShowShareBtnId", HomeContract.View::getNoShowShareBtnIdSuccess);
    }

    @Override
    public void getFriendsHelpSignin() {
        requestKv("friendsHelpSignin", HomeContract.View::getFriendsHelpSigninSuccess);
    }

    @Override
    public void getCalendarRemindCfg() {
        requestKv("calendarRemind", HomeContract.View::getCalendarRemindCfgSuccess);
    }

    @Override
    public void getMasterSubChannelCfg() {
        requestKv("masterSubChannel", HomeContract.View::getMasterSubChannelCfgSuccess);
    }

    @Override
    public void getCustomerServiceConfig() {
        requestKv("customerServiceConfig", HomeContract.View::getCustomerServiceConfigSuccess);
    }
}
