package com.dalsalia.protostar.util;

import android.content.Context;

public class DensityUtils {

    /** dp to whole pixels for the context's display density, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
