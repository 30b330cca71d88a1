package com.dalsalia.huyusdk.base;

/**
 * How a network loader answers one load: the ad with the source id it came from, or the reason it
 * failed. cached is true when the ad is ready to be shown later (preloaded or cached).
 */
public interface IADLoaderCallback {
    void loadFinish(String sid, IAD ad, boolean cached);

    void loadFailed(String sid, String message);
}
