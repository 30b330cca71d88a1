package com.dalsalia.huyusdk.base.interstitial;

import com.dalsalia.huyusdk.base.util.ADError;

/** What the app hears about an interstitial it asked for. */
public interface InterstitialListener {
    void onADDismissed();

    void onNoAD(ADError error);

    void onADPresent();

    void onADClicked();
}
