package com.dalsalia.huyusdk.base.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;

/**
 * Loads a splash ad and shows it at once in the container, reporting through the listener with ad
 * as the ad. skipView is the caller's own skip control, hidden when the network shows its own.
 */
public interface IPortraitSplashADLoader {
    void loadSplashAD(Activity activity, ViewGroup container, View skipView, ADSlot adSlot,
                      SplashADListenerWithAD listener, IAD ad);
}
