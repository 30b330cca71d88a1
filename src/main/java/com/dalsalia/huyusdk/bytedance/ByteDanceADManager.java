package com.dalsalia.huyusdk.bytedance;

import android.content.Context;

import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;

/**
 * Starts the ByteDance (Pangle) SDK for an app id and hands out its ad manager. The SDK is started
 * again only when another app id is asked for.
 */
public class ByteDanceADManager {
    private static String sAppId;

    public static synchronized TTVfManager getTTAdManager(Context context, String appId, String appName) {
        if (TTVfSdk.getVfManager() == null || sAppId == null || !sAppId.equals(appId)) {
            TTVfSdk.init(context, appId, appName);
            sAppId = appId;
        }
        return TTVfSdk.getVfManager();
    }
}
