package com.dalsalia.protostar.util.anim;

import android.view.View;

/**
 * Pages overlap while swiping: the page leaving to the left stays in place, shrinking and fading a
 * little, and the next page slides in over it from the right.
 */
public class PageTransformerOverlap extends BasePageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void touch2Left(View page, float a) {
        // a runs from 0 to -1 as the page leaves: undo the pager's slide so it stays put.
        float f = -a;
        page.setTranslationX(page.getWidth() * f);
        float scale = 1 - (1 - MIN_SCALE) * f;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - (1 - MIN_ALPHA) * f);
    }

    @Override
    public void touch2Right(View page, float a) {
        reset(page);
    }

    @Override
    public void other(View page, float a) {
        reset(page);
    }

    private static void reset(View page) {
        page.setTranslationX(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setAlpha(1);
    }
}
