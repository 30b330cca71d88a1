package com.dalsalia.huyusdk.base.util;

import android.util.Log;

import com.dalsalia.huyusdk.sharedpreference.LogPreferenceHelper;
import com.dalsalia.huyusdk.utils.AndroidUtils;

/**
 * The ad layer's log. Errors always go to logcat; the detailed logs that callers guard with
 * {@link #isLogOn()} only when the ad log setting is on.
 */
public class LogUtil {
    private static final String TAG = "HuYuSDK";

    public static boolean isLogOn() {
        return LogPreferenceHelper.isLogOn(AndroidUtils.getApplicationContext());
    }

    /** tag is the object logging; its class name prefixes the message. */
    public static void d(Object tag, String msg) {
        String name = tag == null ? "" : tag.getClass().getSimpleName();
        Log.d(TAG, name + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
