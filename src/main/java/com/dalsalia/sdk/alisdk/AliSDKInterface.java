package com.dalsalia.sdk.alisdk;

import android.app.Activity;
import android.util.Log;

/**
 * The Ali channel SDK, used only when ConstString.aliSDK is set. No Ali SDK is part of this build:
 * registering does nothing and exiting runs the given callback at once.
 */
public class AliSDKInterface {
    private static final AliSDKInterface INSTANCE = new AliSDKInterface();

    public interface ExitCallback {
        void onExit();
    }

    public static AliSDKInterface getInstance() {
        return INSTANCE;
    }

    public void registerAliSDKEventReceiver(Activity activity) {
        Log.d("AliSDKInterface", "no Ali SDK in this build");
    }

    public void aliSDKExit(ExitCallback callback, Activity activity) {
        if (callback != null) {
            callback.onExit();
        }
    }
}
