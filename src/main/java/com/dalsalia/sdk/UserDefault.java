/*
 * Stores app settings as key-value pairs in the private SharedPreferences file
 * "ProtostarUserDefault" through static getters and setters, and init must supply the context
 * first. Each getter first reads its own type; if the stored value has another type, it converts
 * the raw value from getAll() instead. Setters commit synchronously, so the write has finished
 * when they return.
 */
package com.dalsalia.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public abstract class UserDefault {
    private static final String PREFS_NAME = "ProtostarUserDefault";
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static boolean getBoolForKey(String key, boolean def) {
        // Mode 0 is Context.MODE_PRIVATE; the preferences are fetched again on every call rather
        // than kept in a field.
        SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME, 0);
        // The typed read throws ClassCastException only when the key holds another type; a missing
        // key returns def without reaching the fallback.
        try {
            return settings.getBoolean(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, ?> maps = settings.getAll();
        Object obj = maps.get(key);
        // Fallback conversions: String "true" gives true, Integer 0 gives false, and Float 0.5f
        // gives true; any other stored type gives false, not def.
        if (obj instanceof String) return Boolean.parseBoolean(obj.toString());
        if (obj instanceof Integer) return ((int) obj) != 0;
        if (obj instanceof Float) return ((float) obj) != 0f;
        return false;
    }

    public static int getIntegerForKey(String key, int def) {
        SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME, 0);
        try {
            return settings.getInt(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, ?> maps = settings.getAll();
        Object obj = maps.get(key);
        // For example, Float 2.7f gives 2 (truncated), Boolean true gives 1 and String "42" gives
        // 42; a non-numeric String makes parseInt throw out of this method.
        if (obj instanceof String)  return Integer.parseInt(obj.toString());
        if (obj instanceof Boolean) return ((boolean) obj) ? 1:0;
        if (obj instanceof Float)   return ((Float) obj).intValue();
        return 0;
    }

    public static float getFloatForKey(String key, float def) {
        SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME, 0);
        try {
            return settings.getFloat(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, ?> maps = settings.getAll();
        Object obj = maps.get(key);
        // For example, Integer 3 gives 3.0f and Boolean false gives 0f; an unparsable String makes
        // parseFloat throw.
        if (obj instanceof String)  return Float.parseFloat(obj.toString());
        if (obj instanceof Boolean) return ((boolean) obj) ? 1f:0f;
        if (obj instanceof Integer) return ((Integer) obj).floatValue();
        return 0f;
    }

    public static String getStringForKey(String key, String def) {
        SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME, 0);
        try {
            // A stored value of another type is returned through toString(), so Integer 5 gives
            // "5" and Boolean true gives "true".
            return settings.getString(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, ?> maps = settings.getAll();
        return maps.get(key).toString();
    }

    @SuppressLint("ApplySharedPref")
    public static void setBoolForKey(String key, boolean value) {
        SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit blocks until the value is written, and its boolean result is ignored; the lint
        // suppression allows commit in place of apply.
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setIntegerForKey(String key, int value) {
        SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setFloatForKey(String key, float value) {
        SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setStringForKey(String key, String value) {
        SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void deleteValueForKey(String key) {
        SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Removing an absent key changes nothing; afterwards the getters return their def for this
        // key.
        editor.remove(key);
        editor.commit();
    }
}
