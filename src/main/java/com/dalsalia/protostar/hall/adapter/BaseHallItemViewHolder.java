package com.dalsalia.protostar.hall.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;

/**
 * One hall module cell: its icon (single or changing with the open count), its lock overlay with
 * the unlock animation, and its red dot. Subclasses find their views, lay the cell out in
 * {@link #initLayout(int)} and handle the click.
 */
public abstract class BaseHallItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = "BaseHallItemViewHolder";
    private static final long UNLOCK_MS = 600;

    protected ModuleCfgItem mData;
    protected ImageView ivGameIcon;
    protected FrameLayout mFl;
    protected View fl_lock;
    protected TextView tv_lock;
    protected final TextView tvRedDot;
    /** A main module of the hall grid: its loaded icon counts for the open guide (Guide.iconReady). */
    boolean mMain;
    private int mPage;
    private boolean mHadFunc;
    private boolean mHadRedDot;

    public BaseHallItemViewHolder(View itemView) {
        super(itemView);
        tvRedDot = itemView.findViewById(R.id.tv_red_dot);
    }

    /** Lays the cell out for mData, which is null only in loading cells. */
    abstract void initLayout(int page);

    /** Reports to the server that mData's module is now unlocked. */
    protected void reportOpened() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows item; hadFunc makes the cell open its module on click, hadRedDot shows its red dot.
     */
    void bind(ModuleCfgItem item, int page, boolean hadFunc, boolean hadRedDot) {
        mData = item;
        mPage = page;
        mHadFunc = hadFunc;
        mHadRedDot = hadRedDot;
        if (fl_lock != null) {
            fl_lock.animate().cancel();
            resetLockView();
        }
        initLayout(page);
        if (hadRedDot && item != null) {
            initRedDot();
        } else {
            hidenRedDot();
        }
        itemView.setOnClickListener(hadFunc && item != null ? this : null);
        itemView.setClickable(hadFunc && item != null);
    }

    /** Plain icon state: icon shown in full colour, no lock overlay. */
    protected void initIconView() {
        if (ivGameIcon != null) {
            ivGameIcon.setVisibility(View.VISIBLE);
            ivGameIcon.setColorFilter(null);
        }
        if (fl_lock != null) {
            fl_lock.setVisibility(View.GONE);
        }
    }

    /** Loads mData's icon: greyed while locked, the current one of several icons when it changes. */
    protected void initLayoutIcon() {
        if (ivGameIcon == null || mData == null) {
            return;
        }
        ivGameIcon.setVisibility(View.VISIBLE);
        ivGameIcon.setColorFilter(mData.isLocked() ? greyFilter() : null);
        if (mData.getSval1() == null && !mData.IsCollection()) {
            try {
                mData.transSval();
            } catch (ClassCastException e) {
                L.e(TAG, "icon of ", mData.getKeyId(), " is not a url");
            }
        }
        if (mData.isMuilIcon()) {
            int count = PrefUtils.getCount(itemView.getContext(), mData.getKeyId());
            onMultiIcon(count & 0xffffff);
        } else {
            ImageUtil.onLoadDrawable(itemView.getContext(), mData, !mData.isLocked(), ivGameIcon,
                    GlideLoader.getInstance(), R.drawable.shape_module_icon_default, mMain ? MAIN_ICON_READY : null);
        }
    }

    /**
     * Shows the icon for the given open count: the icons take turns, one per icochangecount opens.
     */
    protected void onMultiIcon(int openCount) {
        if (mData == null || !mData.isMuilIcon() || ivGameIcon == null) {
            return;
        }
        int per = Math.max(1, mData.icochangecount);
        int index = (openCount / per) % mData.icoimglist.size();
        ModuleCfgItem.Icoimg img = mData.icoimglist.get(index);
        if (img == null || TextUtils.isEmpty(img.imgurl)) {
            ivGameIcon.setImageResource(R.drawable.shape_module_icon_default);
            return;
        }
        GlideLoader.getInstance().loadRemote(img.imgurl, ivGameIcon, R.drawable.shape_module_icon_default, null);
    }

    /**
     * The lock overlay: hidden for an open module, with the unlock condition for a locked one, and
     * played away for a module that has just been unlocked.
     */
    protected void initLayoutLock() {
        if (fl_lock == null || mData == null) {
            return;
        }
        if (mData.isOpening()) {
            fl_lock.setVisibility(View.VISIBLE);
            setLockText();
            playUnlock(mData);
        } else if (mData.isLocked()) {
            fl_lock.setVisibility(View.VISIBLE);
            setLockText();
        } else {
            fl_lock.setVisibility(View.GONE);
        }
    }

    private void setLockText() {
        if (tv_lock == null) {
            return;
        }
        if (mData.getModulelocktype() == 1) {
            tv_lock.setText("注册" + mData.getLockText() + "后解锁");
        } else {
            tv_lock.setText(mData.getLockText() + "解锁");
        }
    }

    private void playUnlock(ModuleCfgItem item) {
        fl_lock.animate().alpha(0f).scaleX(1.4f).scaleY(1.4f).setDuration(UNLOCK_MS).withEndAction(() -> {
            item.lockStatus = 1;
            if (GlobalData.sLocks != null && GlobalData.sLocks.locks != null) {
                GlobalData.sLocks.locks.put(item.getKeyId(), 1);
            }
            resetLockView();
            if (mData == item) {
                reportOpened();
                bind(item, mPage, mHadFunc, mHadRedDot);
            }
        }).start();
    }

    private void resetLockView() {
        fl_lock.setAlpha(1f);
        fl_lock.setScaleX(1f);
        fl_lock.setScaleY(1f);
    }

    /**
     * Red dot of mData: a count when the module has uses left, a plain dot when it only asks to be
     * seen, nothing when locked or already seen. A folder sums up its modules.
     */
    protected void initRedDot() {
        if (tvRedDot == null || mData == null) {
            return;
        }
        if (!mHadRedDot || mData.isLocked()) {
            hidenRedDot();
            return;
        }
        if (mData.IsCollection()) {
            mData.updateCltShowInfo();
        }
        if (!mData.isRedtip()) {
            hidenRedDot();
            return;
        }
        int num = mData.getRednum();
        if (num < 0) {
            hidenRedDot();
            return;
        }
        tvRedDot.setText(num == 0 ? "" : num > 99 ? "99+" : String.valueOf(num));
        tvRedDot.setVisibility(View.VISIBLE);
    }

    protected void hidenRedDot() {
        if (tvRedDot != null) {
            tvRedDot.setVisibility(View.GONE);
        }
    }

    protected boolean isSvga(String url) {
        return ImageUtil.isSvga(url);
    }

    private static final ImageUtil.CallBack MAIN_ICON_READY = new ImageUtil.CallBack() {
        @Override
        public void onSuccess(ImageView view) {
            Guide.getInst().iconReady++;
        }

        @Override
        public void onFailed(ImageView view, int code) {
        }
    };

    private static ColorMatrixColorFilter greyFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        return new ColorMatrixColorFilter(matrix);
    }
}
