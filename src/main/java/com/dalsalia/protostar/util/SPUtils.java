/*
 * Reads and writes single values in a named private preferences file opened through
 * MyApp.mContext. The choice of typed setter or getter is left to SharedPreferencesHelper, so both
 * classes store a given key the same way.
 */
package com.dalsalia.protostar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsalia.protostar.app.MyApp;

/** Values in a named SharedPreferences file of the app, typed as in {@link SharedPreferencesHelper}. */
public class SPUtils {

    private static SharedPreferences sp(String fileName) {
        return MyApp.mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void put(String fileName, String key, Object value) {
        SharedPreferences.Editor editor = sp(fileName).edit();
        SharedPreferencesHelper.putValue(editor, key, value);
        // apply updates the in-memory preferences at once and writes the file in the background.
        editor.apply();
    }

    public static Object get(String fileName, String key, Object defaultValue) {
        return SharedPreferencesHelper.getValue(sp(fileName), key, defaultValue);
    }
}
