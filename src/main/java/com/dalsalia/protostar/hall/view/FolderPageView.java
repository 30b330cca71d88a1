/*
 * The panel's lifecycle runs through four calls. initFolderPager inflates and wires the panel once
 * and must run first. setData splits a folder's modules into pages. show attaches the root to the
 * activity content and animates it in. hidenView animates it out and detaches it. mPages holds the
 * page views that the banner's holder creator makes, so onPageSelected can tell the page at a
 * position that it was selected.
 */
package com.dalsalia.protostar.hall.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.eventbusbean.FolderPageCloseEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * An opened hall folder: a panel over the activity that grows out of the folder's icon and pages
 * through the folder's modules, nine per page. A tap beside the panel (or back) closes it and
 * posts {@link FolderPageCloseEvent}.
 */
public class FolderPageView {
    private static final int PAGE_SIZE = 9;
    private static final long ANIM_MS = 220;
    /**
     * Scale of the panel at the start of opening and the end of closing.
     */
    private static final float SMALL = 0.2f;

    private Activity mActivity;
    private View mRoot;
    private View mPanel;
    private TextView mTvName;
    private ConvenientBanner<ArrayList<ModuleCfgItem>> mBanner;
    /**
     * Filled in the order the banner creates its holders; onPageSelected uses the banner position
     * as the index.
     */
    private final List<CfgFolderPagesView> mPages = new ArrayList<>();
    private boolean mShow;

    /** Builds the panel; called once per folder view. */
    public void initFolderPager(Activity activity) {
        mActivity = activity;
        // The content view is passed only for layout params; the root is not attached until show.
        mRoot = LayoutInflater.from(activity).inflate(R.layout.layout_folder_page,
                (ViewGroup) activity.findViewById(android.R.id.content), false);
        mPanel = mRoot.findViewById(R.id.folder_panel);
        mTvName = mRoot.findViewById(R.id.tv_folder_name);
        mBanner = mRoot.findViewById(R.id.folder_banner);
        mRoot.setOnClickListener(v -> hidenView());
        // No looping, so banner positions run from 0 to the page count and can index mPages
        // directly.
        mBanner.setCanLoop(false);
        mBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position >= 0 && position < mPages.size()) {
                    mPages.get(position).onPageSelected();
                }
            }
        });
    }

    /** Shows the modules of folder that are in their show time. */
    public void setData(ModuleCfgItem folder) {
        if (folder.getSval2() == null) {
            // transSval fills sval2 when it is still null.
            folder.transSval();
        }
        mTvName.setText(folder.getName());
        List<ModuleCfgItem> shown = new ArrayList<>();
        if (folder.getSval2() != null) {
            for (ModuleCfgItem item : folder.getSval2()) {
                if (item != null && item.isItemInShowtime() && item.isItemInActionShow()) {
                    shown.add(item);
                }
            }
        }
        List<ArrayList<ModuleCfgItem>> pages = new ArrayList<>();
        // Chunks of nine: 20 shown modules make pages of 9, 9 and 2, each copied out of the
        // subList.
        for (int i = 0; i < shown.size(); i += PAGE_SIZE) {
            pages.add(new ArrayList<>(shown.subList(i, Math.min(shown.size(), i + PAGE_SIZE))));
        }
        // A folder with nothing shown still gets one empty page, so the banner always has a page.
        if (pages.isEmpty()) {
            pages.add(new ArrayList<>());
        }
        // Cleared before setPages because the holder creator appends to this list.
        mPages.clear();
        mBanner.setPages(() -> {
            CfgFolderPagesView page = new CfgFolderPagesView(mPages.size(), mActivity);
            mPages.add(page);
            return page;
        }, pages);
        // Keeps every page alive, so the views in mPages stay valid as the user swipes.
        mBanner.getViewPager().setOffscreenPageLimit(pages.size());
        mBanner.setPageIndicator(new int[]{R.drawable.ic_my_indicator_focused, R.drawable.ic_my_indicator});
        // The indicator dots appear only with more than one page.
        mBanner.setPointViewVisible(pages.size() > 1);
    }

    /** Opens the panel, growing from anchor (the folder's icon). */
    public void show(View anchor) {
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        // Added only once; the end action of hidenView removes it again.
        if (mRoot.getParent() == null) {
            content.addView(mRoot);
        }
        mShow = true;
        // Cancels a close that is still running; its end action then sees mShow as true and does
        // not detach the root.
        mRoot.animate().cancel();
        mPanel.animate().cancel();
        mRoot.setAlpha(0f);
        mPanel.setScaleX(SMALL);
        mPanel.setScaleY(SMALL);
        mRoot.animate().alpha(1f).setDuration(ANIM_MS).start();
        // Posted so the panel is laid out first. Its scale is reset to 1 before
        // getLocationOnScreen, because the location includes the scale. The pivot is the anchor's
        // centre in panel coordinates: an anchor at (100, 300), 80 × 80, with the panel at (40,
        // 200) gives a pivot of (100, 140).
        mPanel.post(() -> {
            int[] from = new int[2];
            int[] panel = new int[2];
            anchor.getLocationOnScreen(from);
            mPanel.setScaleX(1f);
            mPanel.setScaleY(1f);
            mPanel.getLocationOnScreen(panel);
            mPanel.setPivotX(from[0] + anchor.getWidth() / 2f - panel[0]);
            mPanel.setPivotY(from[1] + anchor.getHeight() / 2f - panel[1]);
            mPanel.setScaleX(SMALL);
            mPanel.setScaleY(SMALL);
            mPanel.animate().scaleX(1f).scaleY(1f).setDuration(ANIM_MS).start();
        });
        // Each opening starts at the first page and tells that page it is selected.
        mBanner.setcurrentitem(0);
        if (!mPages.isEmpty()) {
            mPages.get(0).onPageSelected();
        }
    }

    public boolean isShow() {
        return mShow;
    }

    /** Closes the panel back into the folder's icon. */
    public void hidenView() {
        // Guards against a double close, which would animate and post the event twice.
        if (!mShow) {
            return;
        }
        mShow = false;
        mPanel.animate().scaleX(SMALL).scaleY(SMALL).setDuration(ANIM_MS).start();
        mRoot.animate().alpha(0f).setDuration(ANIM_MS).withEndAction(() -> {
            if (!mShow && mRoot.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRoot.getParent()).removeView(mRoot);
            }
        }).start();
        // The event is posted as soon as closing starts, not when the animation ends.
        EventBus.getDefault().post(new FolderPageCloseEvent());
    }
}
