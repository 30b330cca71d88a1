package com.dalsalia.protostar.helper.global;

import android.app.Activity;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.BindWxBean;
import com.dalsalia.protostar.bean.InvitePageStateBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.protostar.bean.eventbusbean.DispatchAchievementEvent;
import com.dalsalia.protostar.bean.eventbusbean.JoinRoomEvent;
import com.dalsalia.protostar.common.view.NumberPanel;
import com.dalsalia.protostar.helper.longpolling.LongPollingManager;
import com.dalsalia.protostar.helper.longpolling.task.GlobalRedDotTask;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;

/**
 * App-wide requests that are not tied to one screen: WeChat binding, red-dot acknowledgement,
 * invite page state. Results come back on the main thread to a {@link GlobalRequestsRequestCallBack}
 * with the caller's request code.
 */
public class GlobalRequests {
    /** Request code of a WeChat authorization for login: success hands back the WxUserInfoBean. */
    public static final int REQUEST_WX_LOGIN = 27;

    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static GlobalRequestsRequestCallBack sWxCallBack;
    private static int sWxRequestCode;

    public interface GlobalRequestsRequestCallBack {
        void onGlobalRequestsRequestSuccess(int requestCode, RBResponse response);

        void onGlobalRequestsRequestFail(int requestCode);
    }

    public interface JoinRoomCallback {
        void joinRoomCallback(int status);
    }

    /**
     * Starts a WeChat authorization. When it is answered (see {@link #onWxAuthResp}) the WeChat user
     * is fetched; for {@link #REQUEST_WX_LOGIN} that user is the result, for any other code the
     * user is then bound to the current account ({@link #xlBindWx}).
     */
    public static void bindWx(Activity activity, GlobalRequestsRequestCallBack callBack, int requestCode) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ConstString.wxAPPID, true);
        api.registerApp(ConstString.wxAPPID);
        if (!api.isWXAppInstalled()) {
            callBack.onGlobalRequestsRequestFail(requestCode);
            return;
        }
        sWxCallBack = callBack;
        sWxRequestCode = requestCode;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bindWx_" + requestCode;
        if (!api.sendReq(req)) {
            sWxCallBack = null;
            callBack.onGlobalRequestsRequestFail(requestCode);
        }
    }

    /**
     * Answer of the WeChat authorization started by {@link #bindWx}; the WeChat entry activity
     * passes SendAuth.Resp's errCode and code here.
     */
    public static void onWxAuthResp(int errCode, String code) {
        final GlobalRequestsRequestCallBack callBack = sWxCallBack;
        final int requestCode = sWxRequestCode;
        sWxCallBack = null;
        if (callBack == null) {
            return;
        }
        if (errCode != 0 || code == null) {
            callBack.onGlobalRequestsRequestFail(requestCode);
            return;
        }
        HttpUrl url = HttpUrl.get(RetrofitManager.DOMAIN + "/uc/v1/wechat/userinfo").newBuilder()
                .addQueryParameter("appId", GameConfig.appId)
                .addQueryParameter("code", code)
                .build();
        request(Rx.domain().getRequest(url.toString()), WxUserInfoBean.class, bean -> {
            if (bean == null || bean.getErrCode() != 0) {
                callBack.onGlobalRequestsRequestFail(requestCode);
            } else if (requestCode == REQUEST_WX_LOGIN) {
                DataMgr.getInstance().setWxUserInfoBean(bean);
                callBack.onGlobalRequestsRequestSuccess(requestCode, bean);
            } else {
                xlBindWx(bean, callBack, requestCode);
            }
        });
    }

    /**
     * Binds the WeChat user to the current account. The callback gets the BindWxBean whatever its
     * errCode; on errCode 0 the WeChat user is kept and the BindWxBean is posted on EventBus.
     */
    public static void xlBindWx(WxUserInfoBean wxUser, GlobalRequestsRequestCallBack callBack, int requestCode) {
        Map<String, Object> body = userParams();
        body.put("gid", DataMgr.getInstance().getUserGid());
        body.put("openid", wxUser.getOpenid());
        body.put("unionid", wxUser.getUnionid());
        body.put("accessToken", wxUser.getAssToken());
        body.put("refreshToken", wxUser.getRefreshToken());
        body.put("nickname", wxUser.getNickname());
        body.put("headimgurl", wxUser.getHeadimgurl());
        Observable<String> call = Rx.domain().postRequest(RetrofitManager.DOMAIN + "/psaccount/v1/bind/wechat",
                RequestBody.create(JSON, GSON.toJson(body)));
        request(call, BindWxBean.class, bean -> {
            if (bean == null) {
                callBack.onGlobalRequestsRequestFail(requestCode);
                return;
            }
            if (bean.getErrCode() == 0) {
                DataMgr.getInstance().setWxUserInfoBean(wxUser);
                if (MyApp.mContext != null) {
                    PrefUtils.setIsBindWx(MyApp.mContext, "isBindWx", true);
                    PrefUtils.setWxName(MyApp.mContext, "wxName", wxUser.getNickname());
                }
                EventBus.getDefault().post(bean);
            }
            callBack.onGlobalRequestsRequestSuccess(requestCode, bean);
        });
    }

    /**
     * Tells the server the red dot of key was clicked; on success the callback gets requestCode
     * (the dot's reminder type).
     */
    public static void cancleRedDot(GlobalRequestsRequestCallBack callBack, String key, int requestCode) {
        Map<String, String> params = userQuery();
        params.put("type", "" + requestCode);
        Rx.domain().cancleRedDot(key, params)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(bean -> {
                    Object reply = bean;
                    if (bean != null && bean.getErrCode() == 0) {
                        callBack.onGlobalRequestsRequestSuccess(requestCode,
                                reply instanceof RBResponse ? (RBResponse) reply : null);
                    } else {
                        callBack.onGlobalRequestsRequestFail(requestCode);
                    }
                }, e -> callBack.onGlobalRequestsRequestFail(requestCode));
    }

    /** Fetches the invite page state into DataMgr. */
    public static void getInviteState() {
        Map<String, String> params = userQuery();
        Rx.domain().getInviteState(params)
                .compose(TransformUtils.jsonSchedulers())
                .subscribe(json -> {
                    JsonElement data = json.get("data");
                    if (data != null && data.isJsonObject()) {
                        DataMgr.getInstance().setInvitePageState(GSON.fromJson(data, InvitePageStateBean.class));
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Asks the server for room roomId: a room that exists posts JoinRoomEvent; otherwise the
     * panel hears the status (its digits clear) and the server's message shows.
     */
    public static void joinRoom(String roomId, NumberPanel panel) {
        Map<String, String> params = userQuery();
        params.put("roomId", roomId);
        Rx.domain().joinRoom(params)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(bean -> {
                    if (bean.getErrCode() == 0) {
                        EventBus.getDefault().post(new JoinRoomEvent(roomId, panel));
                    } else {
                        panel.joinRoomCallback(bean.getErrCode());
                        ToastUtils.showToast(MyApp.mContext, bean.getErrDesc());
                    }
                }, e -> {
                    panel.joinRoomCallback(-1);
                    ToastUtils.showToast(MyApp.mContext, R.string.operation_failed);
                });
    }

    /** Fetches the hall's announcements into GlobalData.sAnnunciateList and tells the flippers. */
    public static void getAnnunciate() {
        Map<String, String> params = userQuery();
        Rx.domain().getAnnunciate(params)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(bean -> {
                    if (bean.scrollList != null) {
                        GlobalData.sAnnunciateList = bean.scrollList;
                        EventBus.getDefault().postSticky(new DispatchAchievementEvent(false));
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Brings the app-wide request state back to a fresh start (used on logout): long polling stops
     * and the per-user results are dropped.
     */
    public static void startWithAppLaunch() {
        LongPollingManager.getInstance().stopAll();
        GlobalRedDotTask.getRemindersVersion = 0;
        GlobalData.sLocks = null;
        DataMgr.getInstance().setInvitePageState(null);
        sWxCallBack = null;
    }

    /** appId and userId of the signed-in user, as query parameters. */
    private static Map<String, String> userQuery() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", GameConfig.appId);
        params.put("userId", "" + DataMgr.getInstance().getUserLocalId());
        return params;
    }

    private static Map<String, Object> userParams() {
        Map<String, Object> p = new HashMap<>();
        p.put("appId", GameConfig.appid);
        p.put("userId", DataMgr.getInstance().getUserLocalId());
        return p;
    }

    private interface Result<T> {
        /** bean is null when the request failed. */
        void on(T bean);
    }

    private static <T> void request(Observable<String> call, Class<T> clazz, Result<T> result) {
        call.map(raw -> GSON.fromJson(raw, clazz))
                .compose(TransformUtils.<T>defaultSchedulers())
                .subscribe(result::on, e -> {
                    e.printStackTrace();
                    result.on(null);
                });
    }
}
