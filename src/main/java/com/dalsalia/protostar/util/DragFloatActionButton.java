/*
 * Touch events drive the drag. Each move sets the view's position to its start point plus the
 * finger's screen offset, kept inside the parent. Down records the start, move turns into a drag
 * after the slop, and up or cancel ends the drag. Touches that never drag fall through to the
 * image view, so clicks still fire.
 */
package com.dalsalia.protostar.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating button that can be dragged around its parent. On release it slides to the nearer
 * side edge. A touch that does not move beyond the touch slop is a plain click.
 */
public class DragFloatActionButton extends AppCompatImageView {
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mStartX;
    private float mStartY;
    private boolean mDragging;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The slop is the distance in pixels, scaled for this device, that a finger may move
        // before the touch counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A view that is not clickable gets no events after DOWN, so this keeps MOVE and UP
        // coming.
        setClickable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because view-relative ones shift as the view
                // itself moves.
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = getX();
                mStartY = getY();
                mDragging = false;
                // Stops an edge slide that is still running, so getX is the view's current
                // position.
                animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // For example, with a slop of 24, moving dx 15 and dy 20 gives 25 > 24, so the
                // drag starts.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    cancelLongPress();
                    setPressed(false);
                }
                if (mDragging && parent != null) {
                    // The largest X is the parent's width minus this view's width.
                    setX(clamp(mStartX + dx, parent.getWidth() - getWidth()));
                    setY(clamp(mStartY + dy, parent.getHeight() - getHeight()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    setPressed(false);
                    if (parent != null) {
                        // The view's centre is compared with the parent's centre, e.g. a view 120
                        // wide at x 400 in a parent 1080 wide has its centre at 460 < 540, so it
                        // slides to 0.
                        boolean toLeft = getX() + getWidth() / 2f < parent.getWidth() / 2f;
                        animate().x(toLeft ? 0 : parent.getWidth() - getWidth()).setDuration(200).start();
                    }
                    // Consuming the UP skips the parent class, so a drag never fires a click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private static float clamp(float value, float max) {
        // If the view is larger than its parent, max is below 0 and the position becomes 0.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
