/*
 * Sends the app id, package, installed version and channel to the server, picks the highest
 * version from the returned list and compares it with the installed one. A newer version is saved
 * as JSON and offered in the update dialog, while no newer version clears the saved value, so
 * isHasVersionInfo turns false. showDiaFromCenterFg later rebuilds the saved entry and offers it
 * again. The optional listener runs after either outcome has been handled.
 */
package com.dalsalia.protostar.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalsalia.protostar.bean.UpdateResultBean;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.google.gson.Gson;

import org.cocos2dx.lua.ConstString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the server for a newer version and offers it in the update dialog. A newer version found is
 * kept (preference {@value #PREF_KEY}, the key {@link PrefUtils#setVersionUpdateInfo} writes) until
 * the dialog is answered, so the hall can offer it again.
 */
public class UpdateVersion {
    /**
     * An empty string under this key means nothing is pending; isHasVersionInfo and stored both
     * treat it that way.
     */
    static final String PREF_KEY = "versionUpdateInfo";

    public interface UpdateVersionListener {
        /** The check has ended, whatever its result. */
        void callback();
    }

    public static void checkVersion(Context context, Update.EntryType entryType) {
        checkVersion(context, entryType, null);
    }

    /**
     * Only the setting entry toasts on "already latest" or on failure, so checks from the splash
     * or the hall stay silent unless a newer version is found.
     */
    public static void checkVersion(final Context context, final Update.EntryType entryType, final UpdateVersionListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", GameConfig.appid);
        params.put("platform", "android");
        params.put("packageName", context.getPackageName());
        params.put("clientVersion", UpdateversionUtils.getAppVersionName(context));
        params.put("channel", ConstString.channelName);
        RetrofitManager.getInstance().getDefautService().checkUpdate(params)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<List<UpdateResultBean.DataBean>>() {
                    @Override
                    public void onNext(List<UpdateResultBean.DataBean> list) {
                        UpdateResultBean.DataBean data = newest(list);
                        String current = UpdateversionUtils.getAppVersionName(context);
                        // compareVersion is true only when the server version is strictly higher:
                        // installed 2.30.0 and server 2.30 compare equal, so the saved info is
                        // cleared.
                        if (data == null || !Util.compareVersion(current, data.getUpdateVer())) {
                            PrefUtils.setVersionUpdateInfo(context, "");
                            if (entryType == Update.EntryType.setting) {
                                ToastUtils.showToast(context, "当前已是最新版本");
                            }
                        } else {
                            // Saved before showing, so if the dialog is already up or the context
                            // is no longer a valid activity, the version can still be offered
                            // later through showDiaFromCenterFg.
                            PrefUtils.setVersionUpdateInfo(context, new Gson().toJson(data));
                            show(context, data, entryType);
                        }
                        // Runs after the preference is updated, so a listener can already read
                        // isHasVersionInfo.
                        done(listener);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Only logs and toasts; a version saved by an earlier check is left as it
                        // was.
                        L.e("UpdateVersion", "check failed ", e.getDisplayMessage());
                        if (entryType == Update.EntryType.setting) {
                            ToastUtils.showToast(context, "检查更新失败，请稍后再试");
                        }
                        done(listener);
                    }
                });
    }

    /** Offers a newer version found by an earlier check, unless the dialog is already up. */
    public static void showDiaFromCenterFg(Context context) {
        UpdateResultBean.DataBean data = stored(context);
        if (data != null) {
            show(context, data, Update.EntryType.centerFg);
        }
    }

    /** True while a newer version found earlier waits for an answer. */
    public static boolean isHasVersionInfo(Context context) {
        return !TextUtils.isEmpty(PrefUtils.getName(context, PREF_KEY, ""));
    }

    private static void show(final Context context, final UpdateResultBean.DataBean data, Update.EntryType entryType) {
        // At most one update dialog at a time; a request while it shows is dropped, not queued.
        if (DialogUtils.isShowing(DialogUtils.UPDATE) || !AppUtil.isValidActivity(context)) {
            return;
        }
        // Code 0 is "update now"; -1 (no dialog), 1 (skip) and 2 (closed after update now) need nothing.
        DialogUtils.showUpdate(context, (code, msg) -> {
            if (code == 0) {
                // Update.download builds the file name protostar-<version>.apk from this version
                // and rejects an empty URL with a toast.
                Update.download(context, data.getDownloadUrl(), data.getUpdateVer());
            }
        }, data, entryType);
    }

    private static UpdateResultBean.DataBean stored(Context context) {
        String json = PrefUtils.getName(context, PREF_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // A corrupt or incompatible JSON string gives null, so showDiaFromCenterFg does nothing
        // instead of throwing.
        try {
            return new Gson().fromJson(json, UpdateResultBean.DataBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static UpdateResultBean.DataBean newest(List<UpdateResultBean.DataBean> list) {
        UpdateResultBean.DataBean newest = null;
        if (list != null) {
            for (UpdateResultBean.DataBean item : list) {
                // The pick is replaced only when the item's version is strictly higher, so among
                // equal versions the earliest wins: for [2.1, 2.3, 2.3] the first 2.3 is kept.
                // Null items are skipped, and a null or empty list gives null.
                if (item != null && (newest == null || Util.compareVersion(newest.getUpdateVer(), item.getUpdateVer()))) {
                    newest = item;
                }
            }
        }
        return newest;
    }

    private static void done(UpdateVersionListener listener) {
        if (listener != null) {
            listener.callback();
        }
    }
}
