package com.dalsalia.protostar.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class AbScreenUtils {

    /** Screen width, in dp when isDp is set, otherwise in pixels. */
    public static int getScreenWidth(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isDp ? (int) (dm.widthPixels / dm.density + 0.5f) : dm.widthPixels;
    }
}
