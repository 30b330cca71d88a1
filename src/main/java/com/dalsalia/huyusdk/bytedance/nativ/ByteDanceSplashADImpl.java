/*
 * Wraps a ByteDance splash object as an ISplashAD. show() first routes the network's click, show,
 * skip and time-over events to the ad layer's listener, passing this wrapper as the ad, then
 * places the splash view in the container.
 */
package com.dalsalia.huyusdk.bytedance.nativ;

import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTSphObject;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.splash.ISplashAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;

/** A ByteDance splash ad: its own view with skip and countdown, shown in the container. */
public class ByteDanceSplashADImpl extends BaseAD implements ISplashAD {
    private final TTSphObject mSplash;

    public ByteDanceSplashADImpl(TTSphObject splash) {
        mSplash = splash;
    }

    @Override
    public void show(ViewGroup container, final SplashADListenerWithAD listener) {
        mSplash.setSplashInteractionListener(new TTSphObject.VfInteractionListener() {
            @Override
            public void onClicked(View view, int type) {
                listener.onADClicked(ByteDanceSplashADImpl.this);
            }

            @Override
            public void onShow(View view, int type) {
                listener.onADPresent(ByteDanceSplashADImpl.this);
            }

            // Skip and time-over both end in onADDismissed, so the listener can't tell them apart.
            @Override
            public void onSkip() {
                listener.onADDismissed();
            }

            @Override
            public void onTimeOver() {
                listener.onADDismissed();
            }
        });
        // Clears what the container held, then adds the splash view at -1 by -1, which is
        // MATCH_PARENT, so it fills the container.
        container.removeAllViews();
        container.addView(mSplash.getSplashView(), new ViewGroup.LayoutParams(-1, -1));
    }
}
