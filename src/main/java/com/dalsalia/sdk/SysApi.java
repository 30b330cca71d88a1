/*
 * Reads details of the running app from a static context: its signing string, package name,
 * version name and version code. The context starts as MyApp.mContext when the class loads, init
 * can replace it, and every method reads through it.
 */
package com.dalsalia.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.dalsalia.protostar.app.MyApp;

import org.cocos2dx.lua.AppSigning;

public abstract class SysApi {
    private static String TAG = SysApi.class.getSimpleName();
    @SuppressLint("StaticFieldLeak")
    private static Context sContext = MyApp.mContext;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * No exception handling here, unlike the other getters, so a failure in AppSigning or a null
     * context reaches the caller.
     */
    public static String getAppSigning() {
        return AppSigning.getSignaturesString(sContext, sContext.getPackageName());
    }

    /**
     * 获取App Bundle ID
     */
    public static String getBundleID() {
        // Returns "" instead of null when the package name is null or the lookup throws.
        String BundleID = "";
        try {
            String tmp = sContext.getPackageName();
            if (tmp != null) {
                BundleID = tmp;
            }
        } catch (Exception e) {
            Log.d(TAG, "get Package Name failed. ");
        }
        return BundleID;
    }

    /**
     * 获取App 版本号
     */
    public static String getAppVersion() {
        String versionCode = "";
        try {
            // versionName can be null, so both a null name and a failed lookup give "".
            String tmp = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
            if (tmp != null) {
                versionCode = tmp;
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    /**
     * 获取App Build Code
     */
    public static String getAppBuildCode() {
        String versionCode = "";
        try {
            // versionCode is an int returned as its decimal string (42 gives "42"); a failed
            // lookup leaves "".
            int tmp = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionCode;
            versionCode = String.valueOf(tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
