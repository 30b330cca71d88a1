package com.dalsalia.sdk.push;

import android.app.Activity;
import android.util.Log;

/**
 * Huawei push set-up of the home screen; no Huawei push service is part of this build.
 */
public abstract class AbstractHuaWeiPush {
    public static void initInfo(Activity activity) {
        Log.d("AbstractHuaWeiPush", "no Huawei push service in this build");
    }
}
