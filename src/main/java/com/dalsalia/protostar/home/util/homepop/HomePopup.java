package com.dalsalia.protostar.home.util.homepop;

import android.text.TextUtils;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.home.dialog.FirstScreenDialog;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.task.fragment.TaskFg;
import com.dalsalia.protostar.usercenter.fragment.MyFg;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.ConstantUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.HandlerUtil;
import com.dalsalia.protostar.util.L;
import com.dalsalia.sdk.UserDefault;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Queue of the configured home popups (the hall config's "popup" items). Each item names its
 * tab in pos ("dating" hall, the default; "wode" me; "RWZX" task) and shows, one at a time and
 * highest weight first, when that tab is on screen, no other dialog is up and the splash is over.
 * popstrategy 0 shows an item once per app run, 1 once per day. The config's popup setting caps
 * how many show per tab until the config is loaded again (0: no cap); the counter is the
 * "HP_COUNT:" key that ModuleDelegate resets, the last show time (seconds) is "HP_TIME:".
 * Closing a popup shows the next one; tapping it opens its module and ends the queue for now.
 */
public class HomePopup {
    private static final String TAG = "HomePopup";
    private static final HomePopup INSTANCE = new HomePopup();

    private WeakReference<HomeActivity> mActivity = new WeakReference<>(null);
    private FirstScreenDialog mDialog;
    /** Items already taken this run (shown, or dropped because their image failed). */
    private final Set<String> mDone = new HashSet<>();

    private HomePopup() {
    }

    public static HomePopup getInstance() {
        return INSTANCE;
    }

    public void init(HomeActivity activity) {
        if (activity != null) {
            mActivity = new WeakReference<>(activity);
        }
    }

    /** Shows the hall's popups when the hall is the current tab. */
    public void showAtHall() {
        showAt(ConstantUtil.KEY_DATING);
    }

    /** The tab at position came on screen: shows its popups. */
    public void show(int position) {
        Guide.getInst().switchSvNewbieRedBag();
        String pos = posOf(position);
        if (pos != null) {
            showAt(pos);
        }
    }

    /** Closes the popup on screen and forgets the activity (logout, home screen destroyed). */
    public void release() {
        mActivity = new WeakReference<>(null);
        FirstScreenDialog dialog = mDialog;
        mDialog = null;
        GlobalData.firstScreenDialogIsShowing = false;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private String posOf(int position) {
        HomeActivity activity = mActivity.get();
        if (activity == null) {
            return null;
        }
        if (position == activity.getMainFragmentIndex()) {
            return ConstantUtil.KEY_DATING;
        } else if (position == activity.getPosition(MyFg.class)) {
            return ConstantUtil.KEY_WODE;
        } else if (position == activity.getPosition(TaskFg.class)) {
            return ConstantUtil.KEY_TASK;
        }
        return null;
    }

    private void showAt(String pos) {
        HomeActivity activity = mActivity.get();
        if (MyApp.isSplash || !AppUtil.isValidActivity(activity)) {
            return;
        }
        if ((mDialog != null && mDialog.isShowing()) || AppUtil.dialogIsShow()) {
            return;
        }
        if (!pos.equals(posOf(HomeActivity.mCurPosition))) {
            return;
        }
        int limit = CenterDataManager.getInstance().getPopupSetting();
        if (limit > 0 && shownCount(pos) >= limit) {
            return;
        }
        ModuleCfgItem next = null;
        for (ModuleCfgItem item : CenterDataManager.getInstance().getPopupCfgItems()) {
            String itemPos = TextUtils.isEmpty(item.getPos()) ? ConstantUtil.KEY_DATING : item.getPos();
            if (!pos.equals(itemPos) || !item.isItemInShowtime()) {
                continue;
            }
            try {
                // Turns the raw sval into the image url (sval1) the dialog loads.
                item.transSval();
            } catch (ClassCastException e) {
                continue;
            }
            if (mDone.contains(doneKey(item))) {
                continue;
            }
            if (item.getPopstrategy() == 1 && UserDefault.getBoolForKey(dayKey(item), false)) {
                continue;
            }
            if (next == null || item.getWeight() > next.getWeight()) {
                next = item;
            }
        }
        if (next == null) {
            return;
        }
        L.i(TAG, "show popup ", next.getKeyId(), " at ", pos);
        mDone.add(doneKey(next));
        if (next.getPopstrategy() == 1) {
            UserDefault.setBoolForKey(dayKey(next), true);
        }
        mDialog = new FirstScreenDialog(activity, next, new Callback(pos));
        GlobalData.firstScreenDialogIsShowing = true;
        mDialog.show();
    }

    private class Callback implements FirstScreenDialog.PopCallBack {
        private final String mPos;

        Callback(String pos) {
            mPos = pos;
        }

        @Override
        public void onClick(ModuleCfgItem data) {
            finished(true);
            HomeActivity activity = mActivity.get();
            if (AppUtil.isValidActivity(activity)) {
                AppUtil.onModuleEvent(activity, data);
            }
        }

        @Override
        public void onClose(ModuleCfgItem data, boolean remove) {
            finished(!remove);
            // Posted so the closed window is gone before the next one opens.
            HandlerUtil.getHandler().post(() -> showAt(mPos));
        }

        private void finished(boolean shown) {
            mDialog = null;
            GlobalData.firstScreenDialogIsShowing = false;
            if (shown) {
                UserDefault.setIntegerForKey(countKey(mPos), shownCount(mPos) + 1);
                UserDefault.setIntegerForKey(timeKey(mPos), (int) (System.currentTimeMillis() / 1000));
            }
        }
    }

    private static int shownCount(String pos) {
        return Math.max(0, UserDefault.getIntegerForKey(countKey(pos), -1));
    }

    private static String countKey(String pos) {
        return String.format("HP_COUNT:%s_%s_%d", pos, DateUtils.getCurrentDate(), DataMgr.getInstance().getUserGid());
    }

    private static String timeKey(String pos) {
        return String.format("HP_TIME:%s_%s_%d", pos, DateUtils.getCurrentDate(), DataMgr.getInstance().getUserGid());
    }

    private static String dayKey(ModuleCfgItem item) {
        return String.format("HP_DAY:%s_%s_%d", doneKey(item), DateUtils.getCurrentDate(), DataMgr.getInstance().getUserGid());
    }

    private static String doneKey(ModuleCfgItem item) {
        return item.getKeyId() + "|" + item.getSval1();
    }
}
