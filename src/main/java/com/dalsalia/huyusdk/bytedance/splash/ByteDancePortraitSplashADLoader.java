/*
 * Loads a ByteDance splash ad sized to the screen and shows it right away in the given container,
 * reporting progress through the splash listener. The SDK enforces the slot's timeout itself, and
 * its onTimeout and onError callbacks both become onNoAD. On load, the host's shared extras are
 * filled. The ad is then dropped if the host activity's "mZhiKeIsShowing" field is true. Otherwise
 * it replaces the container's views, hides the skip container and maps the SDK's show, click, skip
 * and time-over events to the listener.
 */
package com.dalsalia.huyusdk.bytedance.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.splash.IPortraitSplashADLoader;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.ByteDanceUtils;
import com.dalsalia.huyusdk.utils.SpUtils;

import java.lang.reflect.Field;
import java.util.Map;

public class ByteDancePortraitSplashADLoader implements IPortraitSplashADLoader {

    @Override
    public void loadSplashAD(Activity activity, ViewGroup container, View skipContainer,
                             ADSlot adSlot, SplashADListenerWithAD splashADListener, IAD iAD) {
        SpUtils.put(activity,adSlot.getCodeId() + adSlot.getSid() + ":lastRequestTime", System.currentTimeMillis());

        long startTime = System.currentTimeMillis();
        String appId = adSlot.getAppId();
        String codeId = adSlot.getCodeId();
        // The long timeout is cast to int and passed to loadSphVs as its timeout argument.
        int timeout = (int) adSlot.getTimeout();

        int width = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        LogUtil.e("BDPSL timeout " + timeout + " width " + width + " height " + height);
        TTVfNative ttAdNative = ByteDanceADManager.getTTAdManager(activity, appId, activity.getPackageName()).createVfNative(activity);
        VfSlot adSlot2 = new VfSlot.Builder()
                .setAdCount(1)
                .setCodeId(codeId)
                .setImageAcceptedSize(Math.min(width, height), Math.max(height, width))
                .build();
        ttAdNative.loadSphVs(adSlot2, new TTVfNative.SphVfListener() {
            @Override
            public void onTimeout() {
                if (splashADListener != null) {
                    splashADListener.onNoAD(new ADError("onTimeOut"));
                }
                LogUtil.e("toutiao onTimeout  "  +  (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onError(int code, String message) {
                if (splashADListener != null) {
                    splashADListener.onNoAD(new ADError(message));
                }
                LogUtil.e("toutiao onError " + message + " " + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onSphVsLoad(TTSphObject ad) {
                LogUtil.e("RealSplashADLoader onSplashVfLoad " + ad);

                // Only for interaction type 4 does ByteDanceUtils get the ad and iAD to read a
                // package name.
                if (ad.getInteractionType() == 4){
                    ByteDanceUtils.getPackageName(activity,ad,iAD);
                }

                // The extras map is read, filled with title, description, image and download URL,
                // and written back; it is skipped when null.
                Map<String, Object> objectMap = iAD.getExtra();
                if (objectMap != null) {
                    objectMap.put("title", ByteDanceUtils.getTitle(activity,ad,0));
                    objectMap.put("desc", ByteDanceUtils.getDesc(activity,ad,0));
                    String url = ByteDanceUtils.getImageUrl(activity,ad,0);
                    objectMap.put("image_url", url);
                    objectMap.put("download_url", ByteDanceUtils.getDownLoadUrl(activity, ad, 0));
                    iAD.setExtra(objectMap);
                }
                SpUtils.put(activity,adSlot.getCodeId() + adSlot.getSid() + ":lastRequestTime", System.currentTimeMillis());
                // Read by reflection from the host activity. If the field is missing or
                // unreadable, the exception is caught and the value stays false, so the ad is
                // shown.
                boolean mZhiKeIsShowing = false;
                try {
                    Field declaredField = activity.getClass().getDeclaredField("mZhiKeIsShowing");
                    declaredField.setAccessible(true);
                    mZhiKeIsShowing = declaredField.getBoolean(activity);
                    LogUtil.d(activity,"mZhiKeIsShowing:" + mZhiKeIsShowing);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the host reports that field as true, the loaded ad is dropped without
                // onADLoaded or any view changes.
                if (mZhiKeIsShowing) {
                    return;
                }

                if (splashADListener != null) {
                    // The load time is passed as a string of milliseconds since the request
                    // started.
                    splashADListener.onADLoaded(iAD, (System.currentTimeMillis() - startTime) + "");
                }
                // Existing children are cleared before the splash view is added, so only the ad is
                // shown in the container.
                container.removeAllViews();
                skipContainer.setVisibility(View.GONE);
                container.addView(ad.getSplashView());
                // The interaction listener is attached after the view is added; onADPresent fires
                // only when the SDK reports the show.
                ad.setSplashInteractionListener(new TTSphObject.VfInteractionListener() {
                    @Override
                    public void onClicked(View view, int type) {
                        if (splashADListener != null) {
                            splashADListener.onADClicked(iAD);
                        }
                    }

                    @Override
                    public void onShow(View view, int type) {
                        if (splashADListener != null) {
                            splashADListener.onADPresent(iAD);
                        }
                    }

                    // Skip and time-over both map to onADDismissed, so the listener cannot tell a
                    // user skip from the countdown ending.
                    @Override
                    public void onSkip() {
                        if (splashADListener != null) {
                            splashADListener.onADDismissed();
                        }
                    }

                    @Override
                    public void onTimeOver() {
                        if (splashADListener != null) {
                            splashADListener.onADDismissed();
                        }
                    }

                });
            }


        }, timeout);
    }
}
