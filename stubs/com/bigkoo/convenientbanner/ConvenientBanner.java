// Stand-in for ConvenientBanner 2.0.x: a looping, auto-turning banner over androidx ViewPager with a dot indicator.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.dalsalia.protostar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout holding a ViewPager and, at its bottom, the dot row
 * {@code R.id.loPageTurningPoint} (RelativeLayout.LayoutParams). setPages builds one holder per
 * data item, in order. Listeners and {@link #getCurrentItem()} see real positions
 * (0..size-1), also while looping.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** Number of times the pages repeat while looping; the pager starts in the middle. */
    private static final int LOOP_ROUNDS = 300;

    private final ViewPager mViewPager;
    private final LinearLayout mPointLayout;
    private final List<ImageView> mPoints = new ArrayList<>();
    /** Per real position: the page made by setPages, then spares for a page shown twice at once. */
    private final List<List<Page<T>>> mPages = new ArrayList<>();
    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<T>> mCreator;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int[] mIndicatorRes;
    private boolean mCanLoop = true;
    private boolean mTurning;
    private boolean mWantTurning;
    private long mTurningTime;

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            if (!mTurning) {
                return;
            }
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(next >= adapter.getCount() ? 0 : next, next < adapter.getCount());
            }
            postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPointLayout = new LinearLayout(context);
        mPointLayout.setId(R.id.loPageTurningPoint);
        mPointLayout.setOrientation(LinearLayout.HORIZONTAL);
        mPointLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = Math.round(10 * getResources().getDisplayMetrics().density);
        addView(mPointLayout, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (mOnPageChangeListener != null && !mDatas.isEmpty()) {
                    mOnPageChangeListener.onPageScrolled(toReal(position), offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mDatas.isEmpty()) {
                    return;
                }
                int real = toReal(position);
                updatePoints(real);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Replaces the pages: one holder per item, created now and in order, each view built by
     * {@link Holder#createView}. {@link Holder#UpdateUI} runs whenever a page is shown.
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        mCreator = holderCreator;
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mPages.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            List<Page<T>> pages = new ArrayList<>();
            pages.add(new Page<T>(holderCreator.createHolder(), getContext()));
            mPages.add(pages);
        }
        resetAdapter(0);
        if (mIndicatorRes != null) {
            setPageIndicator(mIndicatorRes);
        }
        return this;
    }

    private void resetAdapter(int realItem) {
        mViewPager.setAdapter(new BannerAdapter());
        mViewPager.setCurrentItem(toVirtual(realItem), false);
        updatePoints(realItem);
    }

    private boolean looping() {
        return mCanLoop && mDatas.size() > 1;
    }

    private int toReal(int position) {
        return mDatas.isEmpty() ? 0 : position % mDatas.size();
    }

    private int toVirtual(int real) {
        if (!looping()) {
            return real;
        }
        int size = mDatas.size();
        return size * (LOOP_ROUNDS / 2) + real;
    }

    /** Dot images: [0] for the current page, [1] for the others. */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicator) {
        mIndicatorRes = page_indicator;
        mPointLayout.removeAllViews();
        mPoints.clear();
        if (page_indicator == null || page_indicator.length < 2) {
            return this;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView point = new ImageView(getContext());
            int pad = Math.round(4 * getResources().getDisplayMetrics().density);
            point.setPadding(pad, 0, pad, 0);
            mPointLayout.addView(point);
            mPoints.add(point);
        }
        updatePoints(getCurrentItem());
        return this;
    }

    private void updatePoints(int real) {
        if (mIndicatorRes == null || mIndicatorRes.length < 2) {
            return;
        }
        for (int i = 0; i < mPoints.size(); i++) {
            // Here [0] marks the current page's dot and [1] every other dot; the public
            // ConvenientBanner does the reverse, drawing the current dot with [1] and the rest
            // with [0], as in its own example {normal, focused}.
            mPoints.get(i).setImageResource(i == real ? mIndicatorRes[0] : mIndicatorRes[1]);
        }
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) mPointLayout.getLayoutParams();
        lp.removeRule(ALIGN_PARENT_LEFT);
        lp.removeRule(ALIGN_PARENT_RIGHT);
        lp.removeRule(CENTER_HORIZONTAL);
        lp.addRule(align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? ALIGN_PARENT_LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        mPointLayout.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        mPointLayout.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** Switches looping on or off, keeping the current page. */
    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        if (mCanLoop != canLoop) {
            int real = getCurrentItem();
            mCanLoop = canLoop;
            if (mViewPager.getAdapter() != null) {
                resetAdapter(real);
            }
        }
        return this;
    }

    /** Listener positions are real page positions. */
    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
        return this;
    }

    /** Turns to the next page every autoTurningTime ms until {@link #stopTurning()}. */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        stopTurning();
        mWantTurning = true;
        mTurning = true;
        mTurningTime = autoTurningTime;
        postDelayed(mTurnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        mWantTurning = false;
        removeCallbacks(mTurnTask);
    }

    /** Real position of the current page. */
    public int getCurrentItem() {
        return toReal(mViewPager.getCurrentItem());
    }

    public void setcurrentitem(int index) {
        if (index < 0 || index >= mDatas.size()) {
            mViewPager.setCurrentItem(Math.max(index, 0), false);
            return;
        }
        int current = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(current - toReal(current) + index, false);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Auto turning pauses while the user touches the banner.
        int action = ev.getActionMasked();
        if (mWantTurning) {
            if (action == MotionEvent.ACTION_DOWN) {
                mTurning = false;
                removeCallbacks(mTurnTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTurning = true;
                removeCallbacks(mTurnTask);
                postDelayed(mTurnTask, mTurningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) {
            removeCallbacks(mTurnTask);
            postDelayed(mTurnTask, mTurningTime);
        }
    }

    private static final class Page<T> {
        final Holder<T> holder;
        final View view;

        Page(Holder<T> holder, Context context) {
            this.holder = holder;
            this.view = holder.createView(context);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return looping() ? mDatas.size() * LOOP_ROUNDS : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int real = toReal(position);
            Page<T> page = null;
            for (Page<T> p : mPages.get(real)) {
                if (p.view.getParent() == null) {
                    page = p;
                    break;
                }
            }
            if (page == null) {
                // With few pages a looping pager can show the same real page twice at once.
                page = new Page<T>(mCreator.createHolder(), getContext());
                mPages.get(real).add(page);
            }
            container.addView(page.view);
            page.holder.UpdateUI(getContext(), real, mDatas.get(real));
            return page.view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
