package com.dalsalia.huyusdk.base.splash;

import com.dalsalia.huyusdk.base.util.ADError;

/** What the app hears about a splash ad it asked for. */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(ADError error);

    void onADPresent();

    void onADClicked();

    /** Milliseconds left before the splash closes itself. */
    void onADTick(long millisLeft);
}
