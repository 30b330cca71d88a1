// Stand-in for the Pangle ad SDK's entry point: init with the app id, then the ad manager.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfSdk {
    private static TTVfManager sManager;

    public static synchronized void init(Context context, String appId, String appName) {
        sManager = new TTVfManager(context.getApplicationContext(), appId, appName);
    }

    /** The manager made by the last init, or null before any init. */
    public static synchronized TTVfManager getVfManager() {
        return sManager;
    }
}
