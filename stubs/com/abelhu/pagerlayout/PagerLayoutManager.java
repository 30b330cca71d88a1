// Stand-in for the abelhu pagerlayout layout manager: a grid of spans laid out in horizontal pages.
package com.abelhu.pagerlayout;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items fill rows left to right, each taking spanSize/spanCount of the width; a row that does not
 * fit the remaining page height starts the next page. Pages are as wide as the RecyclerView and
 * scroll horizontally (pair with {@link PagerSnapHelper}). A height that is not exact becomes the
 * height of all rows, capped by the parent.
 */
public class PagerLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /** Span size of the item at an adapter position. */
    public interface SpanSizeLookup {
        int getSpanSize(int position);
    }

    private final int mSpanCount;
    private final SpanSizeLookup mSpanSizeLookup;
    /** Item frames in content coordinates: page p starts at p * page width. */
    private final List<Rect> mFrames = new ArrayList<>();
    private int mPageCount;
    private int mOffset;
    private int mPendingPosition = RecyclerView.NO_POSITION;

    public PagerLayoutManager(int spanCount, SpanSizeLookup spanSizeLookup) {
        mSpanCount = Math.max(1, spanCount);
        mSpanSizeLookup = spanSizeLookup;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    int getPageWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    int getOffset() {
        return mOffset;
    }

    int getPageCount() {
        return mPageCount;
    }

    /** Page nearest to the current scroll position. */
    int getCurrentPage() {
        return Math.round(mOffset / (float) getPageWidth());
    }

    int getPageOf(int position) {
        return position >= 0 && position < mFrames.size() ? mFrames.get(position).left / getPageWidth() : 0;
    }

    int getFirstPositionOfPage(int page) {
        for (int i = 0; i < mFrames.size(); i++) {
            if (getPageOf(i) >= page) {
                return i;
            }
        }
        return mFrames.size() - 1;
    }

    private int spanSize(int position) {
        int span = mSpanSizeLookup == null ? 1 : mSpanSizeLookup.getSpanSize(position);
        return Math.max(1, Math.min(mSpanCount, span));
    }

    private void measureItem(View child, int width) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int w = Math.max(0, width - lp.leftMargin - lp.rightMargin);
        int hSpec = getChildMeasureSpec(getHeight(), View.MeasureSpec.UNSPECIFIED,
                lp.topMargin + lp.bottomMargin, lp.height, false);
        child.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), hSpec);
    }

    private int itemWidth(int position, int pageWidth) {
        return pageWidth * spanSize(position) / mSpanCount;
    }

    private int itemHeight(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    /**
     * Places every item; pageHeight <= 0 puts all rows on one page. The measured views go to keep,
     * or back to the recycler when keep is null. Returns the tallest page's content height.
     */
    private int computeFrames(RecyclerView.Recycler recycler, int count, int pageWidth, int pageHeight, List<View> keep) {
        mFrames.clear();
        int page = 0;
        int rowTop = 0;
        int rowHeight = 0;
        int usedSpans = 0;
        int tallest = 0;
        for (int i = 0; i < count; i++) {
            int span = spanSize(i);
            View child = recycler.getViewForPosition(i);
            measureItem(child, itemWidth(i, pageWidth));
            int h = itemHeight(child);
            if (keep != null) {
                keep.add(child);
            } else {
                recycler.recycleView(child);
            }
            if (usedSpans + span > mSpanCount) {
                rowTop += rowHeight;
                usedSpans = 0;
                rowHeight = 0;
            }
            if (usedSpans == 0 && pageHeight > 0 && rowTop > 0 && rowTop + h > pageHeight) {
                page++;
                rowTop = 0;
            }
            int left = page * pageWidth + pageWidth * usedSpans / mSpanCount;
            mFrames.add(new Rect(left, rowTop, left + itemWidth(i, pageWidth), rowTop + h));
            usedSpans += span;
            rowHeight = Math.max(rowHeight, h);
            tallest = Math.max(tallest, rowTop + rowHeight);
        }
        mPageCount = count == 0 ? 0 : page + 1;
        return tallest;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY || state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int paddingH = getPaddingLeft() + getPaddingRight();
        int width = chooseSize(widthSpec, paddingH, getMinimumWidth());
        int content = computeFrames(recycler, state.getItemCount(), Math.max(1, width - paddingH), 0, null);
        int height = chooseSize(heightSpec, getPaddingTop() + getPaddingBottom() + content, getMinimumHeight());
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            mFrames.clear();
            mPageCount = 0;
            mOffset = 0;
            return;
        }
        List<View> measured = new ArrayList<>(count);
        computeFrames(recycler, count, getPageWidth(), getHeight() - getPaddingTop() - getPaddingBottom(), measured);
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            mOffset = getPageOf(Math.min(mPendingPosition, count - 1)) * getPageWidth();
            mPendingPosition = RecyclerView.NO_POSITION;
        }
        mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
        Rect window = visibleWindow();
        for (int i = 0; i < count; i++) {
            if (Rect.intersects(window, mFrames.get(i))) {
                View child = measured.get(i);
                addView(child);
                layoutItem(child, mFrames.get(i));
            } else {
                recycler.recycleView(measured.get(i));
            }
        }
    }

    private Rect visibleWindow() {
        return new Rect(mOffset, 0, mOffset + getPageWidth(), Integer.MAX_VALUE);
    }

    private void layoutItem(View child, Rect frame) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = getPaddingLeft() + frame.left - mOffset + lp.leftMargin;
        int top = getPaddingTop() + frame.top + lp.topMargin;
        layoutDecorated(child, left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    private int maxOffset() {
        return Math.max(0, (mPageCount - 1) * getPageWidth());
    }

    /** Recycles children out of the visible window and adds the visible ones that are missing. */
    private void fill(RecyclerView.Recycler recycler) {
        Rect window = visibleWindow();
        boolean[] attached = new boolean[mFrames.size()];
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position < 0 || position >= mFrames.size() || !Rect.intersects(window, mFrames.get(position))) {
                removeAndRecycleView(child, recycler);
            } else {
                attached[position] = true;
            }
        }
        for (int i = 0; i < mFrames.size(); i++) {
            Rect frame = mFrames.get(i);
            if (attached[i] || !Rect.intersects(window, frame)) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureItem(child, frame.width());
            layoutItem(child, frame);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) {
            return 0;
        }
        int consumed = Math.max(-mOffset, Math.min(dx, maxOffset() - mOffset));
        mOffset += consumed;
        offsetChildrenHorizontal(-consumed);
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int target = getPageOf(targetPosition) * getPageWidth();
        return new PointF(Integer.signum(target - mOffset), 0);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOffset;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getPageWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return Math.max(1, mPageCount) * getPageWidth();
    }
}
