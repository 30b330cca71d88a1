package com.dalsalia.huyusdk.base.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;

/** Loads one banner of a network for a slot. */
public interface IBannerADLoader {
    void loadBannerAD(Activity activity, ViewGroup container, ADSlot adSlot, IADLoaderCallback callback);
}
