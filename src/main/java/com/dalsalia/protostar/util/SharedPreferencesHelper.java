/*
 * Wraps one private preferences file opened from the application context. put and
 * getSharedPreference route through the package-level putValue and getValue, which SPUtils also
 * uses, so the stored type always follows the runtime class of the value or of the default.
 */
package com.dalsalia.protostar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file. Values are read and written by the type of the value (or of
 * the default value): String, Integer, Boolean, Float or Long.
 */
public class SharedPreferencesHelper {
    private final SharedPreferences mPreferences;

    public SharedPreferencesHelper(Context context, String fileName) {
        mPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        putValue(editor, key, value);
        editor.apply();
    }

    /** The stored value, typed like defaultValue; defaultValue when nothing is stored. */
    public Object getSharedPreference(String key, Object defaultValue) {
        return getValue(mPreferences, key, defaultValue);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }

    /**
     * Checks Integer, Boolean, Float and Long in that order. A null value removes the key, and any
     * other object, e.g. a Double 2.5, is stored as its toString text "2.5".
     */
    static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
    }

    /**
     * The default's class picks the getter, so a key must be read with a default of the type it
     * was written with; the platform getters throw ClassCastException on a mismatch. A null or
     * String default reads a string, which is also how a written Double must be read back.
     */
    static Object getValue(SharedPreferences sp, String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
