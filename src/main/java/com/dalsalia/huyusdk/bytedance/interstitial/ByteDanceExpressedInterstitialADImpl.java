/*
 * Wraps a rendered express object as an interstitial ad and turns its interaction callbacks into
 * InterstitialListenerWithAD events. The constructor registers this instance as the object's
 * interaction listener, so after showAD opens the popup, the show and click callbacks come back
 * here. On show, ad details fetched through ByteDanceUtils are written into the extra map
 * inherited from BaseAD before the presentation event is sent.
 */
package com.dalsalia.huyusdk.bytedance.interstitial;

import android.app.Activity;
import android.view.View;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialAD;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListenerWithAD;
import com.dalsalia.huyusdk.bytedance.ByteDanceUtils;

import java.util.Map;

public class ByteDanceExpressedInterstitialADImpl extends BaseAD implements IInterstitialAD, TTNtExpressObject.ExpressNtInteractionListener {
    private Activity mActivity;

    public ByteDanceExpressedInterstitialADImpl(TTNtExpressObject expressOb, Activity activity) {
        mExpressOb = expressOb;
        mExpressOb.setExpressInteractionListener(this);
        mActivity = activity;
    }

    @Override
    public void onRenderFail(View view, String s, int i) {

    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {

    }

    @Override
    public void onClicked(View view, int i) {
        if (mInterstitialListener != null)
            mInterstitialListener.onADClicked(this);
    }

    @Override
    public void onShow(View view, int i) {
        // onADPresent fires only when a listener is set and BaseAD returns a non-null extra map;
        // otherwise the show goes unreported.
        if (mInterstitialListener != null) {
            Map<String, Object> extra = getExtra();
            if (extra != null) {
                // These are the same four keys the plain interstitial loader fills, but here each
                // helper is passed 1 where that loader passes 0.
                extra.put("title", ByteDanceUtils.getTitle(mActivity,mExpressOb,1));
                extra.put("desc", ByteDanceUtils.getDesc(mActivity,mExpressOb,1));
                extra.put("image_url", ByteDanceUtils.getImageUrl(mActivity,mExpressOb,1));
                extra.put("download_url", ByteDanceUtils.getDownLoadUrl(mActivity,mExpressOb,1));
                setExtra(extra);
                mInterstitialListener.onADPresent(this);

            }
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * mExpressOb is assigned in the constructor; the listener is set only by
     * setInterstitialListener, so clicks or shows before that call are dropped.
     */
    private TTNtExpressObject mExpressOb;
    private InterstitialListenerWithAD mInterstitialListener;

    @Override
    public void showAD(Activity activity) {
        if (mExpressOb != null)
            mExpressOb.showInteractionExpress(activity);
    }

    @Override
    public void setInterstitialListener(InterstitialListenerWithAD listener) {
        mInterstitialListener = listener;
    }
}
