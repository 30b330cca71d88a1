package com.dalsalia.huyusdk.base.interstitial;

import android.app.Activity;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;

/** Loads one interstitial of a network for a slot. */
public interface IInterstitialADLoader {
    void loadInterstitialAD(Activity activity, ADSlot adSlot, IADLoaderCallback callback);
}
