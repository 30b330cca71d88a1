/*
 * Requests a single express interstitial from the native loader and reports it through
 * IADLoaderCallback only after it has rendered. The request time is stored under the slot's
 * codeId+sid key when the request starts and again when the ad list arrives. The first returned
 * express object gets a temporary interaction listener. That listener turns a render failure into
 * loadFailed and a render success into a ByteDanceExpressedInterstitialADImpl, whose constructor
 * then takes over the object's interaction listener.
 */
package com.dalsalia.huyusdk.bytedance.interstitial;

import android.app.Activity;
import android.view.View;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialADLoader;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;
import com.dalsalia.huyusdk.utils.SpUtils;

import java.util.List;

public class ByteDanceExpressInterstitialADLoader implements IInterstitialADLoader {
    @Override
    public void loadInterstitialAD(final Activity context, ADSlot slot, final IADLoaderCallback callback) {

        // The key joins codeId, sid and a suffix as text, e.g. codeId "901" and sid 3 give
        // "9013:lastRequestTime"; the value is the current epoch milliseconds.
        SpUtils.put(context, slot.getCodeId() + slot.getSid() + ":lastRequestTime", System.currentTimeMillis());


        TTVfNative mTTAdNative = ByteDanceADManager.getTTAdManager(context, slot.getAppId(), slot.getAppId()).createVfNative(context);

        // sid is turned into a String once here, so every failure and success callback below
        // reports the same identifier.
        final String sid = slot.getSid() + "";

        AdSlotConvert.convert(slot);
        mTTAdNative.loadItExpressVi(AdSlotConvert.convert(slot), new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int i, String s) {
                callback.loadFailed(sid, s);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> list) {

                // A null or empty list is reported as a failure with the fixed message
                // "noadloaded"; otherwise only the first element is used and any others are
                // ignored.
                if (list == null || list.size() == 0) {
                    callback.loadFailed(sid, "noadloaded");
                    return;
                }

                SpUtils.put(context, slot.getCodeId() + slot.getSid() + ":lastRequestTime", System.currentTimeMillis());

                final TTNtExpressObject expressVf = list.get(0);
                // Set before render() so the render outcome reaches this listener; its click and
                // show callbacks stay empty because the wrapper built on success registers itself
                // in their place.
                expressVf.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        callback.loadFailed(sid, s);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        ByteDanceExpressedInterstitialADImpl interstitialAD = new ByteDanceExpressedInterstitialADImpl(expressVf, context);

                        // The wrapper is handed over only after a successful render, and the
                        // preload flag is passed straight from the slot.
                        callback.loadFinish(sid, interstitialAD, slot.isInterstitialPreload());
                    }

                    @Override
                    public void onClicked(View view, int i) {
                    }

                    @Override
                    public void onShow(View view, int i) {

                    }
                });

                expressVf.render();
            }
        });
    }
}
