package com.dalsalia.huyusdk.base.newsfeed;

import android.view.View;

import com.dalsalia.huyusdk.base.util.ADError;

/** What the app hears about a feed ad it asked for. */
public interface NewsFeedADListener {
    void onNoAD(ADError error);

    void onFeedADLoaded(INewsFeedAD ad);

    void onADCreativeClick(View view);

    void onADShow();
}
