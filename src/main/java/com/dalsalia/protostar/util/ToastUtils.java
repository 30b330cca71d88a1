/*
 * Shows short toasts using the application context, falling back to MyApp.mContext when no context
 * is passed; a call made off the main thread is posted to HandlerUtil's handler instead of shown
 * directly.
 */
package com.dalsalia.protostar.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalsalia.protostar.app.MyApp;

/** Short toasts, shown on the main thread whichever thread asks. */
public class ToastUtils {

    public static void showToast(Context context, CharSequence text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Using the application context keeps the toast from holding on to an activity.
        Context ctx = context != null ? context.getApplicationContext() : MyApp.mContext;
        if (ctx == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        } else {
            HandlerUtil.getHandler().post(() -> Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(Context context, int resId) {
        // Resolves the string here and then reuses the text overload, which handles the context
        // and thread switching.
        Context ctx = context != null ? context : MyApp.mContext;
        if (ctx != null) {
            showToast(ctx, ctx.getString(resId));
        }
    }

    /** Shown only in debug builds ({@link GameConfig#isDebug}). */
    public static void debugToast(String text) {
        if (GameConfig.isDebug) {
            showToast(MyApp.mContext, text);
        }
    }
}
