// Stand-in for the Xiaomi Mimo ad SDK's entry point: init keeps the context and succeeds with an app id; no ad network.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    private static Context sContext;
    private static boolean sDebug;
    private static boolean sStaging;

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        sContext = context.getApplicationContext();
        if (TextUtils.isEmpty(appId)) {
            listener.onSdkInitFailed();
        } else {
            listener.onSdkInitSuccess();
        }
    }

    /** The context given to init, or null before it. */
    public static Context getContext() {
        return sContext;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setStaging(boolean staging) {
        sStaging = staging;
    }
}
