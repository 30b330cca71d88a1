/*
 * A variant of the page that shows two top entries side by side, with the right one gated by a
 * lock. On page 0 the first two list entries fill the left and right slots; other pages behave
 * like the parent. Only the page with index 0 joins the EventBus: it registers in the constructor
 * and again on each window attach, and leaves on detach. A page-selected event runs appLock, which
 * reconciles the right entry's stored lock status in GlobalData.sLocks with the locally computed
 * one. It reports changes through AloneHttpRequest and then either shows the lock overlay or plays
 * an unlock animation that ends by redrawing the right slot.
 */
package com.dalsalia.protostar.hall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;
import com.dalsalia.protostar.bean.eventbusbean.PageSelectedEvent;
import com.dalsalia.protostar.bean.eventbusbean.QualifyingOpenedEvent;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.hall.util.HallUtil;
import com.dalsalia.protostar.hall.util.LockUtil;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.SVGALoader;
import com.dalsalia.protostar.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 有资格的大厅游戏
 */

public class CfgQualifyingPagesView extends CfgPagesView {
    private static final String TAG = "CfgQualifyingPagesView";

    private ViewStub viewStubSvgaR;

    ImageView mIvMainR;
    ModuleCfgItem mDataR;
    SVGAImageView svR;
    /**
     * Set in the constructor before createView calls initLayout, so initLayout can read it.
     */
    private final boolean mListens;

    CfgQualifyingPagesView(int index, Context context, RecyclerView.RecycledViewPool recycledViewPool) {
        super(index, context, recycledViewPool);
        mListens = index == 0;
        if (mListens) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initLayout(Context context) {
        // The right-hand views are found here because the parent's createView only looks up the
        // left ones.
        mParentView = LayoutInflater.from(context).inflate(R.layout.page_gamelist_qualifying, null);
        mIvMainR = mParentView.findViewById(R.id.center_main_game_r);
        viewStubSvgaR = mParentView.findViewById(R.id.viewstub_svga_r);
        if (mListens) {
            // The bus holds the page strongly, so the page leaves it with its view and comes back with it.
            mParentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!EventBus.getDefault().isRegistered(CfgQualifyingPagesView.this)) {
                        EventBus.getDefault().register(CfgQualifyingPagesView.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (EventBus.getDefault().isRegistered(CfgQualifyingPagesView.this)) {
                        EventBus.getDefault().unregister(CfgQualifyingPagesView.this);
                    }
                }
            });
        }
    }

    @Override
    protected void initMainPage(List<ModuleCfgItem> data) {
        //这里挺特殊的，前两个拿到手
        if (data == null || data.size() <= 2) {
            return;
        }
        // Reached only with three or more entries; with five, two go to the top slots and three to
        // the grid. Shorter lists lose nothing, so the grid shows every entry and the top slots
        // keep what they last showed.
        ModuleCfgItem item = data.remove(0);
        ModuleCfgItem item2 = data.remove(0);
        // This check comes after both removals, so the grid still excludes both entries; a new
        // right entry arriving with the same left object is not drawn.
        if (mData == item) {
            return;
        }
        mData = item;
        mDataR = item2;
        updateFristPageUI(mData, mIvMain, viewStubSvga, true, true);
        updateFristPageUI(mDataR, mIvMainR, viewStubSvgaR, false, true);
        mIvMain.setTag(R.id.tag_h5click, 1000303);
        mIvMain.setOnClickListener(v -> {
            onMainClick(v, mData);
        });
        mIvMainR.setOnClickListener(v -> {
            // While Guide marks the right slot as locked, a tap shows the unlock hint and logs it
            // instead of opening the entry.
            if (Guide.getInst().rLocked) {
                String content = mDataR.getToastLockText();
                ToastUtils.showToast(MyApp.mContext, "您尚未解锁" + mDataR.getName() + "，" + content + "后再来体验吧！");
                AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_TO06H1MLTW);
                return;
            }
            onMainClick(v, mDataR);
        });
    }

    @Override
    SVGAImageView getSv(boolean isLeft) {
        // Each side has its own SVGA view, recorded by findSv once that side's stub inflates.
        return isLeft ? sv : svR;
    }

    @Override
    void findSv(boolean isLeft) {
        if (isLeft) {
            sv = mParentView.findViewById(R.id.iv_svga);
        } else {
            svR = mParentView.findViewById(R.id.iv_svgar);
        }
    }

    private void appLock() {
        // While the earnings dialog flag is set, the check is deferred through sSaveApplock and
        // runs again when that dialog is dismissed.
        if (GlobalData.sSendToH5GameEarnDialog) {
            GlobalData.sSaveApplock = true;
            return;
        }
        if (GlobalData.sLocks == null || GlobalData.sLocks == null || mDataR == null) {
            return;
        }
        // lockStatus 1 means unlocked, so an unlocked entry is never checked again.
        if (mDataR.lockStatus == 1) {
            return;
        }
        L.d(TAG, "appLock mDataR:" + mDataR);
        if (GlobalData.sLocks.locks == null) {
            GlobalData.sLocks.locks = new HashMap<>();
        }
        // The local status comes from HallUtil, and the map keeps the last known status per key
        // id. A stored value wins for the entry, but both values feed the report and the overlay
        // choice. Stored null and local 0: stored as 0, reported, overlay shown. Stored 0 and
        // local 1: unlock animation. Stored null and local 1: stored as 1, nothing shown.
        int applockValue = HallUtil.getLockStatus(mDataR);
        Integer keyStatus = GlobalData.sLocks.locks.get(mDataR.getKeyId());
        if (keyStatus != null) {
            mDataR.lockStatus = keyStatus;
            if (mDataR.lockStatus == 1) {
                return;
            }
        }else {
            mDataR.lockStatus = applockValue;
            GlobalData.sLocks.locks.put(mDataR.getKeyId(), applockValue);
        }
        reportLocked(applockValue, keyStatus);
        L.d(TAG, "appLock isSwitchLockUI localStatus:" + applockValue + " serverStatus:" + keyStatus);
        switchLockUI(applockValue, keyStatus);
    }

    private void switchLockUI(int localStatus, Integer serverStatus) {
        // Local 0 shows the overlay with the lock text, worded as a registration unlock when the
        // lock type is 1, and marks the right slot as locked for taps.
        if (localStatus == 0) {
            L.d(TAG, "switchLockUI APPLOCK_LOCKED");
            mParentView.findViewById(R.id.fl_lock).setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            if (mDataR.getModulelocktype() == 1) {
                sb.append("注册").append(mDataR.getLockText()).append("后解锁");
            } else {
                sb.append(mDataR.getLockText()).append("解锁");
            }
            ((TextView) mParentView.findViewById(R.id.tv_lock)).setText(sb.toString());
            Guide.getInst().rLocked = true;
        } else if (serverStatus != null && serverStatus == 0 && localStatus == 1) {
            mParentView.findViewById(R.id.fl_lock).setVisibility(View.VISIBLE);
            if (!AppUtil.dialogIsShow()) {
                L.d(TAG, "switchLockUI !AppUtil.dialogIsShow()");
                L.d(TAG, "switchLockUI lockOpening");
                lockOpening();
            } else {
                L.d(TAG, "switchLockUI wait");
                LockUtil.getInstance().wait(this);
            }
        }
    }

    @SuppressLint("CheckResult")
    public void lockOpening() {
        L.d(TAG, "lockOpening");
        mDataR.lockStatus = 1;
        GlobalData.sLocks.locks.put(mDataR.getKeyId(), 1);
        final SVGAImageView sv = mParentView.findViewById(R.id.sv_lock);
        sv.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                L.i(TAG, "switchLockUI onFinished");
                Guide.getInst().rLocked = false;
                sv.stopAnimation(true);
                updateFristPageUI(mDataR, mIvMainR, viewStubSvgaR, false, true);
                EventBus.getDefault().post(new QualifyingOpenedEvent());
                reportOpened();
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        SVGALoader.loadRX(sv.getContext(), sv, "DT_UIFX_JieSuo_Big.svga");
        // The overlay is hidden as the unlock animation starts in its place.
        mParentView.findViewById(R.id.fl_lock).setVisibility(View.GONE);
        sv.startAnimation();
    }

    private void reportLocked(int localStatus, Integer serverStatus) {
        // Only a locked local status is reported, and only when the stored value is absent or
        // differs, so repeated checks send nothing.
        if (localStatus != 0) {
            return;
        }
        if (serverStatus == null || localStatus != serverStatus) {
            // Capacity 1 with load factor 1 holds the single entry without resizing.
            HashMap<String, Integer> map = new HashMap<>(1, 1);
            map.put(mDataR.getKeyId(), localStatus);
            AloneHttpRequest.getInst().syncApplock(map);
        }
    }

    private void reportOpened() {
        HashMap<String, Integer> map = new HashMap<>(1, 1);
        map.put(mDataR.getKeyId(), 1);
        AloneHttpRequest.getInst().syncApplock(map);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageSelectedEvent event) {
        Log.i(TAG, "onEvent");
        // Delivered on the main thread, which appLock needs because it changes views.
        appLock();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventHomeBean bean) {
        // Reruns a check deferred by appLock once the earnings dialog is dismissed, then clears
        // the flag.
        if ("POP_GAME_EARNINGS_DISMISS".equals(bean.msgStrID) && GlobalData.sSaveApplock) {
            appLock();
            GlobalData.sSaveApplock = false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Leaves the bus if the page is still registered; any exception is only printed.
        super.finalize();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
