// Stand-in helper for the Xiaomi Mimo ad SDK stand-in: the plain labelled views its ads show, no ad network.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class MimoViews {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MimoViews() {
    }

    static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
        tv.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return tv;
    }

    /** Runs r on the main thread once the view is on a window. */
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
