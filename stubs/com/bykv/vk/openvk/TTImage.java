// Stand-in for the Pangle ad SDK's ad image (its URL).
package com.bykv.vk.openvk;

public class TTImage {
    private final String mUrl;

    public TTImage(String url) {
        mUrl = url;
    }

    public String getImageUrl() {
        return mUrl;
    }
}
