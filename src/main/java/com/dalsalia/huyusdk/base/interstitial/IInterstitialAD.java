package com.dalsalia.huyusdk.base.interstitial;

import android.app.Activity;

import com.dalsalia.huyusdk.base.IAD;

/** A loaded interstitial, shown over the activity given. */
public interface IInterstitialAD extends IAD {
    void showAD(Activity activity);

    void setInterstitialListener(InterstitialListenerWithAD listener);

    void destroy();
}
