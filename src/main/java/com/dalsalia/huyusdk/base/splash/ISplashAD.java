package com.dalsalia.huyusdk.base.splash;

import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.IAD;

/** A splash ad loaded by an {@link ISplashADLoader}: it shows itself in the container. */
public interface ISplashAD extends IAD {
    void show(ViewGroup container, SplashADListenerWithAD listener);
}
