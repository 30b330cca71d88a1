/*
 * Sends the step page's network requests and passes their results to a StepContract.View. Each
 * method takes a service from RetrofitManager, composes one of the TransformUtils scheduler
 * transformers and subscribes an ExceptionObserver. Every observer hands its Disposable to
 * addSubscription, reports failures through showError labelled with the method name, and calls the
 * matching view callback on success. The query requests send appId and userId from GameConfig and
 * DataMgr, or a config key. takePart posts a JSON body and pulls a message out of the nested
 * response.
 */
package com.dalsalia.protostar.step.fragment;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.RewardBean;
import com.dalsalia.protostar.bean.RewardInfoV2Bean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepPresenter extends BasePresenter<StepContract.View> implements StepContract.Presenter {
    private static final String TAG = "StepPresenter";

    @Override
    public void requestHallScroll() {
        Map<String, String> map = new HashMap<>();
        // The key picks which config entry getKv returns; requestRewardLast uses the same pattern
        // with "taskPageCfg".
        map.put("key", "hallScroll");
        RetrofitManager.getInstance().getDefautService().getKv(map).compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException e) {
                        showError("requestHallScroll", e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is given to BasePresenter through addSubscription
                        // rather than kept here.
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        getView().onResponseHallScroll(dataBean);
                    }
                });
    }
    @SuppressLint("CheckResult")
    @Override
    public void requestReward() {
        Map<String, String> params = new HashMap<>(4);
        params.put("appId", String.valueOf(GameConfig.appId));
        params.put("userId", String.valueOf(DataMgr.getInstance().getUserLocalId()));
        // Unlike the other queries, this one composes defaultSchedulers and delivers the whole
        // RewardBean instead of a DataBean.
        RetrofitManager.getInstance().getDefautService().getHallRewardUrl(params).compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<RewardBean>() {

                    @Override
                    protected void onError(ApiException e) {
                        showError("requestReward", e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(RewardBean rewardBean) {
                        getView().onResponseReward(rewardBean);
                    }
                });

    }

    @Override
    public void requestRewardInfo() {
        int userId = DataMgr.getInstance().getUserLocalId();
        String appId = GameConfig.appid + "";
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("userId", userId + "");

        RetrofitManager.getInstance().getDefautService().hallRewardInfoUrl(map).compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<RewardInfoV2Bean.DataBean>() {
                    @Override
                    protected void onError(ApiException e) {
                        // The view may be gone when the response arrives, so both paths return
                        // early on a null view.
                        if (getView() == null) return;
                        showError("requestRewardInfo", e);
                        // After the error is reported the view is also told, so it can react to
                        // the missing reward info.
                        getView().onResponseRewardInfoError();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(RewardInfoV2Bean.DataBean dataBean) {
                        if (getView() == null) return;
                        getView().onResponseRewardInfo(dataBean);
                    }
                });
    }

    @Override
    public void takePart() {
        UserInfoDataBean bean = DataMgr.getInstance().getUserInfoData();
        // Without user info no request is sent and the view gets no callback.
        if (bean == null) {
            L.d(TAG, "takePart userinfo null");
            return;
        }
        Map<String, Object> parms = new HashMap<>();
        parms.put("gid", bean.gid);
        // serverId and appId both carry GameConfig.appid, and itemType 2 is the same value the
        // response is later filtered on.
        parms.put("serverId", "" + GameConfig.appid);
        parms.put("itemType", 2);
        parms.put("appId", "" + GameConfig.appid);
        // Gson turns the map into one JSON object, for example {"gid":…,"itemType":2,…}, with key
        // order set by the HashMap.
        String text = new Gson().toJson(parms);
        // Uses the okhttp3 create(MediaType, String) overload to send the JSON as the request
        // body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), text);
        RetrofitManager.getInstance().getDefautService().takePart(body).compose(TransformUtils.jsonSchedulers())
                .subscribe(new ExceptionObserver<JsonObject>() {
                    // Failures are reported through showError.
                    @Override
                    protected void onError(ApiException e) {
                        showError("takePart", e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        L.d(TAG, "takePart success : " + jsonObject.toString());
                        // If no matching entry is found, the view receives an empty string.
                        String message = "";
                        try {
                            JSONObject jo = new JSONObject(jsonObject.toString());
                            if (jo.has("data")) {
                                // "data" is read with optString and parsed again, so this works
                                // whether the server sends it as a nested object or as a
                                // JSON-encoded string.
                                JSONObject data = new JSONObject(jo.optString("data"));
                                if (data.has("data")) {
                                    JSONArray messageArray = data.optJSONArray("data");
                                    if (messageArray.length() > 0) {
                                        // The loop does not stop at the first match, so the last
                                        // itemType 2 entry with a message wins: for
                                        // [{itemType:1,message:"a"},{itemType:2,message:"b"},{itemType:2,message:"c"}]
                                        // the result is "c".
                                        for (int i = 0; i < messageArray.length(); i++) {
                                            JSONObject jsonObj = new JSONObject(messageArray.get(i).toString());
                                            if (jsonObj.has("itemType") && jsonObj.optInt("itemType") == 2) {
                                                if (jsonObj.has("message")) {
                                                    message = jsonObj.optString("message");
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A parse error keeps whatever message was found before it, and
                            // takePartSuccess is still called.
                            e.printStackTrace();
                        }
                        // Every successful response reaches the view, even when no message was
                        // extracted.
                        getView().takePartSuccess(message);
                    }
                });

    }

    @Override
    public void requestRewardLast() {
        Map<String, String> map = new HashMap<>();
        // The same key-value lookup as requestHallScroll, sent through getTaskPageCfg with the
        // "taskPageCfg" key.
        map.put("key", "taskPageCfg");
        RetrofitManager.getInstance().getDefautService().getTaskPageCfg(map).compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException e) {
                        showError("requestRewardLast", e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        L.d("requestRewardLast", "requestRewardLast success : " + dataBean.toString());
                        getView().onResponseRewardInfoLast(dataBean);
                    }
                });
    }
}
