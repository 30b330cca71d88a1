/*
 * Dims the whole view except a rounded hole over a target view, and draws a dashed white ring
 * around that hole. draw(target) stores the padded target rectangle in mHole and sets mHasHole,
 * and onDraw reads both. Before the first draw call, the whole view is dimmed.
 */
package com.dalsalia.protostar.hall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dark backdrop of a guide overlay with a lit hole around the view the guide points at.
 */
public class GuideBgView extends View {
    private static final int MASK = 0xB3000000;

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mHole = new RectF();
    private final float mRadius;
    private final float mPadding;
    private boolean mHasHole;

    public GuideBgView(Context context) {
        this(context, null);
    }

    public GuideBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes are given in dp and turned into pixels. At density 2, the corner radius is 24 px, the
     * padding 8 px and the ring 4 px wide.
     */
    public GuideBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 12 * density;
        mPadding = 4 * density;
        mMaskPaint.setColor(MASK);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mRingPaint.setColor(Color.WHITE);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * density);
        mRingPaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    /**
     * Cuts the hole around target and redraws.
     *
     * @return the hole in this view's coordinates
     */
    public RectF draw(View target) {
        int[] own = new int[2];
        int[] other = new int[2];
        getLocationOnScreen(own);
        target.getLocationOnScreen(other);
        // Subtracting the two screen positions gives the target's place in this view. With this
        // view at (0, 100), an 80 x 50 target at (40, 300) and 8 px padding, the hole is (32, 192,
        // 128, 258). The position is read only now, so a target that moves needs another call.
        float left = other[0] - own[0];
        float top = other[1] - own[1];
        mHole.set(left - mPadding, top - mPadding,
                left + target.getWidth() + mPadding, top + target.getHeight() + mPadding);
        mHasHole = true;
        invalidate();
        return new RectF(mHole);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        // Even-odd filling leaves unpainted the points that lie inside both the full rectangle and
        // the rounded hole, and that is what cuts the hole out of the mask.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mHasHole) {
            mPath.addRoundRect(mHole, mRadius, mRadius, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mMaskPaint);
        if (mHasHole) {
            canvas.drawRoundRect(mHole, mRadius, mRadius, mRingPaint);
        }
    }
}
