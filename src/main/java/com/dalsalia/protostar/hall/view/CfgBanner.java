/*
 * Splits a list of hall module configs into pages sized to the banner's measured height and shows
 * them in a non-looping ConvenientBanner. A one-shot global layout listener supplies the height.
 * showList then computes page capacities once and shows either placeholder loading pages or real
 * page views built through setPages, restoring the previous page index. Selecting a page records
 * its index in a static field. On the first page the lock data is refetched into GlobalData.sLocks
 * before the page is notified. Item holders are pre-inflated off the main thread into a pool
 * shared by all pages.
 */
package com.dalsalia.protostar.hall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.LocksBean;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.hall.adapter.MyViewHolder;
import com.dalsalia.protostar.hall.fragment.CenterFg;
import com.dalsalia.protostar.hall.util.HallUtil;
import com.dalsalia.protostar.hall.util.LockUtil;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.Util;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CfgBanner extends ConvenientBanner {
    public static final int TYPE_ITEM = 10;
    private static final String TAG = "CfgBanner";
    /**
     * Both the number of holders pre-inflated for TYPE_ITEM and the pool limit for that type.
     */
    private static final int MAX_TYPE_ITEM = 16 * 10;
    private List<ModuleCfgItem> mModuleList = new ArrayList<>();
    private int mOtherPageLine;
    /**
     * Static, so every CfgBanner instance shares the selected page index.
     */
    public static int mPosition;
    List<CfgPagesView> mPagesList = new ArrayList<>();
    List<List<ModuleCfgItem>> mCurPagesDataList = new ArrayList<>();
    /**
     * -1 until the first layout pass measures the banner; showList does nothing before then.
     */
    public int mContentHeight = -1;
    /**
     * -1 until calcPageData runs; afterwards the first page capacity, including
     * CenterFg.MAIN_COUNT.
     */
    private int mFristPageItemsCount = -1;
    /**
     * Starts true, so placeholder pages show until setData is called with isLoading false.
     */
    private boolean mLoading = true;
    public boolean withMain = true;

    public CfgBanner(@NonNull Context context) {
        this(context, null);
    }

    public CfgBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CfgBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    RecyclerView.RecycledViewPool mPool = new RecyclerView.RecycledViewPool();

    private void init() {

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once, so only the first layout is measured;
                // onShowCenterBanner registers a new one to measure again.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mContentHeight = getHeight();

                showList();
            }
        });
        setCanLoop(false);
        getViewPager().setOffscreenPageLimit(3);
        getViewPager().setOverScrollMode(View.OVER_SCROLL_NEVER);
        setPageIndicator(new int[]{R.drawable.ic_my_indicator_focused, R.drawable.ic_my_indicator});
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.loPageTurningPoint).getLayoutParams();
        lp.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.padding);

        setOnPageChangeListener(new Listener());

        // Pre-inflate item holders in the background and put them into the shared pool on the
        // main thread, where the pages take them: RecycledViewPool is not thread-safe.
        // The pool limit must be raised before putting holders in. Otherwise RecycledViewPool
        // keeps only its default of five per type and drops the rest.
        mPool.setMaxRecycledViews(TYPE_ITEM, MAX_TYPE_ITEM);
        Single.create((SingleOnSubscribe<Integer>) emitter -> {
            long time = System.currentTimeMillis();
            for (int i = 0; i < MAX_TYPE_ITEM; i++) {
                long t = System.currentTimeMillis();
                MyViewHolder holder = new MyViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.item_hall_cfg, this, false));
                try {
                    // Sets the view type on the field declared two classes above MyViewHolder, so
                    // putRecycledView files the holder under TYPE_ITEM. A reflection failure is
                    // logged, that holder is skipped, and the loop goes on.
                    Field field = holder.getClass().getSuperclass().getSuperclass().getDeclaredField("mItemViewType");
                    field.setAccessible(true);//设置些属性是可以访问的
                    field.set(holder, TYPE_ITEM);
                    AndroidSchedulers.mainThread().scheduleDirect(() -> mPool.putRecycledView(holder));//缓存
                    L.i(TAG, "create MyViewHolder and cache it(", i, "), with time:",
                            System.currentTimeMillis() - t);

                } catch (NullPointerException e) {
                    L.e(TAG, e);
                } catch (NoSuchFieldException e) {
                    L.e(TAG, e);
                } catch (SecurityException e) {
                    L.e(TAG, e);
                } catch (IllegalAccessException e) {
                    L.e(TAG, e);
                } catch (IllegalArgumentException e) {
                    L.e(TAG, e);
                }
            }
            L.i(TAG, "finish cache view with time:", System.currentTimeMillis() - time);
            emitter.onSuccess(0);
        }).subscribeOn(Schedulers.single()).subscribe();
    }

    private class Listener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            LockUtil.getInstance().cleanList();
            mPosition = i;
            if (i == 0) {
                // On error nothing happens. If the user has left page 0 by the time the response
                // arrives, the page is not notified.
                AloneHttpRequest.getInst().getApplocks().subscribe(new ExceptionObserver<LocksBean>() {
                    @Override
                    public void onNext(LocksBean lockObj) {
                        GlobalData.sLocks = lockObj.data;
                        if (mPosition == 0) {
                            CfgBanner.this.onPageSelected();
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
            } else {
                CfgBanner.this.onPageSelected();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    }

    /**
     * Forwards to the page view at the current index. Any exception, such as an index past the
     * built pages, is printed and ignored.
     */
    public void onPageSelected() {
        try {
            mPagesList.get(mPosition).onPageSelected();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only on the first page, and only when three things hold. Its R module must not
     * already have lockStatus 1, its key must not be set to 1 in the locks map, and getLockStatus
     * must now report it opened. Any exception gives false, such as a null sLocks or a first page
     * that is not a CfgQualifyingPagesView.
     */
    public boolean haveGuideQualifyingR() {
        try {
            //第一页有竞技页才显示动画提示
            if (mPosition == 0 && mPagesList != null) {
                CfgQualifyingPagesView qualifyingPagesView = (CfgQualifyingPagesView) mPagesList.get(mPosition);
                if (qualifyingPagesView.mDataR.lockStatus == 1) {
                    return false;
                }
                // The empty map keeps the lookup below from failing on null. isOpened treats a
                // null map and an empty map alike, as opened.
                if (null == GlobalData.sLocks.locks) {
                    GlobalData.sLocks.locks = new HashMap<>();
                }
                int status = HallUtil.getLockStatus(qualifyingPagesView.mDataR);
                Integer curVal = GlobalData.sLocks.locks.get(qualifyingPagesView.mDataR.getKeyId());
                if (null != curVal && curVal == 1) {
                    return false;
                }
                if (status == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showList() {
        // Needs both data and a measured height, so whichever of setData and the layout listener
        // comes last triggers the real build.
        if (mModuleList.size() == 0 || mContentHeight == -1) {
            return;
        }
        if (mFristPageItemsCount == -1) {
            calcPageData();
        }

        if (mLoading) {
            showLoadingList();
            return;
        }

        List<List<ModuleCfgItem>> pages = createPagesData(mModuleList);

        // Without the main area, calcPageData sizes the first page to CenterFg.MAIN_COUNT items,
        // and that whole page is dropped here.
        if (!withMain && pages.size() > 0) {
            pages.remove(0);
        }
        mPagesList.clear();
        mCurPagesDataList.clear();
        mCurPagesDataList.addAll(pages);
        if (pages.size() > 1) {
            super.setPointViewVisible(true);
        } else {
            super.setPointViewVisible(false);
        }
        // The banner is moved to page 0 before the new pages are set. The old index is then
        // restored, clamped to the last new page, so a shorter list cannot leave the banner past
        // its end.
        int pos = getCurrentItem();
        if (pos != 0) {
            setcurrentitem(0);
        }
        setPages(() -> {
            // Each page view takes the current size of mPagesList as its index, which is why that
            // list is cleared before setPages.
            CfgPagesView view;
            if (CenterFg.Qualifying || CenterFg.doubleStyle) {
                view = new CfgQualifyingPagesView(mPagesList.size(), getContext(), mPool);
            } else {
                view = new CfgPagesView(mPagesList.size(), getContext(), mPool);
            }
            view.withMain = withMain;
            mPagesList.add(view);
            return view;
        }, pages);
        if (pos >= mPagesList.size()) {
            pos = mPagesList.size() - 1;
        }
        if (pos != 0) {
            setcurrentitem(pos);
        }
    }

    /**
     * The null entries padded into mModuleList become placeholder cells; the next setData clears
     * them.
     */
    private void showLoadingList() {
        super.setPointViewVisible(false);
        addLoadingModule();
        List<List<ModuleCfgItem>> pages = createPagesData(mModuleList);

        setPages(() -> new CfgLoadingPagesView(getContext()), pages);
    }

    @Override
    public ConvenientBanner setPageIndicator(int[] page_indicator) {
        super.setPageIndicator(page_indicator);
        int dp_4 = (int) getResources().getDimension(R.dimen.dp_4);
        ViewGroup viewGroup = findViewById(R.id.loPageTurningPoint);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setPadding(dp_4, 0, dp_4, 0);
        }
        return this;
    }

    private void addLoadingModule() {
        // Example: with a first page capacity of 20 and a MAIN_COUNT of 4, the list is padded to
        // 16 entries. A list already that long is left alone.
        while (mModuleList.size() < mFristPageItemsCount - CenterFg.MAIN_COUNT) {
            mModuleList.add(null);
        }
    }

    /**
     * Gives each current page its new and previous data and skips pages whose new data is missing
     * or empty. pages must have at least as many entries as mCurPagesDataList.
     */
    private void refreshConfigurablePagesView(List<List<ModuleCfgItem>> pages) {
        for (int i = 0; i < mCurPagesDataList.size(); i++) {
            List<ModuleCfgItem> pageCfg = pages.get(i);
            if (pageCfg == null || pageCfg.size() == 0) {
                continue;
            }

            List<ModuleCfgItem> curPageCfg = mCurPagesDataList.get(i);
            mPagesList.get(i).onNewData(pageCfg, curPageCfg, i);
        }
    }

    /**
     * isLoading is stored even when data is null, but nothing is then redrawn. The items are added
     * into mModuleList, so later adds or removals on the caller's list do not change the banner.
     */
    public void setData(List<ModuleCfgItem> data, boolean isLoading) {
        mLoading = isLoading;
        if (data == null) {
            return;
        }

        mModuleList.clear();
        mModuleList.addAll(data);
        showList();
    }


    /**
     * The first page holds up to mFristPageItemsCount items and later pages hold mOtherPageLine
     * rows of 4. A new page opens only when the next item would overflow, so no empty trailing
     * page appears, and an empty input yields one empty page. Example: capacities 20 and 24 with
     * 50 items give pages of 20, 24 and 6.
     */
    public List<List<ModuleCfgItem>> createPagesData(List<ModuleCfgItem> moduleList) {
        int firstPageItemsCount = mFristPageItemsCount;
        int otherPageItemsCount = mOtherPageLine * 4;

        List<List<ModuleCfgItem>> result = new ArrayList<>();
        List<ModuleCfgItem> pageData = new ArrayList<>();

        result.add(pageData);

        for (ModuleCfgItem item : moduleList) {
            int maxCount = result.size() <= 1 ? firstPageItemsCount : otherPageItemsCount;
            if (pageData.size() == maxCount) {
                pageData = new ArrayList<>();
                result.add(pageData);
            }
            pageData.add(item);
        }

        return result;
    }

    /**
     * Double-checked, so the capacities are computed once until onShowCenterBanner resets the
     * first page capacity to -1.
     */
    private void calcPageData() {
        if (mFristPageItemsCount == -1) {
            synchronized (this) {
                if (mFristPageItemsCount == -1) {
                    int itemHeight = (int) getContext().getResources().getDimension(R.dimen.cfgModuleHeight);
                    int mainHeight = (int) getContext().getResources().getDimension(R.dimen.cfgMainModuleAndTextHeight);
                    int paddingBtn = (int) getContext().getResources().getDimension(R.dimen.cfgPaddingBtn);
                    // Whole rows of 4 that fit below the main area. Example: height 1000, main
                    // 300, padding 40 and item 160 give 660 / 160 = 4 rows, so 16 items plus
                    // MAIN_COUNT. Other pages get (1000 - 40) / 160 = 6 rows.
                    mFristPageItemsCount = (mContentHeight - mainHeight - paddingBtn) / itemHeight * 4;
                    if (!withMain) {
                        mFristPageItemsCount = 0;
                    }
                    mFristPageItemsCount += CenterFg.MAIN_COUNT;
                    mOtherPageLine = (mContentHeight - paddingBtn) / itemHeight;
                }
            }
        }
    }

    /**
     * Returns {0, 0} when no page exists or the lookup fails.
     */
    public int[] getMainIvLocationOnScreen() {
        int[] lc = new int[2];
        try {
            if (mPagesList != null && mPagesList.size() > 0) {
                mPagesList.get(0).mIvMain.getLocationOnScreen(lc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lc;
    }

    public void switchMainIcon() {
        if (!Util.isMahjonghnsy()) {
            return;
        }
        try {
            if (mPagesList != null && mPagesList.size() > 0) {
                mPagesList.get(0).switchMainIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires at least one built page, and falls back to sv when the main image is not visible.
     */
    public View getMainIv() {
        CfgPagesView view = mPagesList.get(0);
        if (view.mIvMain.getVisibility() == View.VISIBLE) {
            return view.mIvMain;
        }
        return view.sv;
    }

    /**
     * Returns null before any page is built. The first page must be a CfgQualifyingPagesView.
     */
    public View getMainIvR() {
        if (mPagesList.size() > 0) {
            CfgQualifyingPagesView view = (CfgQualifyingPagesView) mPagesList.get(0);
            if (view.mIvMainR.getVisibility() == View.VISIBLE) {
                return view.mIvMainR;
            }
            return view.svR;
        } else {
            return null;
        }
    }

    /**
     * Throws if no page exists or the first page is not a CfgQualifyingPagesView, and returns
     * false when it has no R module.
     */
    public boolean isQualifyingLocked() {
        CfgQualifyingPagesView view = (CfgQualifyingPagesView) mPagesList.get(0);
        return view.mDataR != null && view.mDataR.isLocked();
    }

    public void onShowCenterBanner() {
        // Re-measures on the next layout and clears the first page capacity, so showList
        // recalculates both capacities for the new height.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mContentHeight = getHeight();
                L.i(TAG, "get cfg banner height:", mContentHeight);
                mFristPageItemsCount = -1;

                showList();
            }
        });
    }
}
