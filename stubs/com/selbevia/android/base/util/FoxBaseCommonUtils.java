// Stand-in for the Fox ad SDK's common helpers: text test, its download notification, and its page report (logged only, no ad network).
package com.selbevia.android.base.util;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public class FoxBaseCommonUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Cancels the SDK's notification of the given id (e.g. "1", the download notification). */
    public static void cancelNotify(Context context, String id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            try {
                nm.cancel(Integer.parseInt(id));
            } catch (NumberFormatException ignored) {
                // not an id of ours
            }
        }
    }

    /** The SDK's report that an ad page of the slot was opened (type 1); logged here. */
    public static void postDataCheck(int type, String slotId) {
        Log.i("FoxSDK", "page check type " + type + " slot " + slotId);
    }
}
