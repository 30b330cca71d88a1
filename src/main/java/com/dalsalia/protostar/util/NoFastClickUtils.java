package com.dalsalia.protostar.util;

import android.os.SystemClock;

/** Drops repeated clicks: a click counts only when enough time has passed since the last one that counted. */
public class NoFastClickUtils {
    private static final long MIN_DELAY = 1000;
    private static long sLastClickTime;

    /** True when the click may go ahead (at least one second after the last accepted click). */
    public static boolean validClick() {
        return validClick(MIN_DELAY);
    }

    /** True when at least intervalMs have passed since the last accepted click. */
    public static synchronized boolean validClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < intervalMs) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
