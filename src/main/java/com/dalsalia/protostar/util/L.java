package com.dalsalia.protostar.util;

import android.util.Log;

/**
 * The app's log helper. The first argument is the tag; the rest are joined into the message, e.g.
 * {@code L.i(TAG, "cost:", 12L)} logs "cost:12". A call with one argument logs it under the tag
 * {@link #TAG}. A Throwable given last is logged with its stack trace.
 */
public class L {
    public static final String TAG = "protostar";

    public static void v(String tag, Object... msgs) {
        log(Log.VERBOSE, tag, msgs);
    }

    public static void d(String tag, Object... msgs) {
        log(Log.DEBUG, tag, msgs);
    }

    public static void i(String tag, Object... msgs) {
        log(Log.INFO, tag, msgs);
    }

    public static void w(String tag, Object... msgs) {
        log(Log.WARN, tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        log(Log.ERROR, tag, msgs);
    }

    private static void log(int priority, String tag, Object... msgs) {
        if (msgs == null || msgs.length == 0) {
            msgs = new Object[]{tag};
            tag = TAG;
        }
        Throwable tr = null;
        int count = msgs.length;
        if (msgs[count - 1] instanceof Throwable) {
            tr = (Throwable) msgs[count - 1];
            count--;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(msgs[i]);
        }
        if (tr != null) {
            sb.append('\n').append(Log.getStackTraceString(tr));
        }
        Log.println(priority, tag == null ? TAG : tag, sb.toString());
    }
}
