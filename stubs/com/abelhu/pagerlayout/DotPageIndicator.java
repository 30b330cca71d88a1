// Stand-in for the abelhu pagerlayout dot indicator: one dot per page of a sibling RecyclerView that uses PagerLayoutManager.
package com.abelhu.pagerlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Needs no wiring: before each frame it looks in its parent for a RecyclerView laid out by
 * {@link PagerLayoutManager} and follows that list's page count and current page. Nothing is
 * drawn for fewer than two pages.
 */
public class DotPageIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDot;
    private final float mGap;
    private int mCount;
    private int mCurrent;

    private final ViewTreeObserver.OnPreDrawListener mFollow = () -> {
        follow();
        return true;
    };

    public DotPageIndicator(Context context) {
        this(context, null);
    }

    public DotPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mDot = 6 * density;
        mGap = 6 * density;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mFollow);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mFollow);
        super.onDetachedFromWindow();
    }

    private void follow() {
        PagerLayoutManager lm = findLayoutManager();
        int count = lm == null ? 0 : lm.getPageCount();
        int current = lm == null ? 0 : Math.max(0, Math.min(lm.getCurrentPage(), count - 1));
        if (count != mCount) {
            mCount = count;
            mCurrent = current;
            requestLayout();
            invalidate();
        } else if (current != mCurrent) {
            mCurrent = current;
            invalidate();
        }
    }

    private PagerLayoutManager findLayoutManager() {
        if (!(getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RecyclerView
                    && ((RecyclerView) child).getLayoutManager() instanceof PagerLayoutManager) {
                return (PagerLayoutManager) ((RecyclerView) child).getLayoutManager();
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(mCount * mDot + Math.max(0, mCount - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(mDot) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount < 2) {
            return;
        }
        float total = mCount * mDot + (mCount - 1) * mGap;
        float x = (getWidth() - total) / 2 + mDot / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? Color.parseColor("#FF8A00") : Color.parseColor("#D8D8D8"));
            canvas.drawCircle(x, y, mDot / 2, mPaint);
            x += mDot + mGap;
        }
    }
}
