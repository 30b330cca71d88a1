/*
 * Requests an interaction interstitial, wraps the returned object in ByteDanceInterstitialADImpl
 * and reports it through IADLoaderCallback with the slot's preload flag. After reporting, it
 * copies title, description, image URL and download URL into the wrapper's extra map. For one
 * interaction type it also asks ByteDanceUtils for the package name. The codeId+sid request
 * timestamp is written when the request starts and again when the ad arrives.
 */
package com.dalsalia.huyusdk.bytedance.interstitial;

import android.app.Activity;

import com.bykv.vk.openvk.TTInteractionVi;
import com.bykv.vk.openvk.TTVfNative;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialADLoader;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.ByteDanceUtils;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;
import com.dalsalia.huyusdk.utils.SpUtils;

import java.util.Map;

public class ByteDanceInterstitialADLoader implements IInterstitialADLoader {
    @Override
    public void loadInterstitialAD(final Activity activity, ADSlot slot, final IADLoaderCallback callback) {

        SpUtils.put(activity, slot.getCodeId() + slot.getSid() + ":lastRequestTime", System.currentTimeMillis());

        TTVfNative mTTAdNative = ByteDanceADManager.getTTAdManager(activity, slot.getAppId(), slot.getAppId()).createVfNative(activity);

        final String sid = slot.getSid() + "";

        mTTAdNative.loadInteractionVi(AdSlotConvert.convert(slot), new TTVfNative.InteractionViListener() {
            @Override
            public void onError(int i, String s) {
                // Only the message reaches the callback; the numeric error code is dropped.
                callback.loadFailed(sid, s);
            }

            @Override
            public void onInteractionViLoad(TTInteractionVi ttIntersitialAD) {
                IAD iinterstitalad;

                iinterstitalad = new ByteDanceInterstitialADImpl(ttIntersitialAD);

                SpUtils.put(activity, slot.getCodeId() + slot.getSid() + ":lastRequestTime", System.currentTimeMillis());

                // loadFinish runs before the extra map and package name are filled, so code that
                // reacts to it at once sees the wrapper without those details.
                callback.loadFinish(sid, iinterstitalad, slot.isInterstitialPreload());

                // If BaseAD supplies no extra map nothing is stored; otherwise the four entries
                // are added and the map is written back with setExtra.
                Map<String, Object> extra = iinterstitalad.getExtra();
                if (extra != null) {
                    extra.put("title", ByteDanceUtils.getTitle(activity, ttIntersitialAD, 0));
                    extra.put("desc", ByteDanceUtils.getDesc(activity, ttIntersitialAD, 0));
                    extra.put("image_url", ByteDanceUtils.getImageUrl(activity, ttIntersitialAD, 0));
                    extra.put("download_url", ByteDanceUtils.getDownLoadUrl(activity, ttIntersitialAD, 0));

                    iinterstitalad.setExtra(extra);
                }

                // The package-name lookup is limited to interaction type 4 and gets the wrapper so
                // it can attach its result there.
                if (ttIntersitialAD.getInteractionType() == 4) {
                    ByteDanceUtils.getPackageName(activity, ttIntersitialAD, iinterstitalad);
                }
            }

        });
    }
}
