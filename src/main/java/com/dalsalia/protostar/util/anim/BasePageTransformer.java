package com.dalsalia.protostar.util.anim;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Position -1 or below, or 1 and above, goes to other(). (-1, 0) goes to touch2Left and
        // [0, 1) to touch2Right. Exactly -1 also goes to other().
        final float a = position;
        if (a <= -1 || a >= 1) {
            other(page, a);
        } else if (a < 1) {
            if (a > -1 && a < 0) {
                touch2Left(page, a);
            } else if (a >= 0 && a < 1) {
                touch2Right(page, a);
            }
        }
    }

    public abstract void touch2Left(View page, float a);

    public abstract void touch2Right(View page, float a);

    public abstract void other(View page, float a);
}
