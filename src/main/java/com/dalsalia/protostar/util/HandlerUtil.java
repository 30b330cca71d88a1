/*
 * Hands out one Handler bound to the main looper, created on the first call; synchronized so
 * concurrent first calls create only one.
 */
package com.dalsalia.protostar.util;

import android.os.Handler;
import android.os.Looper;

/** The app's shared main-thread Handler. */
public class HandlerUtil {
    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
