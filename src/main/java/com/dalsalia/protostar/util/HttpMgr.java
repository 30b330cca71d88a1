/*
 * Sends the app's HTTP requests through OkGo, plain OkHttp and a Retrofit/RxJava service, and
 * builds the signed header set those requests carry. Most request methods first read the logged-in
 * user from DataMgr; with no user they report -1 to the callback and send nothing. Otherwise they
 * build headers through getOkgoHeader, which calls getCommonHeaderMap, which signs via get_reqsign
 * or get_reqsignH5 after getParam sorts the URL query. Results reach ParamRunnable as code 0 plus
 * payload or -1 with none, and reach h5PublicRequestCallback with the caller's callBackId echoed.
 * The shared instance also holds the token-refresh guard flag and a cached long-polling client.
 */
package com.dalsalia.protostar.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.common.base.Splitter;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.UserAssetResultBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.VitalityResultBean;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.okgo.BeanCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 封装okhttp接口
 */
public class HttpMgr {
    /**
     * Lazily created shared instance; getInstance creates it on first use and returns the same
     * object afterwards.
     */
    private static HttpMgr httpMgr;
    private static String TAG = "HttpMgr";

    /**
     * Appended to the end of every string hashed by get_reqsign and get_reqsignH5, so changing it
     * changes every X-QP-Signature the client sends.
     */
    public static final String UserCenterSignKey = "YOUR_USER_CENTER_SIGN_KEY";
    public static final String verifyCodeSignKey = "YOUR_VERIFY_CODE_SIGN_KEY";
    public static final String voiceCodeSignKey = "YOUR_VOICE_CODE_SIGN_KEY";
    /**
     * Guards requestRefreshToken so only one refresh call is in flight. It is set just before the
     * request and cleared in both the success and the error handler.
     */
    private boolean isRefreshingToken = false;

    /**
     * Checks for null and creates on first call, so every later caller shares the instance's
     * fields, including isRefreshingToken and longPollingClient.
     */
    public static HttpMgr getInstance() {
        if (httpMgr==null) {
            httpMgr = new HttpMgr();
        }
        return httpMgr;
    }
    /*
     * get请求接口
     */
    public void get(final String url, final ParamRunnable<String> runnable) {
        // The headers need gid, access token and userId, so with no logged-in user the runnable
        // gets -1 and no request is made.
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();
        if (userInfo == null) {
            if (runnable!= null) {
                runnable.didReceiveMsg(-1);
            }
            return;
        }

        L.d(this.getClass().toString(), ""+url);

        // The six-argument overload adds no Content-Type header, and the empty method string
        // becomes "GET" inside getCommonHeaderMap, so the signature covers a GET.
        HttpHeaders headers = getOkgoHeader(url, ""+ GameConfig.appid, "",
                ""+userInfo.gid, userInfo.accessToken, ""+userInfo.userId);

        // Tagging with the URL lets OkGo group or cancel requests by that URL.
        OkGo.<String>get(url)//
                .tag(url)//
                .headers(headers)//
                .execute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        // The body is already a String here; it is handed to the runnable as
                        // params[0] with code 0.
                        String s = response.body().toString();
                        L.d(TAG, "HttpDEBUG(get) requeset url:" + url + ", response success code:" + response.code() +
                                ",response body:" + response.body());


                        if (runnable!= null) {
                            runnable.didReceiveMsg(0, s);
                        }
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        // Failure carries no params, so callers must check code before reading
                        // params[0].
                        super.onError(response);
                        L.d(TAG, "HttpDEBUG(get) requeset url:" + url + ", response error code:" + response.code());

                        if (runnable!= null) {
                            runnable.didReceiveMsg(-1);
                        }
                    }
                });
    }


    /*
     * postjson请求
     */
    public void post(String url, String json, final ParamRunnable<String> runnable) {

        // Same user check as get; a missing user means -1 and no request.
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();

        if (userInfo == null) {
            Log.d(TAG, "loginfo:" + userInfo);
            if (runnable!= null) {
                runnable.didReceiveMsg(-1);
            }
            return;
        }

        // The seven-argument overload with an empty content type puts "application/json" in
        // Content-Type, and "POST" enters the signed string.
        HttpHeaders headers = getOkgoHeader(url, ""+GameConfig.appid, "POST",
                ""+userInfo.gid, userInfo.accessToken, ""+userInfo.userId, "");

        OkGo.<String>post(url)//
                .headers(headers)//
                .upJson(json)
                .execute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        L.d(TAG, "HttpDEBUG(post) requeset url:" + url + ", response success code:" + response.code() +
                                ",response body:" + response.body());

                        // On success with a null body, the runnable is not called at all, so
                        // callers get neither 0 nor -1.
                        if (response.body() != null) {
                            L.d("HttpMgr==", "HttpMgr response " + response.body().toString());
                            if (runnable!= null) {
                                runnable.didReceiveMsg(0, response.body().toString());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                        L.d(TAG, "HttpDEBUG(post) requeset url:" + url + ", response error code:" + response.code());


                        if (runnable!= null) {
                            runnable.didReceiveMsg(-1);
                        }
                    }
                });

    }

    /*
     * postjson请求
     */
    public void postForLogger(String url, String json, final ParamRunnable<String> runnable) {

        // Unlike post, this goes ahead without a user. It defaults to empty gid and token and
        // userId 0, which becomes "0" and is skipped by the userId length rule in
        // getCommonHeaderMap.
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();
        int userId = 0;
        String gid = "";
        String accessToken = "";
        if (userInfo != null) {
            Log.d(TAG, "loginfo:" + userInfo);
            gid = ""+userInfo.gid;
            accessToken = userInfo.accessToken;
            userId = userInfo.userId;
        }

        HttpHeaders headers = getOkgoHeader(url, ""+ GameConfig.appid, "POST",
                gid, accessToken, ""+userId, "");

        OkGo.<String>post(url)//
                .headers(headers)//
                .upJson(json)
                .execute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        L.d(TAG, "HttpDEBUG(post) requeset url:" + url + ", response success code:" + response.code() +
                                ",response body:" + response.body());

                        if (response.body() != null) {
                            L.d("HttpMgr==", "HttpMgr response " + response.body().toString());
                            if (runnable!= null) {
                                runnable.didReceiveMsg(0, response.body().toString());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                        L.d(TAG, "HttpDEBUG(post) requeset url:" + url + ", response error code:" + response.code());


                        if (runnable!= null) {
                            runnable.didReceiveMsg(-1);
                        }
                    }
                });

    }

    /*
     *okhttp请求
     */
    public void OkHttpClientGet(final String url, final ParamRunnable<String> runnable) {
        // Checks the user and builds GET headers, then hands them to the overload that sends
        // through a bare OkHttpClient.
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();

        if (userInfo == null) {
            if (runnable!= null) {
                runnable.didReceiveMsg(-1);
            }
            return;
        }

        HttpHeaders headers = getOkgoHeader(url, ""+ GameConfig.appid, "",
                ""+userInfo.gid, userInfo.accessToken, ""+userInfo.userId);

        OkHttpClientGet(url, runnable,  headers);
    }

    /**
     * Builds a new OkHttpClient on every call with 5-second connect, read and write timeouts,
     * copies the OkGo headers onto an OkHttp GET, and queues it asynchronously.
     */
    public void OkHttpClientGet(final String url, final ParamRunnable<String> paramRunnable, HttpHeaders header) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        long timeout = 5;
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();

        L.d(TAG, url);

        Request.Builder requestBuilder = new Request.Builder()
                .get()
                .url(url);
        if (header != null) {
            // Iterates OkGo's header map so each signed header, including X-QP-Signature and
            // X-QP-Token, goes onto the OkHttp request.
            for (String k : header.headersMap.keySet()) {
                String v = header.headersMap.get(k);
                requestBuilder.addHeader(k, v);
            }
        }
        Request request = requestBuilder.build();
        okHttpClient.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {


                L.d(TAG, "HttpDEBUG(OkHttpClientGet) requeset url:" + url + ", response fail");

                // OkHttp callbacks run on a background thread; posting to the main looper makes
                // the runnable run on the UI thread, as OkGo callbacks do.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (paramRunnable != null) {
                            paramRunnable.didReceiveMsg(-1);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException
            {
                // The status code is captured into an effectively final local so the posted
                // Runnable can read it.
                int code = response.code();
                L.d(TAG, "HttpDEBUG(OkHttpClientGet) requeset url:" + url + ", response success code:" + response.code() +
                        ",response body:" + response.body());



                // string() reads and consumes the whole body, so it happens here on the network
                // thread before posting; the body cannot be read a second time.
                String string = response.body().string();
                L.d(TAG, "HttpDEBUG(OkHttpClientGet) requeset url:" + url + string);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (paramRunnable!= null) {
                            // Only 200 counts as success. A 404 or 500, for example, gives -1 and
                            // the body is only logged.
                            if (code == 200) {
                                paramRunnable.didReceiveMsg(0, string);
                            } else {
                                paramRunnable.didReceiveMsg(-1);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Callback contract used throughout: 0 with the payload in params, -1 with no params on
     * failure. requestRefreshToken also sends 1 while a refresh is running, or the server error
     * code with its display message.
     */
    public interface ParamRunnable<T> {
        void didReceiveMsg(int code, T ... params);
    }

    public static boolean isTokenRefreshed = false;
    /**
     * Blocking GET with no extra parameters; delegates with null params.
     */
    public okhttp3.Response getSync(String url) throws IOException {
        return getSync(url, null);
    }

    /**
     * Client reused across getSync calls so long-poll requests don't build a new OkHttpClient each
     * time.
     */
    OkHttpClient longPollingClient = null;
    /**
     * Runs synchronously on the calling thread, so it must not be called from the main thread.
     * Returns null when there is no logged-in user, and otherwise the raw OkHttp response, which
     * the caller must read and close.
     */
    public<T> okhttp3.Response getSync(String url, HttpParams params) throws IOException {
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();

        if (userInfo == null) {
            return null;
        }
        L.d(getClass().getSimpleName(), "url: " + url);

        HttpHeaders headers = getOkgoHeader(url, ""+ GameConfig.appid, "",
                ""+userInfo.gid, userInfo.accessToken, ""+userInfo.userId);

        // Rebuilds only when absent or when its read timeout differs from 90 000 ms. Since it is
        // always built with 90 000 ms, in practice it is built once and then reused.
        if (longPollingClient == null || longPollingClient.readTimeoutMillis() != 90 * 1000) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            long timeout = 90 * 1000;
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
            builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);

            longPollingClient = builder.build();
        }

        okhttp3.Response response = null;
        try {
            // retryCount(0) keeps OkGo from retrying a failed long poll on its own. An
            // SSLException is logged and rethrown, and any other IOException propagates through
            // the throws clause.
            response = OkGo.<String>get(url)//
                    .tag(url)//
                    .client(longPollingClient)
                    .retryCount(0)
                    .headers(headers)
                    .execute();
        } catch (SSLException e) {
            e.printStackTrace();
            throw e;
        }

        return response;
    }
    /**
     * Convenience overload; passes null HttpParams to the three-argument version.
     */
    public<T> void get(String url, final BeanCallback<T> callback) {
        get(url, null, callback);
    }
    /**
     * Without a user, a synthetic Response carrying an IllegalStateException is passed to
     * callback.onError synchronously, so BeanCallback handles it on the same path as a network
     * error.
     */
    public<T> void get(String url, HttpParams params, final BeanCallback<T> callback) {
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();

        if (userInfo == null) {
            if (callback!= null) {
                Response<T> response = new Response<T>();
                response.setException(new IllegalStateException("userinfo is null"));
                callback.onError(response);
            }
            return;
        }
        L.d(getClass().getSimpleName(), "url: " + url);

        HttpHeaders headers = getOkgoHeader(url, ""+ GameConfig.appid, "",
                ""+userInfo.gid, userInfo.accessToken, ""+userInfo.userId);

        OkGo.<T>get(url)//
                .tag(url)//
                .headers(headers)
                .params(params)
                .execute(callback);
    }
    /**
     * Sends empty gid, token and userId. getCommonHeaderMap still falls back to the stored user's
     * token when one exists, so a logged-in user's X-QP-Token is sent anyway, while X-QP-UserId is
     * left out.
     */
    public<T> void getAndNoNeedUserInfo(String url, HttpParams params, final BeanCallback<T> callback) {
        L.d(getClass().getSimpleName(), "url: " + url);

        HttpHeaders headers = getOkgoHeader(url, ""+ GameConfig.appid, "",
                "", "", "");

        OkGo.<T>get(url)//
                .tag(url)//
                .headers(headers)
                .params(params)
                .execute(callback);
    }


    /**
     * h5调用request请求post
     * baseUrl 为空时使用 RetrofitManager.DOMAIN_API 拼接 shortUrl
     * mDictionary 请求参数(json)
     * h5PublicRequestCallback callback h5公共请求回调
     */
    public void h5RquestPost(String baseUrl, String shortUrl, String mDictionary, String callmethod, String callBackId, h5PublicRequestCallback<String> callback) {
        // shortUrl must be non-null because isEmpty is called on it. A null callback, an empty
        // shortUrl or no user ends here, and a present callback receives -1, an empty string and
        // its callBackId.
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();
        if (callback == null || shortUrl.isEmpty() || userInfo == null) {
            if (callback!= null) {
                callback.responseCallBack(-1, "", callBackId);
            }
            return;
        }

        // Plain concatenation with no separator added, so a base ending in "/" needs a shortUrl
        // without a leading one. With no base, RetrofitManager.DOMAIN_API is the prefix.
        String fullUrl = "";
        if (baseUrl != null && !baseUrl.isEmpty()) {
            fullUrl = baseUrl + shortUrl;
        } else {
            if (shortUrl != null && !shortUrl.isEmpty()) {
                fullUrl = RetrofitManager.DOMAIN_API + shortUrl;
            }
        }

        h5RquestPost(fullUrl, mDictionary, callmethod, callBackId, callback);
    }

    /**
     * h5请求post
     * string url 请求完整URL
     * mDictionary 请求参数(json)
     * h5PublicRequestCallback callback h5公共请求回调
     */

    public void h5RquestPost(String url, String mDictionary, String callmethod, String callBackId, h5PublicRequestCallback<String> callBack) {
        // Posts mDictionary as a JSON body through the Retrofit service. The work runs on the io
        // scheduler and results arrive on the main thread as 0 with the raw response string, or -1
        // with the exception message, or "" when it has none.
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();
        if (callBack == null || url.isEmpty() || userInfo == null) {
            if (callBack!= null) {
                callBack.responseCallBack(-1, "", callBackId);
            }
            return;
        }
        // The body is sent as UTF-8 JSON; mDictionary is expected to be a JSON string already.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody mRBody = RequestBody.create(mediaType, mDictionary);
        RetrofitManager.getInstance().getDefautService().postRequest(url, mRBody).unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) { }
                    @Override
                    public void onNext(String data) {
                        if (callBack != null) {
                            callBack.responseCallBack(0, data, callBackId);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.responseCallBack(-1, e.getMessage() == null ? "" : e.getMessage(), callBackId);
                        }
                    }
                    @Override
                    public void onComplete() { }

                });
    }

    /**
     * h5调用请求get
     * baseUrl 不为空时拼接 shortUrl
     * h5PublicRequestCallback callback h5公共请求回调
     */
    public void h5RquestGet(String baseUrl, String shortUrl, String callBackId, h5PublicRequestCallback<String> callback) {
        // Same checks as h5RquestPost, but without a baseUrl the shortUrl is used as it stands, as
        // a full URL, rather than being prefixed with DOMAIN_API.
        L.i("network-dalsalia", "h5RquestGet*******baseUrl : " + baseUrl + ", shortUrl : " + shortUrl);
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();
        if (callback == null || shortUrl.isEmpty() || userInfo == null) {
            if (callback!= null) {
                callback.responseCallBack(-1, "", callBackId);
            }
            return;
        }

        String fullUrl = "";
        if (baseUrl != null && !baseUrl.isEmpty()) {
            fullUrl = baseUrl + shortUrl;
        } else {
            if (shortUrl != null && !shortUrl.isEmpty()) {
                fullUrl = shortUrl;
            }
        }

        h5RquestGet(fullUrl, callBackId, callback);
    }

    /**
     * h5请求get
     * string url 请求完整URL
     * h5PublicRequestCallback callback h5公共请求回调
     */
    public void h5RquestGet(String url, String callBackId, h5PublicRequestCallback<String> callBack) {
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();
        if (callBack == null || url.isEmpty() || userInfo == null) {
            if (callBack!= null) {
                callBack.responseCallBack(-1, "", callBackId);
            }
            return;
        }

        // GET through the Retrofit service, subscribed on io and observed on the main thread.
        RetrofitManager.getInstance().getDefautService().getRequest(url).unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) { }
                    @Override
                    public void onNext(String data) {
                        // callBack is known non-null here because of the early return above.
                        callBack.responseCallBack(0, data, callBackId);
                    }
                    @Override
                    public void onError(Throwable e) {
                        callBack.responseCallBack(-1, e.getMessage() == null ? "" : e.getMessage(), callBackId);
                    }
                    @Override
                    public void onComplete() { }

                });
    }


    /**
     * 请求刷新token
     */
    public void requestRefreshToken(final ParamRunnable<String> runnable) {
        // Exchanges the stored refresh token for new tokens and sends gid and refreshToken as the
        // parameters.
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();

        if (userInfo == null) {
            if (runnable!= null) {
                runnable.didReceiveMsg(-1);
            }
            return;
        }

        // While a refresh is running, later callers get code 1 at once and are not called back
        // when it finishes. They can instead listen for the REFRESH_TOKEN_DONE EventBus event.
        if (isRefreshingToken) {
            // 正在刷新token
            if (runnable!= null) {
                runnable.didReceiveMsg(1);
            }
            return;
        }

        isRefreshingToken = true;

        Map<String, Object> params = new HashMap<>();
        params.put("gid", userInfo.gid);
        params.put("refreshToken", ""+userInfo.refreshToken);
        RetrofitManager.getInstance()
                .getDefautService()
                .refreshToken(params)
                .compose(TransformUtils.jsonSchedulers())
                .subscribe(new ExceptionObserver<JsonObject>(){

                    @Override
                    protected void onError(ApiException ex) {
                        // Cleared before the runnable runs so that a retry started from the
                        // callback can begin a new refresh.
                        isRefreshingToken = false;
                        if (ex.getCode() == 1004) {
                            // 错误码1004时清除用户信息
                            EventBus.getDefault().post(new EventHomeBean("CLEAR_USER_INFO"));
                        }
                        if (runnable!= null) {
                            runnable.didReceiveMsg(ex.getCode(), ex.getDisplayMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonObject json) {
                        // Cleared on success too, before parsing, so a parse failure still leaves
                        // refresh possible.
                        isRefreshingToken = false;
                        UserInfoResultBean resultBean =
                                GjsonUtil.fromJson(json.toString(), UserInfoResultBean.class);
                        L.d(TAG, "requestRefreshToken : " + (resultBean != null));
                        if (resultBean != null) {
                            if (resultBean.data != null) {
                                // New tokens are stored, and persisted when a context exists,
                                // before the runnable and event fire. Callers that retry therefore
                                // pick up the new access token through getCommonHeaderMap. The
                                // runnable gets params[0] as the access token and params[1] as the
                                // refresh token.
                                DataMgr.getInstance().refreshToken(resultBean.data.accessToken, resultBean.data.refreshToken);
                                if (MyApp.mContext != null) {
                                    DataMgr.getInstance().writeConfig(MyApp.mContext);
                                }

                                if (runnable!= null) {
                                    runnable.didReceiveMsg(0, resultBean.data.accessToken, resultBean.data.refreshToken);
                                }
                                EventBus.getDefault().post(new EventHomeBean("REFRESH_TOKEN_DONE"));

                            } else {
                                if (runnable!= null) {
                                    runnable.didReceiveMsg(-1);
                                }
                            }

                        } else {
                            if (runnable!= null) {
                                runnable.didReceiveMsg(-1);
                            }
                            L.d(TAG, "error ");
                        }
                    }
                });
    }


    /**
     * contentType must be non-null, because isEmpty is called on it; an empty value means
     * "application/json". Content-Type is added after signing, so it is not in the signed string.
     * The h5 flag picks the URL-decoding signature variant.
     */
    public static HttpHeaders getOkgoHeader(String url, String appId, String reqMethod,
                                            String gid, String accessToken, String userId, String contentType, boolean h5) {

        LinkedHashMap<String, String> headerMap = getCommonHeaderMap(url, appId, reqMethod, gid, accessToken, userId, h5);
        if (contentType.isEmpty()) {
            headerMap.put("Content-Type", "application/json");
        } else {
            headerMap.put("Content-Type", contentType);
        }

        HttpHeaders headers = new HttpHeaders();
        for (String k : headerMap.keySet()) {
            headers.put(k, headerMap.get(k));
        }
        return headers;
    }

    public static HttpHeaders getOkgoHeader(String url, String appId, String reqMethod,
                                            String gid, String accessToken, String userId, String contentType) {

        return getOkgoHeader(url, appId, reqMethod, gid, accessToken, userId, contentType, false);
    }

    /**
     * Variant that sets no Content-Type header, used for the GET requests in this class.
     */
    public static HttpHeaders getOkgoHeader(String url, String appId, String reqMethod,
                                            String gid, String accessToken, String userId) {
        LinkedHashMap<String, String>
                headerMap = getCommonHeaderMap(url, appId, reqMethod, gid, accessToken, userId);

        HttpHeaders headers = new HttpHeaders();
        for (String k : headerMap.keySet()) {
            headers.put(k, headerMap.get(k));
        }
        return headers;
    }

    public static LinkedHashMap<String, String> getCommonHeaderMap(String url, String appId, String reqMethod,
                                                                   String gid, String accessToken, String userId) {

        return getCommonHeaderMap(url, appId, reqMethod, gid, accessToken, userId, false);
    }

    /**
     * Header order matters. The LinkedHashMap keeps insertion order, and the signature is computed
     * while it holds only AppId, Nonce and Timestamp in that order. That is why every other header
     * is added after signing. The nonce is a random UUID with its hyphens removed, giving 32 hex
     * characters. The timestamp is in whole seconds, so 12345678 ms gives "12345".
     */
    public static LinkedHashMap<String, String> getCommonHeaderMap(String url, String appId, String reqMethod,
                                                                   String gid, String accessToken, String userId, boolean h5) {
        String  method;
        if (reqMethod == null || reqMethod.equals("")){
            method = "GET";
        }else{
            method =  reqMethod;
        }

        String appVer = AppManager.getAppName();

        LinkedHashMap<String, String> headerMap = new LinkedHashMap<String, String>();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        headerMap.put("X-QP-AppId", appId);
        headerMap.put("X-QP-Nonce", nonce);
        headerMap.put("X-QP-Timestamp", "" + System.currentTimeMillis() / 1000);

        // Keeps the X-QP-Gid header value non-null.
        if (gid == null || gid.equals("")) {
            gid = "";
        }
        // An empty token falls back to the stored user's token. It becomes "" only when there is
        // no user or that token is also empty.
        if (accessToken == null || accessToken.equals("")) {
            UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();
            accessToken = userInfo == null?"": userInfo.accessToken;
        }
        if (accessToken == null || accessToken.equals("")){
            accessToken =  "";
        }

        // 签名只包含AppId、Nonce、Timestamp三个头
        String signature;
        if(h5) {
            signature = get_reqsignH5(headerMap,  method,  url);
        } else {
            signature = get_reqsign(headerMap,  method,  url);
        }

        String systemVersion = SystemUtil.getSystemVersion();
        headerMap.put("X-QP-AppVersion", appVer);
        headerMap.put("X-QP-ResVersion", appVer);
        headerMap.put("X-QP-OS", "android");
        headerMap.put("X-QP-OSVersion", systemVersion);
        headerMap.put("X-QP-ClientType", "" + 2);
        headerMap.put("X-QP-Gid", gid);
        if (userId != null && userId.length() > 1) { // 跳过空或单字符的userId（如未登录时的"0"）
            headerMap.put("X-QP-UserId", "" + userId);
        }
        // Signature and token go last; neither is part of the hashed string.
        headerMap.put("X-QP-Signature", signature);
        headerMap.put("X-QP-Token", accessToken);

        L.d("HttpMgr ", "time " + System.currentTimeMillis() / 1000 + " " + Math.floor(System.currentTimeMillis() / 1000) + " " + signature);

        return headerMap;
    }

    /**
     * Same signed headers as the six-argument getOkgoHeader, plus Content-Encoding gzip. The
     * header only declares the encoding, so the caller must send a gzip-compressed body.
     */
    public static HttpHeaders getOkgoUserCenterHeaderEncoding(String url, String appId, String reqMethod,
                                                              String gid, String accessToken, String userId) {
        LinkedHashMap<String, String> headerMap = getCommonHeaderMap(url, appId, reqMethod, gid, accessToken, userId);
        headerMap.put("Content-Encoding", "gzip");

        HttpHeaders headers = new HttpHeaders();
        for (String k :headerMap.keySet()) {
            headers.put(k, headerMap.get(k));
        }
        return  headers;
    }

    /**
     * 将url中的参数按key排序
     */
    public static String getParam(String url) {
        // Returns the URL unchanged when it is empty, has no '?', or has a query lacking '=' or
        // lacking '&'. A single-parameter query such as "p?x=1" is therefore left as is.
        if (StringUtils.isEmpty(url)) {
            return url;
        }

        int index = url.indexOf("?");

        if (index == -1) {
            return url;
        }

        String pre = url.substring(0, index);
        String params = url.substring(index + 1, url.length());

        if (params.indexOf("=") == -1 || params.indexOf("&") == -1) {
            return url;
        }

        Map<String, String> paramMap = null;
        try {
            // Guava's MapSplitter throws on a duplicate key or on a piece without '='; the catch
            // then returns the original URL unsorted.
            paramMap = Splitter.on("&").withKeyValueSeparator("=").split(params);
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }

        Map<String, String> sorted = StringUtils.sortMapByKey(paramMap);

        // Rebuilds the query from the key-sorted map, with '&' only between entries and values
        // kept exactly as they were, not re-encoded. For example "p?b=2&a=1" becomes "p?a=1&b=2".
        int count = 0;
        String paramSort = "";
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            System.out.println(entry.getKey() + " " + entry.getValue());
            paramSort += entry.getKey() + "=" + entry.getValue();
            count++;
            if (count < sorted.size()) {
                paramSort += "&";
            }
        }

        url = pre + "?" +paramSort;

        return url;
    }

    /**
     * Concatenates the header entries as "key:value" with no separators, in map order, between the
     * method and the sorted URL, then appends UserCenterSignKey. The result goes to
     * MD5Utile.encrypt and is upper-cased. For "GET" this hashes
     * "GETX-QP-AppId:…X-QP-Nonce:…X-QP-Timestamp:…" + URL + key.
     */
    static String get_reqsign(HashMap<String, String> moduleMap, String method, String url){
        String str = "";
        for (String k : moduleMap.keySet()) {
            str = str + k + ":" + moduleMap.get(k);
        }
        String hash_str = method + str  + getParam(url)+ UserCenterSignKey;
        L.d("HttpMgr ==", url);
        L.d("HttpMgr", MD5Utile.encrypt(hash_str).toUpperCase());
        return MD5Utile.encrypt(hash_str).toUpperCase();
    }

    /**
     * Same scheme as get_reqsign, except the sorted URL is URL-decoded first, so escapes like %20
     * and '+' become spaces before hashing. If decoding throws, the undecoded URL is hashed.
     */
    static String get_reqsignH5(HashMap<String, String> moduleMap, String method, String url){
        String str = "";
        for (String k : moduleMap.keySet()) {
            str = str + k + ":" + moduleMap.get(k);
        }
        String param = getParam(url);

        try {
            param = URLDecoder.decode(param, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String hash_str = method + str  + param+ UserCenterSignKey;
        L.d("HttpMgrh5 ==", url);
        L.d("HttpMgrh5", MD5Utile.encrypt(hash_str).toUpperCase());
        return MD5Utile.encrypt(hash_str).toUpperCase();
    }



    /**
     * Joins parameters as key=value in ascending String order of the keys, which is
     * case-sensitive, so uppercase keys sort before lowercase. For example {b=2, a=1} gives
     * "a=1&b=2"; a null or empty map gives "".
     */
    public static String getSortHttpParam(HashMap<String, String> hashParam) {
        if (hashParam == null) {
            return "";
        }

        String str = "";

        Set<String> hashSet = hashParam.keySet();
        List<String> lstSort = new ArrayList<>(hashSet);
        Collections.sort(lstSort);

        if (hashParam.size() > 1) {
            str = lstSort.get(0) + "="
                    + hashParam.get(lstSort.get(0));
            for (int i = 1; i < lstSort.size(); i++) {
                str += "&"+ lstSort.get(i) + "="
                        + hashParam.get(lstSort.get(i));
            }
        } else if (hashParam.size() > 0) {
            str = lstSort.get(0) + "=" + hashParam.get(lstSort.get(0));
        }

        return str;
    }

    /**
     * gzip压缩字符串
     */
    public static byte[] compressForGzip(String str) {
        // Null or empty input returns null rather than an empty gzip stream.
        if (str == null || str.isEmpty()) {
            return null;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutStream = new GZIPOutputStream(out);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            gzipOutStream.write(str.getBytes());
            // close() must come before toByteArray, because it finishes the deflater and writes
            // the gzip trailer; without it the bytes would be truncated.
            gzipOutStream.close();

            return out.toByteArray();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * h5公共请求回调
     */
    public interface h5PublicRequestCallback<T> {
        /**
         * Code 0 carries the raw response text and -1 carries "" or an error message. callBackId
         * is echoed back unchanged so the H5 caller can match the reply to its request.
         */
        void responseCallBack(int code, String responseString, String callBackId);
    }


    /**
     * Asks the Retrofit service for vitality by app id and userId. Any ApiException is reduced to
     * -1 with no detail, and success passes the bean as params[0].
     */
    public void requestVitality(final ParamRunnable<VitalityResultBean> runnable) {
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();

        if (userInfo == null) {
            if (runnable!= null) {
                runnable.didReceiveMsg(-1);
            }
            return;
        }
        RetrofitManager.getInstance().getDefautService().requestVitality(GameConfig.appid, userInfo.userId)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<VitalityResultBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        if (runnable!= null) {
                            runnable.didReceiveMsg(-1);
                        }
                    }

                    @Override
                    public void onNext(VitalityResultBean bean) {
                        if (runnable!= null) {
                            runnable.didReceiveMsg(0, bean);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }


    /**
     * Asks for the user's assets by gid; errors give -1 without detail and success passes the bean
     * as params[0].
     */
    public void requestUserAsset(final ParamRunnable<UserAssetResultBean> runnable) {
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();

        if (userInfo == null) {
            if (runnable!= null) {
                runnable.didReceiveMsg(-1);
            }
            return;
        }
        RetrofitManager.getInstance().getDefautService().requestUserAsset(userInfo.gid)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<UserAssetResultBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        if (runnable!= null) {
                            runnable.didReceiveMsg(-1);
                        }
                    }

                    @Override
                    public void onNext(UserAssetResultBean bean) {
                        if (runnable!= null) {
                            runnable.didReceiveMsg(0, bean);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

}
