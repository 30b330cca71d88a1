package com.dalsalia.huyusdk.base.video;

import android.app.Activity;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;

/** Loads one rewarded video of a network for a slot. */
public interface IVideoADLoader {
    void loadVideoAD(Activity activity, ADSlot adSlot, IADLoaderCallback callback, IVideoADListenerWithAD listener);
}
