// Stand-in for the Fox ad SDK's preferences ("fox_sdk" shared preferences of the application).
package com.selbevia.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FoxBaseSPUtils {
    private static final FoxBaseSPUtils INSTANCE = new FoxBaseSPUtils();

    public static FoxBaseSPUtils getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    /** The application's preferences; the SDK is not handed a context, so it asks the process. */
    private static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getSharedPreferences("fox_sdk", Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }
}
