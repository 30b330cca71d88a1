// Stand-in for the qicode BezierMaskView: a FrameLayout clipped to a shape whose bottom edge is a quadratic Bezier bulge.
package com.qicode.beziermask;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

/**
 * Background and children are drawn inside the mask: straight top and sides, and a bottom edge
 * that curves down from the corners to the full height in the middle.
 * {@link #updateBubble()} lets the bulge swell again.
 */
public class BezierMaskView extends FrameLayout {

    private final Path mMask = new Path();
    private final float mMaxBulge;
    private float mBulge;
    private ValueAnimator mAnimator;

    public BezierMaskView(Context context) {
        this(context, null);
    }

    public BezierMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxBulge = 28 * getResources().getDisplayMetrics().density;
        mBulge = mMaxBulge;
        setWillNotDraw(false);
    }

    /** Replays the bulge: it grows from flat to full with a small overshoot. */
    public void updateBubble() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, mMaxBulge);
        mAnimator.setDuration(600L);
        mAnimator.setInterpolator(new OvershootInterpolator());
        mAnimator.addUpdateListener(a -> {
            mBulge = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float side = h - mBulge;
        mMask.reset();
        mMask.moveTo(0, 0);
        mMask.lineTo(w, 0);
        mMask.lineTo(w, side);
        // The curve passes through (w / 2, h) because its control point sits at h + bulge.
        mMask.quadTo(w / 2f, h + mBulge, 0, side);
        mMask.close();
        int save = canvas.save();
        canvas.clipPath(mMask);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.end();
        }
        super.onDetachedFromWindow();
    }
}
