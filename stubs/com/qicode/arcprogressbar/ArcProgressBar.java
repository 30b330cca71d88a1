// Stand-in for the qicode ArcProgressBar: a 270-degree arc with a main and a sub progress, animated on change.
package com.qicode.arcprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * {@link #progress(int)} and {@link #subProgress(int)} animate to the new value; the getters
 * return the value drawn right now, so they differ from the target while the animation runs.
 */
public class ArcProgressBar extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final long ANIM_MILLIS = 1000L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private final float mStroke;
    private int mProgressMax = 100;
    private int mSubProgressMax = 100;
    private int mProgress;
    private int mSubProgress;
    private ValueAnimator mProgressAnim;
    private ValueAnimator mSubProgressAnim;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStroke = 10 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStroke);
    }

    public void setProgressMax(int max) {
        mProgressMax = Math.max(1, max);
        invalidate();
    }

    public int getProgressMax() {
        return mProgressMax;
    }

    public void setSubProgressMax(int max) {
        mSubProgressMax = Math.max(1, max);
        invalidate();
    }

    public int getSubProgressMax() {
        return mSubProgressMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getSubProgress() {
        return mSubProgress;
    }

    /** Animates the main progress to value. */
    public void progress(int value) {
        if (mProgressAnim != null) {
            mProgressAnim.cancel();
        }
        mProgressAnim = animate(mProgress, value, true);
    }

    /** Animates the sub progress to value. */
    public void subProgress(int value) {
        if (mSubProgressAnim != null) {
            mSubProgressAnim.cancel();
        }
        mSubProgressAnim = animate(mSubProgress, value, false);
    }

    private ValueAnimator animate(int from, int to, final boolean main) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIM_MILLIS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            if (main) {
                mProgress = (int) a.getAnimatedValue();
            } else {
                mSubProgress = (int) a.getAnimatedValue();
            }
            invalidate();
        });
        animator.start();
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mStroke / 2;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        float left = getPaddingLeft() + (w - size) / 2;
        float top = getPaddingTop() + (h - size) / 2;
        mArc.set(left + half, top + half, left + size - half, top + size - half);
        drawArc(canvas, Color.parseColor("#33FFFFFF"), 1f);
        drawArc(canvas, Color.parseColor("#FFD27F"), mProgress / (float) mProgressMax);
        drawArc(canvas, Color.parseColor("#FF8A00"), mSubProgress / (float) mSubProgressMax);
    }

    private void drawArc(Canvas canvas, int color, float fraction) {
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (fraction <= 0f) {
            return;
        }
        mPaint.setColor(color);
        canvas.drawArc(mArc, START_ANGLE, SWEEP_ANGLE * fraction, false, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mProgressAnim != null) {
            mProgressAnim.end();
        }
        if (mSubProgressAnim != null) {
            mSubProgressAnim.end();
        }
        super.onDetachedFromWindow();
    }
}
