// Stand-in for RollingText's RollingTextView: a TextView that sets the new text at once (no rolling), with its attrs read through the rollingtextview R.
package com.yy.mobile.rollingtextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

/**
 * Text, size, colour, style, gravity and shadow come from the usual android attributes, which
 * TextView applies itself; {@code app:duration} is the roll time in ms. The char order and the
 * strategy are kept only.
 */
public class RollingTextView extends TextView {

    private final StringBuilder mCharOrder = new StringBuilder();
    private long mAnimationDuration = 750L;
    private Strategy mCharStrategy = Strategy.CarryBitAnimation(Direction.SCROLL_DOWN);

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RollingTextView, defStyleAttr, 0);
        mAnimationDuration = a.getInt(R.styleable.RollingTextView_duration, (int) mAnimationDuration);
        a.recycle();
    }

    /** Adds characters to the order used for rolling, e.g. "0123456789". */
    public void addCharOrder(CharSequence order) {
        mCharOrder.append(order);
    }

    public void setAnimationDuration(long duration) {
        mAnimationDuration = duration;
    }

    public void setCharStrategy(Strategy strategy) {
        mCharStrategy = strategy;
    }
}
