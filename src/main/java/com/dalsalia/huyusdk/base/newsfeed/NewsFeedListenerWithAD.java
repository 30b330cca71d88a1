package com.dalsalia.huyusdk.base.newsfeed;

import android.view.View;

import com.dalsalia.huyusdk.base.util.ADError;

/** What a feed ad and its loader report to the ad layer. */
public interface NewsFeedListenerWithAD {
    void onNoAD(ADError error);

    void onADCreativeClick(View view, INewsFeedAD ad);

    void onADShow(INewsFeedAD ad);
}
