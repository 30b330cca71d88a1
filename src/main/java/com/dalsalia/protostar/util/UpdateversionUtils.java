package com.dalsalia.protostar.util;

import android.content.Context;

/**
 * The installed app's version, as the hall config requests send it.
 */
public class UpdateversionUtils {

    /** The version name, e.g. "2.30.0"; "" when the package cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
