/*
 * Bridges a loaded interaction ad to the interstitial interface. The constructor makes this
 * instance the ad's listener, showAD displays the ad over an activity, and its click, show and
 * dismiss callbacks become onADClicked, onADPresent and onADDismissed. Events that arrive before
 * setInterstitialListener are dropped because each callback checks for a null listener.
 */
package com.dalsalia.huyusdk.bytedance.interstitial;

import android.app.Activity;

import com.bykv.vk.openvk.TTInteractionVi;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialAD;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListenerWithAD;

public class ByteDanceInterstitialADImpl extends BaseAD implements IInterstitialAD, TTInteractionVi.ViInteractionListener {
    /**
     * Set once in the constructor and never reassigned; destroy does not release it.
     */
    private TTInteractionVi mIntersitialAD;
    private InterstitialListenerWithAD mInterstitialListener;

    public ByteDanceInterstitialADImpl(TTInteractionVi tt) {
        mIntersitialAD = tt;
        mIntersitialAD.setViInteractionListener(this);
    }

    @Override
    public void setInterstitialListener(InterstitialListenerWithAD listener) {
        mInterstitialListener = listener;
    }

    /**
     * Passes the caller's activity to the ad, so it may differ from the activity used when
     * loading.
     */
    @Override
    public void showAD(Activity activity) {
        if (mIntersitialAD != null) {
            mIntersitialAD.showInteractionVi(activity);
        }
    }

    @Override
    public void onClicked() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onADClicked(this);
        }
    }

    @Override
    public void onShow() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onADPresent(this);
        }

    }

    @Override
    public void onDismiss() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onADDismissed();
        }
    }

    @Override
    public void destroy() {

    }
}
