// Stand-in for the Pangle ad SDK's ad manager: hands out ad loaders for the app id it was made with.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfManager {
    private final String mAppId;

    TTVfManager(Context context, String appId, String appName) {
        mAppId = appId;
    }

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context, mAppId);
    }
}
