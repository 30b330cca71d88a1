/*
 * Reacts to login errors: codes in a fixed list are ignored, and every other error is reported to
 * the server. When the activity is valid, the error is also counted by remedy. The third counted
 * error within 300 seconds of the window's first error fetches the "checkVersion" key-value and
 * shows a LoginErrorDialog. The dialog gets a download URL and version when the server lists a
 * newer build for this package. The `showing` flag blocks counting while a dialog is pending or
 * visible; it is cleared on fetch failure, when the dialog cannot be shown, or on dismiss.
 */
package com.dalsalia.protostar.login.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.CheckVersionBean;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.login.dialog.LoginErrorDialog;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.UpdateversionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginError implements DialogInterface.OnDismissListener {
    public static final String TAG = "LoginError";
    private static LoginError mInstance;
    /**
     * Start of the current counting window in seconds; 0 means no window has started yet.
     */
    private long fristTime = 0;
    private long currTime;
    private long count = 0;
    /**
     * True from the moment a dialog is requested until it is dismissed or its request fails.
     */
    private boolean showing = false;

    /**
     * Lazily creates one shared instance, so counts and the showing flag persist across callers.
     */
    public static LoginError getInstance() {
        if (mInstance == null) {
            mInstance = new LoginError();
        }
        return mInstance;
    }

    private LoginError() {
    }

    /**
     * Listed codes return before anything else, so they are neither reported nor counted.
     */
    public void e(Activity activity, int errCode) {
        if (intercept(errCode)) return;

        L.i(TAG, "e");

        report();
        if (AppUtil.isValidActivity(activity)) {
            remedy(activity);
        }
    }


    /**
     * Returns true for 10003, 10004 and the ranges 1001-1008 and 2001-2008.
     */
    private boolean intercept(int errCode) {
        boolean should;
        switch (errCode) {
            case 10003:
            case 10004:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
            case 2008:
                should = true;
                break;
            default:
                should = false;
                break;
        }

        L.i(TAG, "intercept:" + should + " code:" + errCode);

        return should;
    }

    /**
     * 错误信息上报
     */
    private void report() {
        // Sends the app id and current user id, or 0 when no user info is stored; the result is
        // only logged.
        UserInfoDataBean mInfo = DataMgr.getInstance().getUserInfoData();
        int userId = mInfo == null ? 0 : mInfo.userId;
        RetrofitManager.getInstance().getDefautService().loginErrorNotice(GameConfig.appid, userId).compose(TransformUtils.jsonSchedulers())
                .subscribe(new ExceptionObserver<JsonObject>() {
                    @Override
                    protected void onError(ApiException e) {
                        L.e(TAG, "report onError : " + e.getDisplayMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        L.i(TAG, "report success : " + jsonObject.toString());
                    }
                });
    }

    /**
     * Synchronized so concurrent errors update count and window together. For example, the first
     * call starts the window with count 1, and a call 100 s later gives count 2. A third call 200
     * s after the first reaches 3, requests the dialog and restarts the window at count 0. If 300
     * s or more have passed since the window began, the count restarts at 1.
     */
    private synchronized void remedy(Activity activity) {

        L.i(TAG, "remedy");

        if (showing) {

            L.d(TAG, "remedy showing");

            return;
        }
        currTime = DateUtils.getCurrentTime() / 1000;
        if (fristTime == 0 || currTime - fristTime >= 300) {
            reset();
        }
        count++;
        L.i(TAG, "count:" + count + " fristTime:" + fristTime + " currTime:" + currTime);

        if (count >= 3) {
            showing = true;
            showDialog(activity);
            reset();
        }
    }

    /**
     * The dialog is created even when getData returns null; it then gets null URL and version.
     */
    private void showDialog(Activity activity) {

        L.i(TAG, "showDialog");

        Map<String, String> params = new HashMap<>(2);
        params.put("key", "checkVersion");
        RetrofitManager.getInstance().getDefautService()
                .getKv(params)
                .compose(TransformUtils.dataSchedulers())
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException e) {
                        L.e(TAG, "showDialog onError:" + e.getDisplayMessage());

                        showing = false;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(KvBean.DataBean stringStringMapBean) {
                        L.i(TAG, "showDialog onNext:" + stringStringMapBean);

                        CheckVersionBean.AndroidBean data = getData(stringStringMapBean);

                        L.i(TAG, "showDialog onNext data:" + data);

                        String downloadUrl = data == null ? null : data.downloadUrl;
                        String version = data == null ? null : data.version;
                        LoginErrorDialog loginErrorDialog = new LoginErrorDialog(activity, downloadUrl, version);
                        loginErrorDialog.setOnDismissListener(LoginError.this);

                        boolean shown = false;
                        // Activity.isDestroyed needs API 17, so on older devices the dialog is
                        // never shown and the flag is cleared.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                            if (activity != null && !activity.isDestroyed()){
                                loginErrorDialog.show();
                                shown = true;
                            }
                        }
                        if (!shown) {
                            showing = false;
                        }
                    }
                });
    }


    /**
     * Starts a new window at currTime, so the caller must set currTime first.
     */
    private void reset() {

        L.i(TAG, "reset");

        fristTime = currTime;
        count = 0;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag on dismiss lets later errors be counted again.
        showing = false;
    }

    /**
     * Parses the key-value JSON and returns the entry for this package only when its three-part
     * version is strictly newer than the installed one. For example, remote 1.3.0 against local
     * 1.2.3 is equal at part 0 and greater at part 1, so the entry is returned. Equal versions
     * fall out of the loop and return null. A matching entry with an empty version is skipped, and
     * the search goes on to later entries.
     */
    @Nullable
    private CheckVersionBean.AndroidBean getData(KvBean.DataBean data) {
        L.i(TAG, "showErrorDialog getApkUrl");

        String version = UpdateversionUtils.getAppVersionName(MyApp.mContext);
        if (null == data || TextUtils.isEmpty(version)) {
            return null;
        }

        CheckVersionBean bean = new Gson().fromJson(data.val, CheckVersionBean.class);
        if (bean == null
                || bean.android == null
                || bean.android.isEmpty()) {
            return null;
        }

        String pkg = MyApp.mContext.getPackageName();
        for (CheckVersionBean.AndroidBean android : bean.android) {
            if (TextUtils.equals(pkg, android.packageName)) {

                if (!TextUtils.isEmpty(android.version)) {

                    String[] remoteV = android.version.split("\\.");
                    // Remote versions without exactly three dot-separated parts yield null instead
                    // of a partial comparison.
                    if (remoteV.length != 3) {
                        return null;
                    }

                    String[] localV = version.split("\\.");

                    for (int i = 0; i < 3; i++) {
                        if (Integer.valueOf(remoteV[i]) > Integer.valueOf(localV[i])) {
                            return android;
                        }
                        // an older part means the remote version is not newer
                        if (Integer.valueOf(remoteV[i]) < Integer.valueOf(localV[i])) {
                            return null;
                        }
                    }
                    break;
                }
            }
        }

        return null;
    }

}
