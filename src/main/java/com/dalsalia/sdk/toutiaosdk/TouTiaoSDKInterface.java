package com.dalsalia.sdk.toutiaosdk;

import android.app.Activity;
import android.util.Log;

/**
 * Toutiao (ByteDance) conversion analytics. No analytics service is part of this build; the
 * events are logged.
 */
public abstract class TouTiaoSDKInterface {
    private static final String TAG = "TouTiaoSDKInterface";
    private static boolean sInited;

    public static void TouTiaoSDKInit(Activity activity) {
        if (!sInited) {
            sInited = true;
            Log.d(TAG, "init");
        }
    }

    /**
     * @param method login method, e.g. "weixin"
     */
    public static void touTiaoRegister(String method, boolean success) {
        Log.d(TAG, "register method=" + method + " success=" + success);
    }
}
