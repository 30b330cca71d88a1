package com.dalsalia.protostar.unitygame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Full-screen layer that UnityPlayerActivity lays over its content to hold the feed ad. Its
 * children get FrameLayout.LayoutParams, whose size and margins showFeedAD sets to place the ad.
 * It does not take touches itself, so they reach the game below outside the ad.
 */
public class ResizeLayout extends FrameLayout {

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
