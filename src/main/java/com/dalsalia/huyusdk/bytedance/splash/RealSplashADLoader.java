/*
 * Loads a ByteDance splash ad through the SDK's splash API and hands it to the caller wrapped in
 * ByteDanceSplashADImpl. No local timer is used: the SDK's onTimeout and onError both become
 * loadFailed with the slot's sid. On success, loadFinish is called first, and then for interaction
 * type 4 the package-name lookup runs on the wrapped ad.
 */
package com.dalsalia.huyusdk.bytedance.splash;

import android.app.Activity;

import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.splash.ISplashADLoader;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.ByteDanceUtils;
import com.dalsalia.huyusdk.bytedance.nativ.ByteDanceSplashADImpl;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;

public class RealSplashADLoader implements ISplashADLoader {

    @Override
    public void loadSplashAD(final Activity activity, ADSlot adSlot, final IADLoaderCallback callback) {
        if (LogUtil.isLogOn()) {
            callback.toString();
            LogUtil.d(this, "加载真的头条开屏广告");
        }

        String appId = adSlot.getAppId();
        String appName = adSlot.getAppId();
        final String sid = "" + adSlot.getSid();

        TTVfNative ttAdNative = ByteDanceADManager.getTTAdManager(activity, appId, appName).createVfNative(activity);
        // The converted slot is passed without a timeout argument, so only the SDK's own onTimeout
        // ends a slow request here.
        ttAdNative.loadSphVs(AdSlotConvert.convert(adSlot), new TTVfNative.SphVfListener() {
            @Override
            public void onTimeout() {
                LogUtil.e("RealSplashADLoader onTimeout ");
                callback.loadFailed(sid, "onTimeout");
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e("RealSplashADLoader onError " + code + message);
                callback.loadFailed(sid, message);
            }

            @Override
            public void onSphVsLoad(TTSphObject ad) {
                LogUtil.e("RealSplashADLoader onSplashVfLoad " + ad);
                // The splash object is wrapped and reported right away, with no check on its
                // content.
                ByteDanceSplashADImpl iSplash = new ByteDanceSplashADImpl(ad);
                callback.loadFinish(sid, iSplash, true);
                // The package-name lookup runs after loadFinish, so the caller already holds the
                // ad when it is updated.
                if (ad.getInteractionType() == 4){
                    ByteDanceUtils.getPackageName(activity,ad,iSplash);
                }
            }
        });
    }
}
