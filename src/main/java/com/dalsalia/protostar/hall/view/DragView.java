/*
 * Dragging moves the view by translation, not by layout. ACTION_DOWN records the raw pointer
 * position and the current translation. Once the finger moves past the touch slop, the drag begins
 * and FrameLayout's own touch handling is cancelled, so no click fires. Each move is clamped to
 * the parent's bounds, or to the screen size from init while the parent has no size. On release
 * only translationX is animated, to the nearer edge.
 */
package com.dalsalia.protostar.hall.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A floating button (the hall's sidebar) that the user can drag anywhere inside its parent; when
 * let go it slides to the nearer side edge. A touch that does not move is a click.
 */
public class DragView extends FrameLayout {
    private static final long SNAP_MS = 200;

    private final int mTouchSlop;
    private int mScreenWidth;
    private int mScreenHeight;
    private float mDownRawX;
    private float mDownRawY;
    /**
     * Translation at ACTION_DOWN; every move adds the raw finger delta to it, so the finger keeps
     * the same spot on the view.
     */
    private float mDownTranslationX;
    private float mDownTranslationY;
    private boolean mDragging;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Takes the screen size from activity, the bounds used while the parent is not laid out. */
    public void init(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never take the touch: the whole view drags and clicks.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap, so a new drag starts from where the view is now and does
                // not fight the animation.
                animate().cancel();
                mDragging = false;
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownTranslationX = getTranslationX();
                mDownTranslationY = getTranslationY();
                // Passing down to super starts the normal press and click tracking, which produces
                // the click on ACTION_UP if no drag began.
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // With a slop of 8 px, a move of (5, 5) is 7.07 px and stays a tap, while (6, 6)
                // is 8.49 px and starts the drag.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    // A synthetic cancel clears super's pressed state and its pending click, so
                    // releasing after a drag does not click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    // Raw screen coordinates are used because the view's own coordinates shift as
                    // its translation changes.
                    moveTo(mDownTranslationX + dx, mDownTranslationY + dy);
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            // A cancelled gesture also snaps, so the view never stays between the edges after a
            // drag.
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    snapToEdge();
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    private int boundWidth() {
        View parent = (View) getParent();
        return parent != null && parent.getWidth() > 0 ? parent.getWidth() : mScreenWidth;
    }

    private int boundHeight() {
        View parent = (View) getParent();
        return parent != null && parent.getHeight() > 0 ? parent.getHeight() : mScreenHeight;
    }

    /** Moves by translation, keeping the view inside the bounds. */
    private void moveTo(float translationX, float translationY) {
        // The bounds are in translation units: with left 100, right 200 and a parent 1080 wide,
        // translationX stays within [-100, 880].
        float minX = -getLeft();
        float maxX = boundWidth() - getRight();
        float minY = -getTop();
        float maxY = boundHeight() - getBottom();
        setTranslationX(Math.max(minX, Math.min(maxX, translationX)));
        setTranslationY(Math.max(minY, Math.min(maxY, translationY)));
    }

    private void snapToEdge() {
        // The centre is in parent coordinates: left 100, translation 300 and width 100 give 450,
        // which is below 540 in a 1080-wide parent, so the view goes to translation -100, the left
        // edge; Y is left unchanged.
        float center = getLeft() + getTranslationX() + getWidth() / 2f;
        float target = center < boundWidth() / 2f ? -getLeft() : boundWidth() - getRight();
        animate().translationX(target).setDuration(SNAP_MS).start();
    }
}
