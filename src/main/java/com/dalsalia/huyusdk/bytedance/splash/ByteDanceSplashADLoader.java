/*
 * Loads ByteDance feed ads for a splash slot and hands the first valid one to the caller as a
 * ByteDanceFeedADImpl. A main-thread timer set from the slot timeout runs alongside the request.
 * If it fires first it flags the timeout and reports failure, and later SDK callbacks return
 * early. Otherwise the callback cancels the timer and reports an error, an empty result, no valid
 * ad, or the chosen ad.
 */
package com.dalsalia.huyusdk.bytedance.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.splash.ISplashADLoader;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.ByteDanceUtils;
import com.dalsalia.huyusdk.bytedance.nativ.ByteDanceFeedADImpl;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;
import com.dalsalia.huyusdk.utils.SpUtils;

import java.util.List;
import java.util.Map;

public class ByteDanceSplashADLoader implements ISplashADLoader {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by the timeout runnable; both SDK callbacks check it so that a result after the
     * timeout is not reported.
     */
    private boolean isTimeOut = false;

    @Override
    public void loadSplashAD(final Activity context, final ADSlot adSlot, final IADLoaderCallback callback) {

        SpUtils.put(context,adSlot.getCodeId() + adSlot.getSid() + ":lastRequestTime", System.currentTimeMillis());

        if (LogUtil.isLogOn()) {
            callback.toString();
            LogUtil.d(this, "加载Feed头条开屏广告");
        }

        String appId = adSlot.getAppId();
        String appName = adSlot.getAppId();
        final String sid = "" + adSlot.getSid();
        // Uses the slot's general timeout, unlike the news-feed loader, which uses the
        // preload-video timeout.
        long timeout = adSlot.getTimeout();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Set before loadFailed, so any SDK callback that runs afterwards returns early.
                isTimeOut = true;
                callback.loadFailed(sid, "超时");
            }
        };
        mHandler.postDelayed(runnable, timeout);

        ByteDanceADManager.getTTAdManager(context, appId, appName)
                .createVfNative(context)
                .loadVfList(AdSlotConvert.convert(adSlot), new TTVfNative.VfListListener() {
                    @Override
                    public void onError(int code, String message) {
                        if (isTimeOut) {
                            return;
                        }
                        mHandler.removeCallbacks(runnable);
                        if (LogUtil.isLogOn()) {
                            LogUtil.e("头条开屏广告 onError " + code + " " + message);
                        }
                        callback.loadFailed(sid, message);
                    }

                    @Override
                    public void onVfListLoad(List<TTVfObject> list) {
                        if (isTimeOut) {
                            return;
                        }
                        mHandler.removeCallbacks(runnable);
                        if (LogUtil.isLogOn()) {
                            LogUtil.d(this, "头条开屏广告 onFeedVfLoad ");
                        }
                        // A null or empty list reports "no data", while a non-empty list with no
                        // valid entry reports a separate "no matching data" failure.
                        if (list != null && list.size() != 0) {
                            SpUtils.put(context,adSlot.getCodeId() + adSlot.getSid() + ":lastRequestTime", System.currentTimeMillis());

                            if (LogUtil.isLogOn()) {
                                LogUtil.d(ByteDanceSplashADLoader.this, "头条开屏广告 onFeedVfLoad " + list.size());
                            }
                            boolean isValid = false;
                            // Walks the list in order and stops at the first entry that
                            // ByteDanceFeedADImpl.isValid accepts; entries after it are not
                            // checked.
                            for (TTVfObject ttFeedAd : list) {
                                if (ByteDanceFeedADImpl.isValid(ttFeedAd)) {
                                    LogUtil.d(ByteDanceSplashADLoader.this, "头条开屏广告 onFeedVfLoad isValid");
                                    ByteDanceFeedADImpl iBanner = new ByteDanceFeedADImpl(ttFeedAd);
                                    // The ad is handed to the callback before its extras and
                                    // package name are filled, so those values are set only after
                                    // loadFinish returns.
                                    callback.loadFinish(sid, iBanner, true);
                                    isValid = true;
                                    Map<String, Object> objectMap = iBanner.getExtra();
                                    if (objectMap != null) {
                                        objectMap.put("title", iBanner.getTitle());
                                        objectMap.put("desc", iBanner.getDescription());
                                        objectMap.put("image_url", iBanner.getImageUrl());
                                        objectMap.put("download_url", "");
                                        iBanner.setExtra(objectMap);
                                    }

                                    // Interaction type 4 triggers the package-name lookup into the
                                    // wrapped ad, as in the other loaders.
                                    if (ttFeedAd.getInteractionType() == 4){
                                        ByteDanceUtils.getPackageName(context,ttFeedAd,iBanner);
                                    }
                                    break;
                                }
                            }
                            // Reached only when no entry passed isValid, so loadFinish was never
                            // called.
                            if (!isValid) {
                                callback.loadFailed(sid, "头条开屏广告 没有符合的数据");
                            }
                        } else {
                            callback.loadFailed(sid, "头条开屏广告 没有数据");
                        }
                    }
                });
    }
}
