// Stand-in helper for the Pangle ad SDK stand-in: the plain labelled views its ads show, no ad network.
package com.bykv.vk.openvk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Builds the label views of the stand-in ads and runs their callbacks on the main thread. */
final class AdViews {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdViews() {
    }

    /** A grey box reading "广告" and the code id. */
    static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setMinHeight(dp(context, 50));
        return tv;
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Runs r on the main thread once the view is on a window (soon, if it already is). */
    static void whenShown(View view, final Runnable r) {
        if (view.isAttachedToWindow()) {
            MAIN.post(r);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                MAIN.post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
