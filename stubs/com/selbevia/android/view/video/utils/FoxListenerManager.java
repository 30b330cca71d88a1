// Stand-in for the Fox ad SDK's listener hub: the messages it would pass to the SDK's ad listeners are logged.
package com.selbevia.android.view.video.utils;

import android.util.Log;

public class FoxListenerManager {
    private static final FoxListenerManager INSTANCE = new FoxListenerManager();

    public static FoxListenerManager getInstance() {
        return INSTANCE;
    }

    /** type e.g. "key_ad_clos" (the ad page closed), data the page's data, adKey the ad it belongs to. */
    public void sendMsg(String type, String data, String adKey) {
        Log.i("FoxSDK", type + " [" + adKey + "] " + data);
    }
}
