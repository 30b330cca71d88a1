/*
 * Lays out up to nine images in a three-column grid of square cells. setImagesData keeps a copy of
 * at most nine items and asks the adapter for more ImageViews when there are fewer cells than
 * items. It then fills or hides the cells in order, and onMeasure and onLayout size every cell
 * from the view's width.
 */
package com.dalsalia.protostar.hall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.hall.adapter.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine images in a 3 x 3 grid, as on a folder's icon. Cells of null items stay empty; the
 * others get a light cell background under their image.
 */
public class NineGridImageView<T> extends ViewGroup {
    private static final int COLUMNS = 3;
    private static final int MAX = COLUMNS * COLUMNS;

    private final int mGap;
    private NineGridImageViewAdapter<T> mAdapter;
    private final List<ImageView> mCells = new ArrayList<>();
    private List<T> mData = new ArrayList<>();

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGap = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Cells built by an earlier adapter are dropped, so the next setImagesData builds them all
     * with the new one. Setting the same adapter again keeps them.
     */
    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        if (mAdapter != adapter) {
            mAdapter = adapter;
            removeAllViews();
            mCells.clear();
        }
    }

    /** Shows the first nine items; the grid becomes visible. */
    public void setImagesData(List<T> data) {
        setVisibility(View.VISIBLE);
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data.subList(0, Math.min(MAX, data.size())));
        // Without an adapter, the items are kept but no cells exist, though onMeasure still
        // reserves height for their rows.
        if (mAdapter == null) {
            return;
        }
        // Cells are only ever added here. Extra cells left from a longer earlier list are set to
        // GONE and reused next time.
        while (mCells.size() < mData.size()) {
            ImageView cell = mAdapter.generateImageView(getContext());
            mCells.add(cell);
            addView(cell, generateDefaultLayoutParams());
        }
        for (int i = 0; i < mCells.size(); i++) {
            ImageView cell = mCells.get(i);
            if (i < mData.size()) {
                T item = mData.get(i);
                cell.setVisibility(View.VISIBLE);
                // Resource 0 clears the background, so the cell of a null item shows nothing.
                cell.setBackgroundResource(item == null ? 0 : R.drawable.shape_ngiv_cell);
                mAdapter.onDisplayImage(getContext(), cell, item);
            } else {
                cell.setVisibility(View.GONE);
            }
        }
        requestLayout();
    }

    private int cellSize(int width) {
        // With a 300 px width, no padding and a 6 px gap, each cell is (300 - 12) / 3 = 96 px. The
        // max keeps the result at 0 when the width is too narrow for the gaps.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - mGap * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Rows round up: 4 items give (4 + 2) / 3 = 2 rows, so with 96 px cells and a 6 px gap the
        // height is 2 * 96 + 6 = 198 plus padding. No items give padding only.
        int rows = (Math.min(mData.size(), MAX) + COLUMNS - 1) / COLUMNS;
        int height = rows * cell + Math.max(0, rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Child i sits in column i % 3 and row i / 3. The visible cells come first and in data
            // order, because setImagesData fills them from index 0.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mGap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mGap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
