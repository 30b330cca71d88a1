/*
 * Picks a banner loader for each source the waterfall offers, and once a source gives an ad, links
 * its click, present and dismiss events to both the attempt's stats and the app's listener before
 * showing it in the container. The network is checked before the style. Any network other than
 * Xiaomi or ByteDance makes load return false, so that source is skipped. Without a server-named
 * source, the waterfall starts with ByteDance style "express".
 */
package com.dalsalia.huyusdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.banner.BannerListener;
import com.dalsalia.huyusdk.base.banner.BannerListenerWithAD;
import com.dalsalia.huyusdk.base.banner.IBannerAD;
import com.dalsalia.huyusdk.base.banner.IBannerADLoader;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.bytedance.banner.ByteDanceBannerADLoader;
import com.dalsalia.huyusdk.bytedance.banner.ByteDanceExpressBannerADLoader;
import com.dalsalia.huyusdk.bytedance.feed.ByteDanceFeedVideoADLoader;
import com.dalsalia.huyusdk.core.ADConfigManager;
import com.dalsalia.huyusdk.xm.banner.XmBannerADLoader;

/**
 * Banner ad shown in a container as soon as it loads. Sources: ByteDance style "express"
 * (default), "banner" or "draw" (a draw video in the banner place); Xiaomi banner.
 */
public class BannerAD {

    /**
     * The same container goes to every source's loader and later receives the shown banner.
     */
    public void loadBannerAD(final Activity activity, final ViewGroup container, ADSlot slot, final BannerListener listener) {
        new ADWaterfall(activity, slot, "banner") {
            @Override
            boolean load(ADConfigManager.Source source, ADSlot one, Attempt attempt) {
                IBannerADLoader loader;
                // Xiaomi is matched first, so a Xiaomi source's style is never looked at.
                if (ADConfigManager.XIAOMI.equals(source.network)) {
                    loader = new XmBannerADLoader();
                } else if (!ADConfigManager.BYTEDANCE.equals(source.network)) {
                    // Returning false makes ADWaterfall.next log the source and try the next one,
                    // with no request stat and no watchdog.
                    return false;
                } else if ("banner".equals(source.style)) {
                    loader = new ByteDanceBannerADLoader();
                } else if ("draw".equals(source.style)) {
                    loader = new ByteDanceFeedVideoADLoader();
                } else {
                    // Any ByteDance style other than "banner" or "draw", including an unknown one,
                    // gets the express loader.
                    loader = new ByteDanceExpressBannerADLoader();
                }
                // The attempt is the loader's callback: its first loadFinish or loadFailed wins,
                // and its watchdog fails the source if neither comes within waitTime.
                loader.loadBannerAD(activity, container, one, attempt);
                return true;
            }

            @Override
            void onLoaded(final Attempt attempt, IAD ad, boolean cached) {
                IBannerAD banner = (IBannerAD) ad;
                // The listener is set before show, so any event that show raises already reaches
                // it.
                banner.setBannerListener(new BannerListenerWithAD() {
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
                        // A dismiss carries no ad, so its stat is sent without the ad's extra.
                        attempt.stat("close", null);
                        listener.onADDismissed();
                    }
                });
                // The cached flag is ignored, and every loaded banner is shown at once.
                banner.show(container);
            }

            @Override
            void onNoAD(ADError error) {
                // Reached when every source has failed or been skipped, or when the activity is
                // finishing.
                listener.onNoAD(error);
            }
        }.start(ADConfigManager.BYTEDANCE, "express");
    }
}
