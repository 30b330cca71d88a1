// Stand-in for the abelhu pagerlayout snap helper: settles a PagerLayoutManager on whole pages, one page per fling.
package com.abelhu.pagerlayout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PagerSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager instanceof PagerLayoutManager) {
            PagerLayoutManager lm = (PagerLayoutManager) layoutManager;
            int page = lm.getPageOf(lm.getPosition(targetView));
            out[0] = page * lm.getPageWidth() - lm.getOffset();
        }
        return out;
    }

    /** The first item of the nearest page. */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerLayoutManager) || layoutManager.getChildCount() == 0) {
            return null;
        }
        PagerLayoutManager lm = (PagerLayoutManager) layoutManager;
        return lm.findViewByPosition(lm.getFirstPositionOfPage(lm.getCurrentPage()));
    }

    /** A fling moves one page in its direction from the page at the left edge. */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerLayoutManager) || layoutManager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        PagerLayoutManager lm = (PagerLayoutManager) layoutManager;
        int page = lm.getOffset() / lm.getPageWidth();
        if (velocityX > 0) {
            page++;
        }
        page = Math.max(0, Math.min(page, lm.getPageCount() - 1));
        return lm.getFirstPositionOfPage(page);
    }
}
