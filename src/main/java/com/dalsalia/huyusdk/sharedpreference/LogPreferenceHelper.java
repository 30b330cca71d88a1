package com.dalsalia.huyusdk.sharedpreference;

import android.content.Context;

/**
 * The ad layer's debug settings, kept in the "huyu_log" preferences: the detailed ad log and which
 * ad server (UAT or debug instead of online) the ad layer talks to. No context means all off.
 */
public class LogPreferenceHelper {
    private static final String NAME = "huyu_log";
    private static final String KEY_LOG = "log_on";
    private static final String KEY_UAT = "uat_server";
    private static final String KEY_DEBUG = "debug_server";

    public static boolean isLogOn(Context context) {
        return get(context, KEY_LOG);
    }

    public static boolean isUatServer(Context context) {
        return get(context, KEY_UAT);
    }

    public static boolean isDebugServer(Context context) {
        return get(context, KEY_DEBUG);
    }

    private static boolean get(Context context, String key) {
        return context != null && context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
