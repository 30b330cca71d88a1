// Stand-in for the ShanYan one-key login SDK: no carrier; its auth page asks for the phone number and answers with a token made from it.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OnClickPrivacyListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.lang.ref.WeakReference;

/**
 * Codes: 1022 init / pre-check ok, 1023 init failed; 1000 page opened / login ok, 1014 page could
 * not be opened, 1011 user left the page. A login answers {"token":"shanyan-PHONE-NONCE"}: the
 * server side reads the phone between the first two dashes. Callbacks run on the main thread.
 */
public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final String PREFS = "shanyan_stand_in";
    private static final String KEY_PHONE = "phone";

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> mTopActivity = new WeakReference<>(null);
    private boolean mTracking;
    private ShanYanUIConfig mConfig;
    private OnClickPrivacyListener mPrivacyListener;
    private Dialog mAuthDialog;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Starts following the resumed activity (the auth page opens on it) and reports 1022. */
    public void init(Context context, String appId, final InitListener listener) {
        Context app = context.getApplicationContext();
        if (!mTracking && app instanceof Application) {
            mTracking = true;
            ((Application) app).registerActivityLifecycleCallbacks(new TopActivityTracker());
        }
        final boolean ok = !TextUtils.isEmpty(appId);
        if (listener != null) {
            mMain.post(() -> listener.getInitStatus(ok ? 1022 : 1023, message(ok ? "初始化成功" : "appId为空")));
        }
    }

    /** Always 1022: the number is typed on the auth page, so there is nothing to pre-fetch. */
    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        if (listener != null) {
            mMain.post(() -> listener.getPhoneInfoStatus(1022, message("号码在授权页填写")));
        }
    }

    /** CMCC, CUCC, CTCC or UNKNOWN from the SIM's operator code; null without a SIM. */
    public String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(op)) {
            return null;
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "UNKNOWN";
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        mConfig = config;
    }

    public void setOnClickPrivacyListener(OnClickPrivacyListener listener) {
        mPrivacyListener = listener;
    }

    /**
     * Opens the auth page over the current activity. isFinish closes the page as soon as the
     * token is handed over; otherwise it stays until {@link #finishAuthActivity()}.
     */
    public void openLoginAuth(final boolean isFinish, final OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        ShanYanUIConfig config = mConfig != null ? mConfig : new ShanYanUIConfig.Builder().build();
        Activity host = mTopActivity.get();
        if (host == null || host.isFinishing()) {
            host = config.findActivity();
        }
        if (host == null || host.isFinishing()) {
            if (openListener != null) {
                mMain.post(() -> openListener.getOpenLoginAuthStatus(1014, message("没有可显示授权页的页面")));
            }
            return;
        }
        finishAuthActivity();
        final SharedPreferences prefs = host.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final Activity page = host;
        mAuthDialog = config.createAuthDialog(host, prefs.getString(KEY_PHONE, ""), new ShanYanUIConfig.AuthHandler() {
            @Override
            public void onLogin(String phone) {
                prefs.edit().putString(KEY_PHONE, phone).apply();
                final String result = "{\"token\":\"shanyan-" + phone + "-"
                        + Long.toHexString(System.currentTimeMillis()) + "\"}";
                if (loginListener != null) {
                    mMain.post(() -> loginListener.getOneKeyLoginStatus(1000, result));
                }
                if (isFinish) {
                    finishAuthActivity();
                }
            }

            @Override
            public void onCancel() {
                mAuthDialog = null;
                if (loginListener != null) {
                    mMain.post(() -> loginListener.getOneKeyLoginStatus(1011, message("用户取消登录")));
                }
            }

            @Override
            public void onPrivacyClick(String name, String url) {
                if (mPrivacyListener != null) {
                    mPrivacyListener.onClick(0, name, url);
                }
                if (!TextUtils.isEmpty(url)) {
                    try {
                        page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                        // No browser: the link only reports the click.
                    }
                }
            }
        });
        mAuthDialog.show();
        if (openListener != null) {
            mMain.post(() -> openListener.getOpenLoginAuthStatus(1000, message("授权页拉起成功")));
        }
    }

    /** Closes the auth page without a result. */
    public void finishAuthActivity() {
        if (mAuthDialog != null) {
            Dialog dialog = mAuthDialog;
            mAuthDialog = null;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private static String message(String text) {
        return "{\"message\":\"" + text + "\"}";
    }

    private class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            mTopActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mTopActivity.get() == activity) {
                mTopActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
