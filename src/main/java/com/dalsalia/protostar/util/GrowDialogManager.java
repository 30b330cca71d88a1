package com.dalsalia.protostar.util;

import com.dalsalia.protostar.bean.RemindIncomeBean;
import com.dalsalia.protostar.home.activity.HomeActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the income-reminder ("grow") dialogs one after another. Each dialog calls {@link #poll()}
 * when it is done, which shows the next one.
 */
public class GrowDialogManager {
    private static final GrowDialogManager INSTANCE = new GrowDialogManager();

    private final LinkedList<RemindIncomeBean.DataBean> mQueue = new LinkedList<>();
    private WeakReference<HomeActivity> mActivity = new WeakReference<>(null);

    private GrowDialogManager() {
    }

    public static GrowDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the queue with these reminders and shows the first one. H5, when it asked, hears
     * whether anything is shown.
     */
    public void showGrowDialog(List<RemindIncomeBean.DataBean> data, HomeActivity activity) {
        mQueue.clear();
        mActivity = new WeakReference<>(activity);
        if (data != null) {
            for (RemindIncomeBean.DataBean item : data) {
                if (item != null && isKnown(item.type)) {
                    mQueue.add(item);
                }
            }
        }
        if (mQueue.isEmpty()) {
            DialogUtils.closeDialogToH5Status(false, -1);
            return;
        }
        DialogUtils.closeDialogToH5Status(true, 0);
        showHead();
    }

    /** The dialog on screen is done: it leaves the queue and the next one shows. */
    public void poll() {
        mQueue.poll();
        showHead();
    }

    private void showHead() {
        HomeActivity activity = mActivity.get();
        RemindIncomeBean.DataBean item = mQueue.peek();
        if (item == null || !AppUtil.isValidActivity(activity)) {
            return;
        }
        switch (item.type) {
            case ConstantUtil.TypeFriendPlay:
                DialogUtils.showGrowDialogFriendPaly(activity, item);
                break;
            case ConstantUtil.TypeFriendBind:
                DialogUtils.showGrowDialogFriendBind(activity, item);
                break;
            case ConstantUtil.TypeFriendUnplay:
                DialogUtils.showGrowDialogFriendUnplay(activity, item);
                break;
            default:
                DialogUtils.showGrowDialogWithdraw(activity, item);
                break;
        }
    }

    private static boolean isKnown(String type) {
        return ConstantUtil.TypeFriendPlay.equals(type) || ConstantUtil.TypeFriendBind.equals(type)
                || ConstantUtil.TypeFriendUnplay.equals(type) || ConstantUtil.TypeWithdraw.equals(type);
    }
}
