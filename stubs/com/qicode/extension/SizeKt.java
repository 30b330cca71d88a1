// Stand-in for the qicode size extensions (Kotlin file Size.kt, so Java calls SizeKt): dp to px.
package com.qicode.extension;

import android.content.res.Resources;

public final class SizeKt {

    private SizeKt() {
    }

    /** value dp in pixels, by the system display density. */
    public static float getDp(int value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }
}
