/*
 * Sends the app's account, captcha and config requests to RetrofitManager.DOMAIN and turns each
 * text reply into a callback. Each endpoint method builds a parameter map and hands get() or
 * post() an Observable of the raw reply. Many of these maps start from userParams, which holds
 * appId, userId and gid when known. deliver then runs parse on the reply, moves the result through
 * TransformUtils.defaultSchedulers and calls back with the code, message and parsed bean, or with
 * an ApiException's code and message on failure. parse also starts a token refresh when a reply
 * carries a token-expired code. getApplocks instead returns its Observable for the caller to
 * subscribe, and syncApplock and showPlayMethodDialog keep their results in GlobalData.
 */
package com.dalsalia.protostar.common.api;

import android.app.Activity;
import android.content.Context;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.BaseBean;
import com.dalsalia.protostar.bean.CommonBean;
import com.dalsalia.protostar.bean.GuestGameResultBean;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.LocksBean;
import com.dalsalia.protostar.bean.PlayingMethodsBean;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.RegisterConfigBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.ValidphoneResultBean;
import com.dalsalia.protostar.bean.VerifyBean;
import com.dalsalia.protostar.bean.VerifyImageCodeDataBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;
import com.dalsalia.protostar.bean.VoiceSmsCodeBean;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.login.bean.BindPhoneResponseBean;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.HttpMgr;
import com.dalsalia.protostar.util.HttpRequest.RequestCallBack;
import com.dalsalia.protostar.util.MD5Utile;
import com.dalsalia.protostar.util.SystemUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.cocos2dx.lua.ConstString;

/**
 * The app's plain requests (login, phone binding, captcha, app locks ...): each reply is read as
 * JSON and handed to a {@link RequestCallBack} on the main thread as (errCode, errDesc, data).
 * Requests given an Activity drop their callback once that activity is finishing.
 */
public class AloneHttpRequest {
    /**
     * Content type given to every POST body that post() builds.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created eagerly; its only state is the Gson, so every caller shares it through getInst().
     */
    private static final AloneHttpRequest INST = new AloneHttpRequest();
    /**
     * One Gson serves post() bodies, the captcha tree and every parse of a reply.
     */
    private final Gson mGson = new Gson();

    public static AloneHttpRequest getInst() {
        return INST;
    }

    // ---- login ----

    /** 手机号验证码登录 */
    public void phoneLogin(String openUDID, int appId, String phone, String channelID, String shuMeiDeviceId,
                           int type, String imei, String verify, String subChannelID,
                           RequestCallBack<UserInfoResultBean> callBack, Activity activity) {
        // Built from the arguments alone, not from userParams, so no userId or gid is sent;
        // deliver parses the whole reply (fromData false) into UserInfoResultBean.
        Map<String, Object> q = new HashMap<>();
        q.put("openUDID", openUDID);
        q.put("appId", appId);
        q.put("phone", phone);
        q.put("channelID", channelID);
        q.put("shuMeiDeviceId", shuMeiDeviceId);
        q.put("type", type);
        q.put("imei", imei);
        q.put("verify", verify);
        q.put("subChannelID", subChannelID);
        deliver(get("/uc/v1/login/phone", q), UserInfoResultBean.class, false, callBack, activity);
    }

    /** 微信登录 */
    public void wechatLogin(String openid, String unionid, String accessToken, String refreshToken,
                            RequestCallBack<UserInfoResultBean> callBack) {
        Map<String, Object> q = new HashMap<>();
        // Unlike phoneLogin, appId, the channel ids and openUDID come from global config here
        // rather than from the caller.
        q.put("appId", GameConfig.appid);
        q.put("openid", openid);
        q.put("unionid", unionid);
        q.put("accessToken", accessToken);
        q.put("refreshToken", refreshToken);
        q.put("channelID", ConstString.channelID);
        q.put("subChannelID", ConstString.subChannelID);
        q.put("openUDID", openUDID());
        // No activity is given, so the callback runs even after the calling screen has closed.
        deliver(get("/uc/v2/login/wechat", q), UserInfoResultBean.class, false, callBack, null);
    }

    /** 游客账号用微信转正 */
    public void wechatNormalize(String openid, String unionid, String accessToken,
                                RequestCallBack<UserInfoResultBean> callBack) {
        // Both normalize requests post to one endpoint and are told apart by "type"; userParams
        // supplies the guest account's appId, userId and gid.
        Map<String, Object> body = userParams();
        body.put("type", "wechat");
        body.put("openid", openid);
        body.put("unionid", unionid);
        body.put("accessToken", accessToken);
        deliver(post("/uc/v1/normalize", body), UserInfoResultBean.class, false, callBack, null);
    }

    /** 游客账号用手机号转正 */
    public void phoneNormalize(String phone, String verify, RequestCallBack<UserInfoResultBean> callBack) {
        Map<String, Object> body = userParams();
        body.put("type", "phone");
        body.put("phone", phone);
        body.put("verify", verify);
        deliver(post("/uc/v1/normalize", body), UserInfoResultBean.class, false, callBack, null);
    }

    /** 平台登录：data is the platform's user info of the logged-in account */
    public void loginForProtostar(RequestCallBack<ProtostarLoginDataBean> callBack) {
        Map<String, Object> q = userParams();
        // Overwrites any gid that userParams took from the user info, and sets one even when that
        // info is null.
        q.put("gid", DataMgr.getInstance().getUserGid());
        q.put("channelID", ConstString.channelID);
        q.put("subChannelID", ConstString.subChannelID);
        q.put("openUDID", openUDID());
        // With fromData true, only the reply's "data" member is parsed; when it is missing or JSON
        // null, the callback gets null data with the reply's code.
        deliver(get("/psaccount/v1/login", q), ProtostarLoginDataBean.class, true, callBack, null);
    }

    /** 微信登录配置：data tells whether the unionid is a new user and how to register it */
    public void getWechatLoginConfig(Context context, String unionid, RequestCallBack<RegisterConfigBean> callBack) {
        Map<String, Object> q = userParams();
        q.put("unionid", unionid);
        // A Context that is not an Activity passes null, so the callback then always runs.
        deliver(get("/psaccount/v1/config/wechat/entry", q), RegisterConfigBean.class, true, callBack,
                context instanceof Activity ? (Activity) context : null);
    }

    /** 用户拦截：whether the current account may be converted */
    public void getIntercept(RequestCallBack<BaseBean> callBack, Activity activity) {
        deliver(get("/psaccount/v1/user/intercept", userParams()), BaseBean.class, false, callBack, activity);
    }

    /** 校验手机号状态 */
    public void verify(String phone, RequestCallBack<VerifyBean> callBack, Activity activity) {
        Map<String, Object> q = userParams();
        q.put("phone", phone);
        deliver(get("/ump/v1/user/verify", q), VerifyBean.class, false, callBack, activity);
    }

    /** 有效手机号段配置 */
    public void getValidPhone(RequestCallBack<ValidphoneResultBean.ValidphoneBean> callBack, Activity activity) {
        deliver(get("/psaccount/v1/config/validphone", userParams()), ValidphoneResultBean.ValidphoneBean.class,
                false, callBack, activity);
    }

    // ---- verification codes ----

    /** 图形验证码 */
    public void getVerifyImageCode(RequestCallBack<VerifyImageCodeResultBean.CodeBean> callBack, Activity activity) {
        deliver(get("/pttool/v1/captcha/image", userParams()), VerifyImageCodeResultBean.CodeBean.class,
                false, callBack, activity);
    }

    /** 校验图形验证码并发送短信验证码；data is the raw reply */
    public void getVerifyCode(VerifyImageCodeDataBean captcha, String phone, String imageCode,
                              RequestCallBack<String> callBack, Activity activity) {
        // smsParams adds the phone, a timestamp and a sign made with the text-code key; the image
        // captcha and its answer are added on top.
        Map<String, Object> body = smsParams(phone, HttpMgr.verifyCodeSignKey);
        body.put("imageCode", imageCode);
        // toJsonTree keeps the captcha as a nested JSON object in the body instead of an escaped
        // string.
        body.put("captcha", mGson.toJsonTree(captcha));
        // The String type makes parse hand over the raw reply with code 0, so the callback must
        // read errCode from the text; errDesc still arrives as msg.
        deliver(post("/pttool/v1/sms/send", body), String.class, false, callBack, activity);
    }

    /** 发送短信验证码（无图形验证码）；data is the raw reply */
    public void getVerifyCodeNew(String phone, RequestCallBack<String> callBack, Activity activity) {
        deliver(post("/pttool/v1/sms/send", smsParams(phone, HttpMgr.verifyCodeSignKey)), String.class,
                false, callBack, activity);
    }

    /** 语音验证码 */
    public void getVoiceCode(String phone, RequestCallBack<VoiceSmsCodeBean> callBack) {
        // Signed like the text code but with the voice key; here the whole reply is parsed into
        // VoiceSmsCodeBean.
        deliver(post("/pttool/v1/sms/send/voice", smsParams(phone, HttpMgr.voiceCodeSignKey)),
                VoiceSmsCodeBean.class, false, callBack, null);
    }

    // ---- phone binding ----

    /** 手机号是否已绑定 */
    public void checkBindPhone(Map<String, Object> params, RequestCallBack<GuestGameResultBean> callBack,
                               Activity activity) {
        // The caller supplies the whole query; get() drops any entries with null values.
        deliver(get("/psaccount/v1/verify/bindphone", params), GuestGameResultBean.class, false, callBack, activity);
    }

    /** 绑定手机号（成功码 2000） */
    public void bindPhone(Map<String, Object> params, RequestCallBack<CommonBean> callBack, Activity activity) {
        // The caller's map is posted as the JSON body; deliver passes any errCode on unchanged, so
        // the callback checks for success itself.
        deliver(post("/ump/v1/user/bind", params), CommonBean.class, false, callBack, activity);
    }

    /** 一键登录绑定手机号；json is the request body */
    public void bindPhoneByService(String json, RequestCallBack<BindPhoneResponseBean> callBack) {
        // post() sends a String body as it is, without passing it through Gson.
        deliver(post("/psaccount/v1/bindphone", json), BindPhoneResponseBean.class, true, callBack, null);
    }

    // ---- hall ----

    /** 分享签到弹窗配置 (kv shareSignConfig) */
    public void getShareSignConfig(RequestCallBack<KvBean.DataBean> callBack) {
        Map<String, Object> q = new HashMap<>();
        // The kv endpoint returns one config entry by key; deliver parses its "data" member.
        q.put("key", "shareSignConfig");
        deliver(get("/psconfig/v1/kv", q), KvBean.DataBean.class, true, callBack, null);
    }

    /** 应用锁信息 */
    public Observable<LocksBean> getApplocks() {
        // Unlike the other calls, this returns the Observable without subscribing, so nothing is
        // sent until the caller subscribes.
        return Rx.domain().getApplocks(GameConfig.appid, DataMgr.getInstance().getUserLocalId())
                .compose(TransformUtils.<LocksBean>defaultSchedulers());
    }

    /** 同步应用锁状态 (key id -> status); the answered locks become GlobalData.sLocks */
    public void syncApplock(Map<String, Integer> locks) {
        // A null or empty map sends nothing and leaves GlobalData.sLocks as it was.
        if (locks == null || locks.isEmpty()) {
            return;
        }
        Map<String, Object> body = userParams();
        body.put("locks", locks);
        deliver(post("/psaccount/v1/applock/sync", body), LocksBean.DataBean.class, true,
                (RequestCallBack<LocksBean.DataBean>) (code, msg, data) -> {
                    // Only code 0 with data replaces the stored locks; error codes and network
                    // failures keep the old value.
                    if (code == 0 && data != null) {
                        GlobalData.sLocks = data;
                    }
                }, null);
    }

    /** 打开麻将玩法选择弹窗；the methods (kv playingMethods) are fetched once */
    public void showPlayMethodDialog(Activity activity) {
        // Methods cached by an earlier successful fetch are reused; a failed fetch leaves the
        // cache null, so the next call asks again.
        if (GlobalData.sMajiangPlayingMethods != null) {
            DialogUtils.showPlayMethodDialog(activity);
            return;
        }
        Map<String, Object> q = new HashMap<>();
        q.put("key", "playingMethods");
        deliver(get("/psconfig/v1/kv", q), KvBean.DataBean.class, true,
                (RequestCallBack<KvBean.DataBean>) (code, msg, data) -> {
                    // The methods arrive as a JSON string in data.val and are parsed a second time
                    // below; a bad code or empty value ends with no dialog.
                    if (code != 0 || data == null || data.val == null) {
                        return;
                    }
                    PlayingMethodsBean methods = mGson.fromJson(data.val, PlayingMethodsBean.class);
                    if (methods != null) {
                        GlobalData.sMajiangPlayingMethods = methods;
                        // The activity was passed to deliver, so this runs only while it is not
                        // finishing.
                        DialogUtils.showPlayMethodDialog(activity);
                    }
                }, activity);
    }

    // ---- plumbing ----

    private Map<String, Object> userParams() {
        // Base parameters: appId and the local userId always, and gid only once user info is
        // loaded; callers add their own fields to the returned map.
        Map<String, Object> p = new HashMap<>();
        p.put("appId", GameConfig.appid);
        p.put("userId", DataMgr.getInstance().getUserLocalId());
        UserInfoDataBean user = DataMgr.getInstance().getUserInfoData();
        if (user != null) {
            p.put("gid", user.gid);
        }
        return p;
    }

    private Map<String, Object> smsParams(String phone, String signKey) {
        Map<String, Object> p = userParams();
        // Whole seconds as text; for example, 12345678 ms gives "12345".
        String timestamp = "" + System.currentTimeMillis() / 1000;
        p.put("phone", phone);
        p.put("timestamp", timestamp);
        // The sign is the MD5 digest of phone, timestamp and key joined in that order and
        // upper-cased, so the order and the case both change its value.
        p.put("sign", MD5Utile.encrypt(phone + timestamp + signKey).toUpperCase());
        return p;
    }

    private static String openUDID() {
        // Returns an empty string until the app context is set.
        return MyApp.mContext == null ? "" : SystemUtil.getOpenUDID(MyApp.mContext);
    }

    private Observable<String> get(String path, Map<String, ?> query) {
        // HttpUrl.get throws on a malformed URL; addQueryParameter percent-encodes each name and
        // value.
        HttpUrl.Builder url = HttpUrl.get(RetrofitManager.DOMAIN + path).newBuilder();
        if (query != null) {
            for (Map.Entry<String, ?> e : query.entrySet()) {
                // Null values are skipped, so optional fields drop out of the query; for example,
                // {appId=7, imei=null} yields only appId=7.
                if (e.getValue() != null) {
                    url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // The finished URL, query included, goes to the service's generic GET.
        return RetrofitManager.getInstance().getDefautService().getRequest(url.build().toString());
    }

    private Observable<String> post(String path, Object body) {
        // A String is taken as ready JSON; anything else, usually a parameter map, is serialised
        // by Gson.
        String json = body instanceof String ? (String) body : mGson.toJson(body);
        return RetrofitManager.getInstance().getDefautService()
                .postRequest(RetrofitManager.DOMAIN + path, RequestBody.create(JSON, json));
    }

    /**
     * Reads errCode/errDesc of the reply and parses the whole reply (or its "data" when fromData)
     * into type; String gets the raw text with code 0, as its caller reads the reply's code itself.
     */
    private <T> void deliver(Observable<String> call, final Type type, final boolean fromData,
                             final RequestCallBack<T> callBack, final Activity activity) {
        // parse runs inside map, so bad JSON or a failing fromJson arrives in the error branch
        // below rather than reaching the callback as data.
        call.map(raw -> parse(raw, type, fromData))
                .compose(TransformUtils.<Reply>defaultSchedulers())
                .subscribe(reply -> {
                    // When the activity is finishing or the callback is null, the reply is dropped
                    // with no notice.
                    if (isAlive(activity) && callBack != null) {
                        @SuppressWarnings("unchecked") T data = (T) reply.data;
                        callBack.callback(reply.code, reply.msg, data);
                    }
                }, error -> {
                    // ApiException.handle turns the failure into a code and a display message;
                    // data is null in this case.
                    ApiException ex = ApiException.handle(error);
                    if (isAlive(activity) && callBack != null) {
                        callBack.callback(ex.getCode(), ex.getDisplayMessage(), null);
                    }
                });
    }

    private Reply parse(String raw, Type type, boolean fromData) {
        // Throws when the reply is not a JSON object, and deliver's error branch then reports it.
        JsonObject obj = JsonParser.parseString(raw).getAsJsonObject();
        Reply reply = new Reply();
        JsonElement code = obj.get("errCode");
        // A missing or non-primitive errCode counts as 0; for example, {"data":{}} gives code 0
        // and msg "".
        reply.code = code != null && code.isJsonPrimitive() ? code.getAsInt() : 0;
        JsonElement desc = obj.get("errDesc");
        reply.msg = desc != null && desc.isJsonPrimitive() ? desc.getAsString() : "";
        // A token-expired code starts a refresh, but the reply is still delivered with that code.
        if (reply.code == TransformUtils.TOKEN_EXPIRED || reply.code == TransformUtils.TOKEN_EXPIRED_2) {
            TransformUtils.refreshToken();
        }
        if (type == String.class) {
            // The caller reads the reply's own code from the raw text.
            reply.code = 0;
            // Only String replies have their code reset to 0; msg keeps the errDesc text.
            reply.data = raw;
        } else if (fromData) {
            JsonElement data = obj.get("data");
            // When "data" is absent or JSON null, the callback gets null data along with the
            // reply's real code.
            reply.data = data == null || data.isJsonNull() ? null : mGson.fromJson(data, type);
        } else {
            // Parses the whole object, so the bean sees errCode, errDesc and the other fields at
            // top level.
            reply.data = mGson.fromJson(obj, type);
        }
        return reply;
    }

    private static boolean isAlive(Activity activity) {
        // A null activity counts as alive, so the callback then always runs.
        return activity == null || !activity.isFinishing();
    }

    /**
     * Carries the code, message and parsed data from parse to the subscriber in deliver.
     */
    private static class Reply {
        int code;
        String msg;
        Object data;
    }
}
