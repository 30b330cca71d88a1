package com.dalsalia.huyusdk.base;

/**
 * Loader callback that is also told when the network answered, before the ad is handed over.
 */
public interface INewsFeedADLoaderCallback extends IADLoaderCallback {
    void onADLoaded(String sid);
}
