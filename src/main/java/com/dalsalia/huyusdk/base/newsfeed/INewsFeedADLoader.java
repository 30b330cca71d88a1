package com.dalsalia.huyusdk.base.newsfeed;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;

/** Loads one feed ad of a network for a slot. */
public interface INewsFeedADLoader {
    void loadNewsFeedAD(Activity activity, ViewGroup container, ADSlot adSlot, IADLoaderCallback callback,
                        NewsFeedListenerWithAD listener);
}
