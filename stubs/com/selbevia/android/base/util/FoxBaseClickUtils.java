// Stand-in for the Fox ad SDK's click guard: drops taps that come too soon after the last one.
package com.selbevia.android.base.util;

import android.os.SystemClock;

public class FoxBaseClickUtils {
    private static final long MIN_INTERVAL = 1000;
    private static long sLastClick;

    /** True when the last accepted tap was less than a second ago; otherwise this tap is accepted. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClick != 0 && now - sLastClick < MIN_INTERVAL) {
            return true;
        }
        sLastClick = now;
        return false;
    }
}
