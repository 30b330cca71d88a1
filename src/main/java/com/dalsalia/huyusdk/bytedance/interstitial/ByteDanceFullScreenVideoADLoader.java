/*
 * Loads a full-screen video ad and hands it to IADLoaderCallback at one of two points, chosen by
 * the slot's preload flag. Without preload the ad is reported as soon as the load callback
 * delivers it; with preload it is reported only once the video has been cached. The loaded object
 * is kept in a field of the anonymous listener so the later cache callback can wrap it. The
 * codeId+sid request timestamp is written at request time, on load and again on caching.
 */
package com.dalsalia.huyusdk.bytedance.interstitial;

import android.app.Activity;
import android.util.Log;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialADLoader;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.ByteDanceUtils;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;
import com.dalsalia.huyusdk.utils.SpUtils;

public class ByteDanceFullScreenVideoADLoader implements IInterstitialADLoader {
    @Override
    public void loadInterstitialAD(final Activity context, ADSlot adSlot, final IADLoaderCallback callback) {

        SpUtils.put(context, adSlot.getCodeId() + adSlot.getSid()+":lastRequestTime",System.currentTimeMillis());


        TTVfNative mTTAdNative = ByteDanceADManager.getTTAdManager(context,adSlot.getAppId(),adSlot.getAppId()).createVfNative(context);

        final String sid = adSlot.getSid()+"";

        mTTAdNative.loadFullVideoVs(AdSlotConvert.convert(adSlot), new TTVfNative.FullScreenVideoAdListener() {

            // Holds the object from onFullVideoVsLoad because onFullVideoCached receives no
            // argument and needs it to build the wrapper.
            private TTFullVideoObject ttFullScreenVideoVf;

            @Override
            public void onError(int i, String s) {
                // Appending "" turns a null message into the text "null" before it reaches
                // loadFailed; the error code is not forwarded.
                callback.loadFailed(sid,s+"");
            }

            @Override
            public void onFullVideoVsLoad(TTFullVideoObject ttFullScreenVideoVf) {
                this.ttFullScreenVideoVf = ttFullScreenVideoVf;

                SpUtils.put(context, adSlot.getCodeId() + adSlot.getSid()+":lastRequestTime",System.currentTimeMillis());

                // Non-preload slots are reported here with preload false; preload slots wait for
                // onFullVideoCached, so each load reports once.
                if (!adSlot.isInterstitialPreload()){
                    ByteDanceFullScreenVideoADImpl rewardAD = new ByteDanceFullScreenVideoADImpl(ttFullScreenVideoVf);
                    callback.loadFinish(sid, rewardAD,false);
                    // The package-name lookup runs after loadFinish on the same wrapper, so the
                    // caller may already hold the ad before that data is attached.
                    if (ttFullScreenVideoVf.getInteractionType() == 4) {
                        ByteDanceUtils.getPackageName(context, ttFullScreenVideoVf, rewardAD);
                    }
                }

            }

            @Override
            public void onFullVideoCached() {
                Log.d("jiangbinfull","onCached");

                SpUtils.put(context, adSlot.getCodeId() + adSlot.getSid()+":lastRequestTime",System.currentTimeMillis());

                // Preload slots are reported here with preload true, using the object stored by
                // onFullVideoVsLoad.
                if (adSlot.isInterstitialPreload()){
                    ByteDanceFullScreenVideoADImpl rewardAD = new ByteDanceFullScreenVideoADImpl(ttFullScreenVideoVf);
                    callback.loadFinish(sid, rewardAD,true);
                    if (ttFullScreenVideoVf.getInteractionType() == 4) {
                        ByteDanceUtils.getPackageName(context, ttFullScreenVideoVf, rewardAD);
                    }
                }

            }
        });
    }
}
