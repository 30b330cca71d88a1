// Stand-in for the EasyNavigation bottom tab bar: a ViewPager of the given fragments above a row of icon/title tabs with hint dots and message badges.
package com.next.easynavigition.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Set up with the chained setters and {@link #build()}. The bar works on the fragment list it is
 * given (the same list object), so {@link #replaceFragment} is seen by its owner too. Tab icons are
 * {@link SVGAImageView}s, so an animation can be shown in the raised centre tab.
 */
public class EasyNavigitionBar extends LinearLayout {

    /** Called before a tab click switches pages; returning true consumes the click. */
    public interface OnTabClickListener {
        boolean onTabClickEvent(View view, int position);
    }

    public interface OnPageSelectListener {
        void onPageSelect(int position);
    }

    /** Fixed pager id, so the fragment manager finds its container again after a restore. */
    private static final int PAGER_ID = 0x0EA50001;
    /**
     * Tab text colours are fixed here. So are the icon size, bar height and badge colour used
     * below. The EasyNavigation library lets each of these be set through its chained setters, for
     * example normalTextColor and selectTextColor.
     */
    private static final int TEXT_NORMAL = Color.parseColor("#666666");
    private static final int TEXT_SELECT = Color.parseColor("#333333");
    private static final int POINT_COLOR = Color.parseColor("#FF3B30");

    private final NavViewPager mViewPager;
    private final LinearLayout mTabLayout;
    private final List<ImageView> mImageViewList = new ArrayList<>();
    private final List<TextView> mTitleViewList = new ArrayList<>();
    private final List<View> mHintPointList = new ArrayList<>();
    private final List<TextView> mMsgPointList = new ArrayList<>();
    private final Map<Fragment, Long> mItemIds = new IdentityHashMap<>();
    private long mNextItemId;

    private String[] mTitleItems = new String[0];
    private int[] mNormalIconItems = new int[0];
    private int[] mSelectIconItems = new int[0];
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private boolean mAddAsFragment;
    private int mMode;
    private Animation mAnim;
    private boolean mAddAlignBottom;
    private boolean mCanScroll = true;
    private OnTabClickListener mOnTabClickListener;
    private OnPageSelectListener mOnPageSelectListener;
    private int mCenterIndex = -1;
    private int mSelected;

    public EasyNavigitionBar(Context context) {
        this(context, null);
    }

    public EasyNavigitionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClipChildren(false);
        mViewPager = new NavViewPager(context);
        mViewPager.setId(PAGER_ID);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(HORIZONTAL);
        mTabLayout.setBackgroundColor(Color.WHITE);
        mTabLayout.setClipChildren(false);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
                if (mAnim != null && position < mImageViewList.size()) {
                    mImageViewList.get(position).startAnimation(mAnim);
                }
                if (mOnPageSelectListener != null) {
                    mOnPageSelectListener.onPageSelect(position);
                }
            }
        });
    }

    public EasyNavigitionBar titleItems(String[] titleItems) {
        mTitleItems = titleItems == null ? new String[0] : titleItems;
        return this;
    }

    public EasyNavigitionBar normalIconItems(int[] normalIconItems) {
        mNormalIconItems = normalIconItems == null ? new int[0] : normalIconItems;
        return this;
    }

    public EasyNavigitionBar selectIconItems(int[] selectIconItems) {
        mSelectIconItems = selectIconItems == null ? new int[0] : selectIconItems;
        return this;
    }

    public EasyNavigitionBar fragmentList(List<Fragment> fragmentList) {
        mFragmentList = fragmentList == null ? new ArrayList<Fragment>() : fragmentList;
        return this;
    }

    /** True creates every fragment at once (the pager keeps all of them); false only the neighbours. */
    public EasyNavigitionBar addAsFragment(boolean addAsFragment) {
        mAddAsFragment = addAsFragment;
        return this;
    }

    /** Centre tab style: 0 embedded in the bar, 1 raised above it. */
    public EasyNavigitionBar mode(int mode) {
        mMode = mode;
        return this;
    }

    /** Animation played on a tab's icon when the tab gets selected; null for none. */
    public EasyNavigitionBar anim(Animation anim) {
        mAnim = anim;
        return this;
    }

    /** For the raised mode: true keeps the centre icon on the bar's bottom instead of raising it. */
    public EasyNavigitionBar addAlignBottom(boolean addAlignBottom) {
        mAddAlignBottom = addAlignBottom;
        return this;
    }

    public EasyNavigitionBar fragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigitionBar onTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
        return this;
    }

    public EasyNavigitionBar canScroll(boolean canScroll) {
        setCanScroll(canScroll);
        return this;
    }

    public EasyNavigitionBar setOnPageSelectListener(OnPageSelectListener listener) {
        mOnPageSelectListener = listener;
        return this;
    }

    /** Builds the tabs and the pages; page 0 is selected. */
    public EasyNavigitionBar build() {
        mTabLayout.removeAllViews();
        mImageViewList.clear();
        mTitleViewList.clear();
        mHintPointList.clear();
        mMsgPointList.clear();
        int count = Math.max(mTitleItems.length, Math.max(mNormalIconItems.length, mFragmentList.size()));
        for (int i = 0; i < count; i++) {
            mTabLayout.addView(createTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (mAddAsFragment) {
            mViewPager.setOffscreenPageLimit(Math.max(1, mFragmentList.size() - 1));
        }
        if (mFragmentManager != null) {
            mViewPager.setAdapter(new NavAdapter(mFragmentManager));
        }
        mSelected = 0;
        updateTabs(0);
        return this;
    }

    private View createTab(final int index) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);
        tab.setClipChildren(false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setClipChildren(false);
        SVGAImageView icon = new SVGAImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        content.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setSingleLine(true);
        title.setText(index < mTitleItems.length ? mTitleItems[index] : "");
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = dp(2);
        content.addView(title, titleLp);
        tab.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        View hint = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(POINT_COLOR);
        hint.setBackground(dot);
        hint.setVisibility(GONE);
        FrameLayout.LayoutParams hintLp = new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        hintLp.leftMargin = dp(26);
        hintLp.topMargin = dp(4);
        tab.addView(hint, hintLp);

        TextView msg = new TextView(context);
        GradientDrawable badge = new GradientDrawable();
        badge.setCornerRadius(dp(8));
        badge.setColor(POINT_COLOR);
        msg.setBackground(badge);
        msg.setTextColor(Color.WHITE);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setMinWidth(dp(16));
        msg.setPadding(dp(4), 0, dp(4), 0);
        msg.setSingleLine(true);
        msg.setVisibility(GONE);
        FrameLayout.LayoutParams msgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        msgLp.leftMargin = dp(30);
        msgLp.topMargin = dp(2);
        tab.addView(msg, msgLp);

        tab.setOnClickListener(v -> {
            if (mOnTabClickListener != null && mOnTabClickListener.onTabClickEvent(v, index)) {
                return;
            }
            selectTab(index);
        });
        mImageViewList.add(icon);
        mTitleViewList.add(title);
        mHintPointList.add(hint);
        mMsgPointList.add(msg);
        return tab;
    }

    private void updateTabs(int selected) {
        mSelected = selected;
        for (int i = 0; i < mImageViewList.size(); i++) {
            boolean isSelected = i == selected;
            TextView title = mTitleViewList.get(i);
            title.setTextColor(isSelected ? TEXT_SELECT : TEXT_NORMAL);
            title.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            if (i == mCenterIndex) {
                // The centre icon keeps whatever was put into it (for example an animation).
                continue;
            }
            int[] icons = isSelected && i < mSelectIconItems.length ? mSelectIconItems : mNormalIconItems;
            if (i < icons.length) {
                mImageViewList.get(i).setImageResource(icons[i]);
            }
        }
    }

    /** Switches to the page; no page-select callback when it is already shown. */
    public void selectTab(int position) {
        if (position < 0 || position >= mImageViewList.size()) {
            return;
        }
        if (mViewPager.getAdapter() != null && position < mViewPager.getAdapter().getCount()) {
            mViewPager.setCurrentItem(position, false);
        }
        updateTabs(position);
    }

    /**
     * Makes the tab at index the big centre tab (title hidden, icon enlarged and, in mode 1,
     * raised); -1 turns every tab back to normal.
     */
    public void replaceCenter(int index) {
        mCenterIndex = index;
        for (int i = 0; i < mImageViewList.size(); i++) {
            ImageView icon = mImageViewList.get(i);
            boolean center = i == index;
            int size = center ? dp(mMode == 1 ? 56 : 44) : dp(24);
            LayoutParams lp = (LayoutParams) icon.getLayoutParams();
            lp.width = size;
            lp.height = size;
            icon.setLayoutParams(lp);
            icon.setTranslationY(center && mMode == 1 && !mAddAlignBottom ? -dp(16) : 0);
            mTitleViewList.get(i).setVisibility(center ? GONE : VISIBLE);
            if (center && i < mNormalIconItems.length) {
                icon.setImageResource(i == mSelected && i < mSelectIconItems.length
                        ? mSelectIconItems[i] : mNormalIconItems[i]);
            }
        }
        updateTabs(mSelected);
    }

    public boolean isExsitFragment(Fragment fragment) {
        return fragment != null && mFragmentList.contains(fragment);
    }

    /** Puts newFragment in oldFragment's place, in the pages and in the shared list. */
    public void replaceFragment(Fragment oldFragment, Fragment newFragment) {
        int index = mFragmentList.indexOf(oldFragment);
        if (index < 0 || newFragment == null) {
            return;
        }
        mFragmentList.set(index, newFragment);
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public List<ImageView> getImageViewList() {
        return mImageViewList;
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    /** Whether pages can be changed by swiping (tab clicks always work). */
    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void setHintPoint(int position, boolean show) {
        if (position >= 0 && position < mHintPointList.size()) {
            mHintPointList.get(position).setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void clearHintPoint(int position) {
        setHintPoint(position, false);
    }

    /** Shows the count on the tab's badge ("99+" above 99); 0 or less hides it. */
    public void setMsgPointCount(int position, int count) {
        setMsgPoint(position, count <= 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
    }

    /** Shows the text on the tab's badge; empty hides it. */
    public void setMsgPoint(int position, String text) {
        if (position < 0 || position >= mMsgPointList.size()) {
            return;
        }
        TextView msg = mMsgPointList.get(position);
        msg.setText(text);
        msg.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void clearMsgPoint(int position) {
        setMsgPoint(position, "");
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class NavViewPager extends ViewPager {

        NavViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mCanScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mCanScroll && super.onTouchEvent(ev);
        }
    }

    private class NavAdapter extends FragmentPagerAdapter {

        NavAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /** One id per fragment object, so a replaced fragment gets its own page. */
        @Override
        public long getItemId(int position) {
            Fragment fragment = mFragmentList.get(position);
            Long id = mItemIds.get(fragment);
            if (id == null) {
                id = mNextItemId++;
                mItemIds.put(fragment, id);
            }
            return id;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int index = mFragmentList.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    }
}
