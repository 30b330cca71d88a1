/*
 * Builds one page of a banner carousel: a pinned top entry drawn as a large image or SVGA
 * animation, and the remaining entries in a four-column grid that never scrolls on its own.
 * createView must run first, because it inflates the layout and finds the views that every later
 * method uses. UpdateUI and onNewData both send the list through processPages. On page 0 that step
 * removes the first entry from the list for the top slot, so the adapter only receives grid
 * entries. In one app variant the top image can be replaced by an icon held in GlobalData, and
 * currIcon tracks it so the same URL is not loaded twice.
 */
package com.dalsalia.protostar.hall.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.iruobin.android.permission.PermissionHandleCallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.hall.adapter.BaseHallItemAdapter;
import com.dalsalia.protostar.hall.adapter.HallItemAdapter;
import com.dalsalia.protostar.helper.AppRxObserver;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.CfgDiffCallBack;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.Util;
import com.dalsalia.protostar.util.click.ClickInspector;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;
import com.dalsalia.protostar.util.permission.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 代表一屏
 */

public class CfgPagesView implements Holder<ArrayList<ModuleCfgItem>> {
    private static final String TAG = "CfgPagesView";

    private ViewGroup mMainContainer;
    private BaseHallItemAdapter mAdapter;
    ImageView mIvMain;
    View fl_main_change;
    ViewStub viewStubSvga;
    SVGAImageView sv;
    private TextView mTvMore;
    /**
     * URL of the switched icon now on mIvMain, or null while the item's own image is drawn;
     * switchMainIcon compares against it to decide whether to reload.
     */
    private String currIcon = null;
    View mParentView;
    /**
     * Top entry now shown; initMainPage compares by reference and skips redrawing when the same
     * object arrives again.
     */
    ModuleCfgItem mData;
    /**
     * Supplied by the caller and handed to the grid, so item holders can be reused across pages
     * that share it.
     */
    private RecyclerView.RecycledViewPool mPool;
    Context mContext;
    /**
     * When false, page 0 also has no top entry and its whole list goes to the grid.
     */
    boolean withMain = true;

    /**
     * Only builds the adapter; the views do not exist until createView runs, so no other method
     * may be called before it.
     */
    CfgPagesView(int index, Context context, RecyclerView.RecycledViewPool pool) {
        mPool = pool;
        mAdapter = new HallItemAdapter(index, context);
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(Context context) {
        mContext = context;
        initLayout(context);
        mMainContainer = mParentView.findViewById(R.id.center_main_game_container);
        mIvMain = mParentView.findViewById(R.id.center_main_game);
        fl_main_change = mParentView.findViewById(R.id.fl_main_change);
        viewStubSvga = mParentView.findViewById(R.id.viewstub_svga);
        mTvMore = mParentView.findViewById(R.id.tv_more);
        RecyclerView recyclerView = mParentView.findViewById(R.id.recyclerview);
        // Layout index errors are caught and printed instead of crashing, and vertical scrolling
        // is off so the grid never scrolls by itself.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRecycledViewPool(mPool);
        recyclerView.setAdapter(mAdapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        recyclerView.setNestedScrollingEnabled(false);
        return mParentView;
    }

    /**
     * Overridable so a subclass can inflate its own layout; it must set mParentView, and that
     * layout must contain every id createView looks up.
     */
    @SuppressLint("InflateParams")
    protected void initLayout(Context context) {
        mParentView = LayoutInflater.from(context).inflate(R.layout.page_gamelist, null);
    }

    @Override
    public void UpdateUI(Context context, int position, ArrayList<ModuleCfgItem> data) {
        // A null or empty list leaves the page unchanged, including the top entry.
        if (data == null || data.size() == 0) {
            L.e(TAG, "UpdateUI list == null || list.size() == 0");
            return;
        }
        // Must run before setData, because on page 0 it removes the first element from data
        // itself; 9 entries become 1 top entry and 8 grid cells.
        processPages(data, position);
        mAdapter.setData(data);
    }

    /**
     * data is the new list and cache is the one shown now. On page 0 with withMain set the top item
     * is removed from data before the diff, so both the diff and the adapter see only grid items. The diff runs on
     * the io thread with move detection and is applied on the main thread, so data must not be
     * changed in between.
     */
    void onNewData(List<ModuleCfgItem> data, List<ModuleCfgItem> cache, int pos) {
        if (data == null || data.size() == 0) {
            L.e(TAG, "onNewData list == null || list.size() == 0");
            return;
        }
        processPages(data, pos);
        Observable.create((ObservableEmitter<DiffUtil.DiffResult> emitter) -> {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CfgDiffCallBack(cache, data), true);
            emitter.onNext(diffResult);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AppRxObserver<DiffUtil.DiffResult>() {
            @Override
            public void onNext(DiffUtil.DiffResult diffResult) {
                // The notifications describe the change from cache to data, and the adapter's list
                // is then replaced with data.
                diffResult.dispatchUpdatesTo(mAdapter);
                mAdapter.setData(data);
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * 置顶的游戏
     * @param data
     */
    private void processPages(List<ModuleCfgItem> data, int index) {
        // Only page 0 with withMain gets a top entry; every other page hides the top container and
        // the more label.
        if (index == 0 && withMain) {
            initMainPage(data);
        } else {
            mMainContainer.setVisibility(View.GONE);
            mTvMore.setVisibility(View.GONE);
        }
    }

    protected void initMainPage(List<ModuleCfgItem> data) {
        // Removes from the caller's list, so the list must hold at least one element, which both
        // callers check. The variant check runs before the same-item test, so the switched icon
        // and switch button are refreshed even when the top entry is unchanged.
        ModuleCfgItem item = data.remove(0);
        if (Util.isMahjonghnsy()) {
            initMahjonghnsyMainPage();
        }
        // Reference equality: a new list holding equal but distinct objects still redraws.
        if (mData == item) {
            return;
        }
        mData = item;
        updateFristPageUI(mData, mIvMain, viewStubSvga, true, false);
        // The item's image replaced a switched icon; without one the item's image stays.
        if (Util.isMahjonghnsy() && GlobalData.sMajiangCurr != null
                && !TextUtils.isEmpty(GlobalData.sMajiangCurr.iconUrl)) {
            switchMainIcon();
        }
        mIvMain.setTag(R.id.tag_h5click, 1000303);
        // Logs the variant's sign id when one is present, then opens mData as it is at click time,
        // not as it was when the listener was set.
        mIvMain.setOnClickListener(v -> {
            if (Util.isMahjonghnsy() && GlobalData.sMajiangCurr != null && !TextUtils.isEmpty(GlobalData.sMajiangCurr.signId)) {
                AppUtil.mahjongHallLog(GlobalData.sMajiangCurr.signId);
            }
            onMainClick(v, mData);
        });
    }

    /**
     * Does nothing unless the variant's methods switch is on. The switch button's listener is set
     * only on the call that first makes the button visible, so repeated calls do not stack
     * listeners.
     */
    private void initMahjonghnsyMainPage() {
        if (!AppUtil.isMahjonghnsyMethodsOpen()) {
            return;
        }
        switchMainIcon();
        if (fl_main_change.getVisibility() != View.VISIBLE) {
            fl_main_change.setVisibility(View.VISIBLE);
            fl_main_change.setOnClickListener(v -> {
                if (GlobalData.sMajiangPlayingMethods == null) {
                    return;
                }
                // Requests fine location; the play-method dialog opens from onPermissionsResult,
                // while onPermissionsCompleteGranted does nothing. mContext must be an Activity
                // for the cast.
                PermissionUtils.request(mContext,
                        new PermissionHandleCallback(mContext, "该功能需要授予定位权限才能使用", "该功能需要授予定位权限才能使用, 请前往设置手动开启") {
                            @Override
                            public void onPermissionsResult(List<String> grantedPermission, List<String> needReRequestPermission, List<String> deniedPermissions) {
                                AloneHttpRequest.getInst().showPlayMethodDialog((Activity) CfgPagesView.this.mContext);
                            }

                            @Override
                            public void onPermissionsCompleteGranted(List<String> grantedPermission) {

                            }
                        },
                        Manifest.permission.ACCESS_FINE_LOCATION);
            });
        }
    }

    /**
     * Draws data into iv, using the SVGA view for animated items and the plain image otherwise.
     * currIcon is cleared first, even for null data, because this draws the item's own image in
     * place of any switched icon. isLeft chooses which SVGA view a subclass uses, and
     * isHaveQualifying adds the side placeholder.
     */
    void updateFristPageUI(ModuleCfgItem data, ImageView iv, ViewStub viewStub, boolean isLeft, boolean isHaveQualifying) {
        currIcon = null;
        if (data == null) {
            return;
        }
        mMainContainer.setVisibility(View.VISIBLE);
        mTvMore.setVisibility(View.VISIBLE);
        iv.setImageDrawable(null);

        if (ImageUtil.isSvga(data)) {
            // A ViewStub has a parent only until it is inflated, so this inflates it once and then
            // records the SVGA view through findSv.
            if (viewStub.getParent() != null) {
                viewStub.inflate();
                findSv(isLeft);
            }
            SVGAImageView sv = getSv(isLeft);
            ImageUtil.onLoadDrawable(mContext, data, !data.isLocked(), iv, sv, GlideLoader.getInstance(), new ImageUtil.CallBack() {
                @Override
                public void onFailed(ImageView imageView, int resId) {

                }

                @Override
                public void onSuccess(ImageView imageView) {
                    // Each successful load adds one to Guide's count of ready icons.
                    Guide.getInst().iconReady++;
                }
            });
            // INVISIBLE rather than GONE keeps the image's layout space while the SVGA view shows.
            iv.setVisibility(View.INVISIBLE);
            sv.setVisibility(View.VISIBLE);
        } else {
            // With isHaveQualifying, the side drawable is both the placeholder and the failure
            // image; without it, 0 is passed and onFailed does nothing.
            int defaultResId = 0;
            if (isHaveQualifying) {
                defaultResId = isLeft ? R.drawable.ic_main_l : R.drawable.ic_main_r;
            }
            ImageUtil.onLoadDrawable(mContext, data, !data.isLocked(), iv, GlideLoader.getInstance(), defaultResId, new ImageUtil.CallBack() {
                @Override
                public void onFailed(ImageView imageView, int resId) {
                    if (isHaveQualifying) {
                        if (isLeft) {
                            imageView.setImageResource(R.drawable.ic_main_l);
                        } else {
                            imageView.setImageResource(R.drawable.ic_main_r);
                        }
                    }
                }

                @Override
                public void onSuccess(ImageView imageView) {
                    Guide.getInst().iconReady++;
                }
            });
            iv.setVisibility(View.VISIBLE);
            // sv stays null if the stub was never inflated, hence the check.
            SVGAImageView sv = getSv(isLeft);
            if (sv != null) {
                sv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hook for subclasses with two top slots; here both sides share one SVGA view.
     */
    SVGAImageView getSv(boolean isLeft) {
        return sv;
    }

    void findSv(boolean isLeft) {
        sv = mParentView.findViewById(R.id.iv_svga);
    }

    /**
     * Returns without acting when ClickInspector holds the click; otherwise the item is opened
     * through AppUtil.
     */
    void onMainClick(View v, ModuleCfgItem item) {
        if (ClickInspector.getInstance().holdClick(v)) {
            return;
        }
        AppUtil.onModuleEvent(mContext, item);
    }

    void onPageSelected() {
        mAdapter.onPageSelected();
    }

    /**
     * Acts only when the variant's methods switch is on. If there is a current icon URL, it is
     * loaded unless it equals currIcon, using the same SVGA-or-image split as updateFristPageUI.
     * If there is none, mData is redrawn, which also resets currIcon.
     */
    void switchMainIcon() {
        if (AppUtil.isMahjonghnsyMethodsOpen()) {
            if (GlobalData.sMajiangCurr != null && !TextUtils.isEmpty(GlobalData.sMajiangCurr.iconUrl)) {
                if (TextUtils.equals(GlobalData.sMajiangCurr.iconUrl, currIcon)) {
                    L.d(TAG, "switchMainIcon equals");
                    return;
                }
                L.d(TAG, "switchMainIcon");
                final String url = GlobalData.sMajiangCurr.iconUrl;
                final ImageView iv = mIvMain;
                final ViewStub viewStub = viewStubSvga;
                currIcon = url;
                iv.setImageDrawable(null);
                boolean isSvga = ImageUtil.isSvga(GlobalData.sMajiangCurr.iconUrl);
                
                L.d(TAG, "switchMainIcon url:" + GlobalData.sMajiangCurr.iconUrl + " isSvga:" + isSvga);

                if (isSvga) {
                    if (viewStub.getParent() != null) {
                        viewStub.inflate();
                        findSv(true);
                    }
                    SVGAImageView sv = getSv(true);

                    GlideLoader.getInstance().loadRemoteSvga(mContext, url, iv, sv, null);

                    iv.setVisibility(View.INVISIBLE);
                    sv.setVisibility(View.VISIBLE);
                } else {
                    GlideLoader.getInstance().loadRemote(url, iv, null);

                    iv.setVisibility(View.VISIBLE);
                    SVGAImageView sv = getSv(true);
                    if (sv != null) {
                        sv.setVisibility(View.GONE);
                        // Stopping the animation keeps the hidden SVGA view from playing on.
                        sv.stopAnimation();
                    }
                }
            } else {
                L.d(TAG, "switchMainIcon sMajiangCurr:" + GlobalData.sMajiangCurr);
                updateFristPageUI(mData, mIvMain, viewStubSvga, true, false);
            }
        }
    }
}
