/*
 * Builds each hall-tab call on Rx.domain(). Most calls take either the user params (appId and
 * local user id) or a single kv key, and are handed to the base request helper with a tag and a
 * view callback. Only requestRewardInfo also passes an error callback. takePart and
 * requestUserAsset send nothing while DataMgr has no user info. requestBg subscribes on its own
 * instead: it moves the kv answer to the io thread and downloads the image there in saveBg, which
 * stores the file path in prefs. requestPlayMethods only delegates to HomePresenter.
 */
package com.dalsalia.protostar.hall.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.home.activity.HomePresenter;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.MD5Utile;
import com.dalsalia.protostar.util.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the hall tab. Every request is disposed with the presenter, and its answer reaches
 * the view only while the view is attached.
 */
public class CenterPresenter extends BasePresenter<CenterContract.View> implements CenterContract.Presenter {
    private static final String TAG = "CenterPresenter";
    /** Gold pea asset id. */
    private static final int ASSET_GOLD_PEA = 1001;
    /** Pref key that CenterFg reads the background file from (PrefUtils.getCenterBgPath). */
    private static final String PREF_BG_PATH = "centerBgPath";
    /**
     * saveBg deletes every file in the files dir whose name has this prefix, except the current
     * background.
     */
    private static final String BG_FILE_PREFIX = "center_bg_";

    /**
     * A fresh map is built on each call, so a caller can copy or extend it; the user id is sent as
     * text.
     */
    private static Map<String, String> userParams() {
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        map.put("userId", "" + DataMgr.getInstance().getUserLocalId());
        return map;
    }

    private static Map<String, String> kvParams(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        return map;
    }

    /** Takes the clock reward. */
    @Override
    public void requestReward() {
        request(Rx.domain().getHallRewardUrl(userParams()).compose(TransformUtils.defaultSchedulers()),
                "requestReward", CenterContract.View::onResponseReward, null);
    }

    @Override
    public void requestRewardInfo() {
        // The only request with a failure callback: the view is told through
        // onResponseRewardInfoError.
        request(Rx.domain().hallRewardInfoUrl(userParams()).compose(TransformUtils.dataSchedulers()),
                "requestRewardInfo", CenterContract.View::onResponseRewardInfo,
                (view, e) -> view.onResponseRewardInfoError());
    }

    /** The task page config (kv taskPageCfg) with the box rewards. */
    @Override
    public void requestRewardLast() {
        request(Rx.domain().getTaskPageCfg(kvParams("taskPageCfg")).compose(TransformUtils.dataSchedulers()),
                "requestRewardLast", CenterContract.View::onResponseRewardInfoLast, null);
    }

    /** The announcement loop config (kv hallScroll). */
    @Override
    public void requestHallScroll() {
        request(Rx.domain().getKv(kvParams("hallScroll")).compose(TransformUtils.<KvBean.DataBean>dataSchedulers()),
                "requestHallScroll", CenterContract.View::onResponseHallScroll, null);
    }

    /** Joins the hall activity; the view gets the message of its itemType 2 entry ("" when none). */
    @Override
    public void takePart() {
        // Without user info no request is made and the view gets no callback.
        UserInfoDataBean user = DataMgr.getInstance().getUserInfoData();
        if (user == null) {
            return;
        }
        // The JSON body is built by Gson from this map; its itemType 2 is the entry
        // takePartMessage later looks for in the answer.
        Map<String, Object> body = new HashMap<>();
        body.put("gid", user.gid);
        body.put("serverId", "" + GameConfig.appid);
        body.put("itemType", 2);
        body.put("appId", "" + GameConfig.appid);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(body));
        request(Rx.domain().takePart(requestBody).compose(TransformUtils.jsonSchedulers()), "takePart",
                (view, json) -> view.takePartSuccess(takePartMessage(json)), null);
    }

    /** Reads {"data":{"data":[{"itemType":2,"message":"…"}]}}, the inner data as object or text. */
    private static String takePartMessage(JsonObject json) {
        String message = "";
        try {
            // The outer "data" is read with optString, so it works whether it is a nested object
            // or JSON text; a missing "data" becomes "{}", which yields no items and an empty
            // message.
            JSONObject data = new JSONObject(new JSONObject(json.toString()).optString("data", "{}"));
            JSONArray items = data.optJSONArray("data");
            // Keeps the last match: with two itemType 2 entries carrying "a" and "b", the result
            // is "b".
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && item.optInt("itemType") == 2 && item.has("message")) {
                    message = item.optString("message");
                }
            }
        } catch (JSONException e) {
            // Text that is not JSON lands here and the message stays "".
            L.w(TAG, "takePart answer: ", e);
        }
        return message;
    }

    @Override
    public void refreshUserHead() {
        request(Rx.domain().getProtostarUserInfo(userParams()).compose(TransformUtils.dataSchedulers()),
                "refreshUserHead", (view, data) -> view.refreshUserHead(data.headUrl), null);
    }

    @Override
    public void requestRedticket() {
        // The user params are copied into an Object-valued map to match the type that
        // getRedPackNum takes.
        Map<String, Object> map = new HashMap<String, Object>(userParams());
        request(Rx.domain().getRedPackNum(map).compose(TransformUtils.dataSchedulers()), "requestRedticket",
                CenterContract.View::showRedticket, null);
    }

    /** The user's assets, kept in DataMgr; the view gets the gold pea count. */
    @Override
    public void requestUserAsset() {
        UserInfoDataBean user = DataMgr.getInstance().getUserInfoData();
        if (user == null) {
            return;
        }
        request(Rx.domain().requestUserAsset(user.gid).compose(TransformUtils.defaultSchedulers()),
                "requestUserAsset", (view, bean) -> {
                    // The assets are stored first so that getAssetCount reads the new answer, not
                    // the old one.
                    DataMgr.getInstance().setUserAsset(bean);
                    view.showUserAsset(DataMgr.getInstance().getAssetCount(ASSET_GOLD_PEA));
                }, null);
    }

    /**
     * The hall background (kv hallBg: its image url) is downloaded into the app's files and its path
     * stored for CenterFg; an empty value removes the background.
     */
    @Override
    public void requestBg() {
        // observeOn(io) puts saveBg, with its blocking download and file writes, off the main
        // thread; a null or blank value becomes "" and removes the background.
        Rx.domain().getKv(kvParams("hallBg"))
                .compose(TransformUtils.<KvBean.DataBean>dataSchedulers())
                .observeOn(Schedulers.io())
                .map(data -> saveBg(MyApp.mContext, data.val == null ? "" : data.val.trim()))
                .subscribe(new ExceptionObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets it be disposed along with the others.
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(String path) {
                        // The path is only logged; the view is not called.
                        L.d(TAG, "hall background: ", path);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // kv failures, and exceptions thrown inside saveBg, end up here under the
                        // tag requestBg.
                        showError("requestBg", e);
                    }
                });
    }

    private static String saveBg(Context context, String url) throws IOException {
        File dir = context.getFilesDir();
        // The name is the prefix plus the MD5 of the url, so an unchanged url finds its file again
        // and skips the download.
        File file = TextUtils.isEmpty(url) ? null : new File(dir, BG_FILE_PREFIX + MD5Utile.encrypt(url));
        if (file != null && !file.exists()) {
            // Urls starting with http are used as they are; others are joined to
            // RetrofitManager.DOMAIN with exactly one slash, so "img/bg.png" and "/img/bg.png"
            // both become DOMAIN + "/img/bg.png".
            String full = url.startsWith("http") ? url
                    : RetrofitManager.DOMAIN + (url.startsWith("/") ? "" : "/") + url;
            // blockingFirst waits on the io thread until the response body arrives.
            ResponseBody body = RetrofitManager.getInstance().getBindipService().download(null, full).blockingFirst();
            // Writing to a temp file and renaming it means a broken download never sits under the
            // final name.
            File tmp = new File(dir, BG_FILE_PREFIX + "tmp");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            // If the rename fails, the exception stops saveBg before the pref is written, so the
            // old path is kept.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
        }
        // With an empty url, file is null, so every prefixed file is deleted, including the
        // previous background.
        File[] old = dir.listFiles((d, name) -> name.startsWith(BG_FILE_PREFIX));
        for (int i = 0; old != null && i < old.length; i++) {
            if (!old[i].equals(file)) {
                old[i].delete();
            }
        }
        // When there is no background, "" is stored as the path.
        String path = file == null ? "" : file.getPath();
        PrefUtils.setName(context, PREF_BG_PATH, path);
        return path;
    }

    @Override
    public void requestPlayMethods() {
        // Loads through the static HomePresenter method; no view callback follows.
        HomePresenter.loadPlayMethods();
    }
}
