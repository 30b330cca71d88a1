/*
 * Adapts a loaded full-screen video object to the interstitial interface by registering itself as
 * the video's interaction listener in the constructor. Show, video-bar click and video-complete
 * callbacks become the matching listener events, while both close and skip are reported as
 * onADDismissed. Each callback checks for a null listener, so events arriving before
 * setInterstitialListener are discarded.
 */
package com.dalsalia.huyusdk.bytedance.interstitial;

import android.app.Activity;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialAD;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListenerWithAD;

public class ByteDanceFullScreenVideoADImpl extends BaseAD implements IInterstitialAD, TTFullVideoObject.FullVideoVsInteractionListener {

    private TTFullVideoObject mFullScreenVideoOb;
    private InterstitialListenerWithAD mInterstitialListener;

    public ByteDanceFullScreenVideoADImpl(TTFullVideoObject ttFullScreenVideoVf) {
        mFullScreenVideoOb = ttFullScreenVideoVf;
        mFullScreenVideoOb.setFullScreenVideoAdInteractionListener(this);

    }

    @Override
    public void showAD(Activity activity) {
        // No null check is needed here because the constructor has already dereferenced the video
        // object.
        mFullScreenVideoOb.showFullVideoVs(activity);
    }

    @Override
    public void setInterstitialListener(InterstitialListenerWithAD listener) {
        this.mInterstitialListener = listener;
    }



    @Override
    public boolean isExpired() {
        return super.isExpired();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onShow() {
        if (mInterstitialListener!=null){
            mInterstitialListener.onADPresent(this);
        }
    }

    @Override
    public void onVideoBarClick() {
        if (mInterstitialListener!=null){
            mInterstitialListener.onADClicked(this);
        }
    }

    @Override
    public void onClose() {
        if (mInterstitialListener!=null){
            mInterstitialListener.onADDismissed();
        }
    }

    @Override
    public void onVideoComplete() {
        if (mInterstitialListener!=null)
            mInterstitialListener.onVideoComplete(this);
    }

    /**
     * A skip is reported exactly like a close, without onVideoComplete, so the listener sees no
     * difference between a skipped and a closed video.
     */
    @Override
    public void onSkippedVideo() {
        if (mInterstitialListener!=null){
            mInterstitialListener.onADDismissed();
        }
    }
}
