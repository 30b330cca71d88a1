/*
 * Copies text to the system clipboard through the application context kept in MyApp.
 */
package com.dalsalia.protostar.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dalsalia.protostar.app.MyApp;

public class ClipboardUtil {

    /** Puts text on the system clipboard as plain text. */
    public static void copyStr(String text) {
        ClipboardManager cm = (ClipboardManager) MyApp.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null, and then nothing is copied.
        if (cm != null) {
            // The clip is labelled "text", and a null string is stored as empty.
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}
