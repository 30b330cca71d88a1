package com.dalsalia.huyusdk.base.splash;

import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.util.ADError;

/** What a splash loader and its shown ad report to the ad layer. */
public interface SplashADListenerWithAD {
    void onNoAD(ADError error);

    /** cost: milliseconds the load took, as text. */
    void onADLoaded(IAD ad, String cost);

    void onADPresent(IAD ad);

    void onADClicked(IAD ad);

    void onADDismissed();
}
