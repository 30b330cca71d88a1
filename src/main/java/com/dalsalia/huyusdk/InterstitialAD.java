/*
 * Picks an interstitial loader for each ByteDance source the waterfall offers. Once a source gives
 * an ad, it links the ad's events to the attempt's stats and the app's listener, then shows the ad
 * over the activity. Sources from any other network are skipped. Without a server-named source,
 * the waterfall starts with ByteDance style "interstitial".
 */
package com.dalsalia.huyusdk;

import android.app.Activity;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialAD;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialADLoader;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListener;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.bytedance.interstitial.ByteDanceExpressInterstitialADLoader;
import com.dalsalia.huyusdk.bytedance.interstitial.ByteDanceFullScreenVideoADLoader;
import com.dalsalia.huyusdk.bytedance.interstitial.ByteDanceInterstitialADLoader;
import com.dalsalia.huyusdk.core.ADConfigManager;

/**
 * Interstitial ad shown over the activity as soon as it loads. Sources (ByteDance only): style
 * "interstitial" (default), "express" or "fullvideo" (a full-screen video).
 */
public class InterstitialAD {

    /**
     * No container is taken; the ad is shown over the activity itself.
     */
    public void loadInterstitialAD(final Activity activity, ADSlot slot, final InterstitialListener listener) {
        new ADWaterfall(activity, slot, "interstitial") {
            @Override
            boolean load(ADConfigManager.Source source, ADSlot one, Attempt attempt) {
                // Returning false makes the waterfall log this source and move on, with no request
                // stat and no watchdog.
                if (!ADConfigManager.BYTEDANCE.equals(source.network)) {
                    return false;
                }
                IInterstitialADLoader loader;
                if ("express".equals(source.style)) {
                    loader = new ByteDanceExpressInterstitialADLoader();
                } else if ("fullvideo".equals(source.style)) {
                    loader = new ByteDanceFullScreenVideoADLoader();
                } else {
                    // Style "interstitial" and any unknown style both get the plain interstitial
                    // loader.
                    loader = new ByteDanceInterstitialADLoader();
                }
                // The attempt's first answer decides this source; a later answer or a watchdog
                // timeout after it is dropped.
                loader.loadInterstitialAD(activity, one, attempt);
                return true;
            }

            @Override
            void onLoaded(final Attempt attempt, IAD ad, boolean cached) {
                IInterstitialAD interstitial = (IInterstitialAD) ad;
                interstitial.setInterstitialListener(new InterstitialListenerWithAD() {
                    @Override
                    public void onADClicked(IAD ad) {
                        attempt.stat("click", ad);
                        listener.onADClicked();
                    }

                    @Override
                    public void onADPresent(IAD ad) {
                        attempt.stat("show", ad);
                        listener.onADPresent();
                    }

                    @Override
                    public void onADDismissed() {
                        attempt.stat("close", null);
                        listener.onADDismissed();
                    }

                    // A completed video goes only to stats; the app's listener hears nothing of
                    // it.
                    @Override
                    public void onVideoComplete(IAD ad) {
                        attempt.stat("complete", ad);
                    }
                });
                // The activity may have finished while the ad loaded. The ad is then dropped
                // unshown, and the listener gets neither a present nor onNoAD.
                if (!activity.isFinishing()) {
                    interstitial.showAD(activity);
                }
            }

            @Override
            void onNoAD(ADError error) {
                // Reached when every source has failed or been skipped, or when the activity is
                // finishing.
                listener.onNoAD(error);
            }
        }.start(ADConfigManager.BYTEDANCE, "interstitial");
    }
}
