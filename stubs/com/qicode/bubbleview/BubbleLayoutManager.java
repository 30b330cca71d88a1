// Stand-in for the qicode BubbleLayoutManager: scatters items over the RecyclerView without overlaps, keeping clear of excluded views.
package com.qicode.bubbleview;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Every item is shown (no scrolling). Each item gets a spot picked from a fixed pseudo-random
 * sequence: the first spot that overlaps neither placed items nor excluded areas wins. Spots stay
 * the same until the item set, the size or the excluded areas change.
 */
public class BubbleLayoutManager extends RecyclerView.LayoutManager {

    private static final int TRIES = 40;

    private final List<Rect> mExcluded = new ArrayList<>();
    private final SparseArray<Rect> mSpots = new SparseArray<>();
    private RecyclerView mRecyclerView;
    private int mSpotsWidth;
    private int mSpotsHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    /**
     * Keeps bubbles off the view's current area, widened by margin px on every side. The view
     * must be laid out; its position is taken relative to the RecyclerView.
     */
    public void exclude(View view, int margin) {
        if (mRecyclerView == null || view == null) {
            return;
        }
        int[] rv = new int[2];
        int[] v = new int[2];
        mRecyclerView.getLocationInWindow(rv);
        view.getLocationInWindow(v);
        Rect area = new Rect(v[0] - rv[0], v[1] - rv[1], v[0] - rv[0] + view.getWidth(), v[1] - rv[1] + view.getHeight());
        area.inset(-margin, -margin);
        mExcluded.add(area);
        mSpots.clear();
        requestLayout();
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        mSpots.clear();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0 || state.isPreLayout()) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        if (mSpotsWidth != getWidth() || mSpotsHeight != getHeight()) {
            mSpots.clear();
            mSpotsWidth = getWidth();
            mSpotsHeight = getHeight();
        }
        List<Rect> placed = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            Rect spot = mSpots.get(i);
            if (spot == null || spot.width() != w || spot.height() != h) {
                spot = findSpot(i, w, h, left, top, right, bottom, placed);
                mSpots.put(i, spot);
            }
            placed.add(spot);
            layoutDecoratedWithMargins(child, spot.left, spot.top, spot.right, spot.bottom);
        }
    }

    private Rect findSpot(int position, int w, int h, int left, int top, int right, int bottom, List<Rect> placed) {
        Random random = new Random(31L * position + 7);
        int spanX = Math.max(1, right - left - w);
        int spanY = Math.max(1, bottom - top - h);
        Rect spot = new Rect();
        for (int t = 0; t < TRIES; t++) {
            int x = left + random.nextInt(spanX);
            int y = top + random.nextInt(spanY);
            spot.set(x, y, x + w, y + h);
            if (isFree(spot, placed)) {
                break;
            }
        }
        return spot;
    }

    private boolean isFree(Rect spot, List<Rect> placed) {
        for (Rect r : placed) {
            if (Rect.intersects(r, spot)) {
                return false;
            }
        }
        for (Rect r : mExcluded) {
            if (Rect.intersects(r, spot)) {
                return false;
            }
        }
        return true;
    }
}
