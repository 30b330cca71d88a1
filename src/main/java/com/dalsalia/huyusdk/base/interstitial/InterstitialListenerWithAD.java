package com.dalsalia.huyusdk.base.interstitial;

import com.dalsalia.huyusdk.base.IAD;

/** What a shown interstitial reports to the ad layer. */
public interface InterstitialListenerWithAD {
    void onADClicked(IAD ad);

    void onADPresent(IAD ad);

    void onADDismissed();

    /** Full-screen video interstitials only: the video played to its end. */
    void onVideoComplete(IAD ad);
}
