package com.dalsalia.huyusdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad layer's own preferences ("huyu_sp"), e.g. the last request time of each ad source.
 */
public class SpUtils {
    private static final String NAME = "huyu_sp";

    /** Stores a String, Integer, Long, Float or Boolean; other values are stored as text. */
    public static void put(Context context, String key, Object value) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
