package com.dalsalia.huyusdk.base;

/**
 * Loader callback that is also told when the network answered, before the video is handed over.
 */
public interface IVideoADLoaderCallback extends IADLoaderCallback {
    void onADLoaded(String sid);
}
