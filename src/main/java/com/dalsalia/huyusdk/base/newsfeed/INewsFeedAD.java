package com.dalsalia.huyusdk.base.newsfeed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.IAD;

import java.util.List;

/**
 * A loaded feed ad. A template ad ({@link #isTemplate()}) is drawn by the network: the app places
 * {@link #getAdView()}; otherwise the app draws it from the title, description and images. Either
 * way the app registers the views whose clicks count.
 */
public interface INewsFeedAD extends IAD {
    View getAdView();

    String getIcon();

    String getTitle();

    String getDescription();

    List<String> getImageList();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews);

    void setActivityForDownloadApp(Activity activity);

    void setNewsFeedListener(NewsFeedListenerWithAD listener);

    int getInteractionType();

    /** 1 big picture, 2 small picture, 3 group of pictures, 4 video, 5 other. */
    int getImageMode();

    String getVideoUrl();

    String getVideoCoverImageUrl();

    void reportAdVideoPlayStart();

    void reportAdVideoPlayEnd();

    String getAdActionDescription();

    String getAdSource();

    boolean sdkRender();

    void destroy();

    /** The network the ad came from, e.g. "bytedance". */
    String source();

    void resume();

    boolean isTemplate();
}
