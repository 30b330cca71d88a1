package com.dalsalia.protostar.util;

import android.content.Context;
import android.util.TypedValue;

public class ScreenDensity {

    /** dp to pixels for the context's display metrics, unrounded. */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
