package com.dalsalia.huyusdk.base.splash;

import android.app.Activity;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;

/** Loads a splash ad ({@link ISplashAD}) that is shown afterwards. */
public interface ISplashADLoader {
    void loadSplashAD(Activity activity, ADSlot adSlot, IADLoaderCallback callback);
}
