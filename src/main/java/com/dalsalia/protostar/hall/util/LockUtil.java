/*
 * Holds hall modules that wait to be shown as unlocked until a dialog-queue event reports
 * completion. Callers register a qualifying page view or an adapter item through wait, which also
 * subscribes the single instance to the default EventBus. A "complete" event arrives on the main
 * thread while no dialog is showing. The view then gets lockOpening, and matching adapter rows get
 * lockStatus 2 and are redrawn. After that everything is cleared and unsubscribed. cleanList drops
 * pending waits directly.
 */
package com.dalsalia.protostar.hall.util;

import android.text.TextUtils;
import android.util.Log;

import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.eventbusbean.PageSelectedEvent;
import com.dalsalia.protostar.bean.h5.args.JsArgsDialogQueueLifeCycle;
import com.dalsalia.protostar.hall.adapter.BaseHallItemAdapter;
import com.dalsalia.protostar.hall.view.CfgQualifyingPagesView;
import com.dalsalia.protostar.util.AppUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockUtil {
    private static final String TAG = "LockUtil";
    CfgQualifyingPagesView qualifying;
    BaseHallItemAdapter adapter;
    public PageSelectedEvent pageSelectedEvent = new PageSelectedEvent();
    public JsArgsDialogQueueLifeCycle closeWebViewEvent = new JsArgsDialogQueueLifeCycle("complete");
    private ArrayList<ModuleCfgItem> data = new ArrayList<>();

    /**
     * Holder idiom: the instance is built when getInstance first touches this nested class.
     */
    private static class Holder {
        private static LockUtil INSTANCE;

        static {
            INSTANCE = new LockUtil();
        }
    }

    public static LockUtil getInstance() {
        return LockUtil.Holder.INSTANCE;
    }

    private LockUtil() {

    }

    public void wait(CfgQualifyingPagesView v) {
        qualifying = v;

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Log.i(TAG, "wait qualifying qualifying:" + qualifying + " adapter:" + adapter);
    }

    /**
     * Only one adapter is kept, so a later call replaces it. Items from earlier calls stay in data
     * and are matched against the new adapter's list.
     */
    public void wait(BaseHallItemAdapter a, ModuleCfgItem idx) {
        adapter = a;
        if (!data.contains(idx)) {
            data.add(idx);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Log.i(TAG, "wait adapter qualifying:" + qualifying + " adapter:" + adapter + " idx:" + idx);
    }

    public void cleanList() {
        Log.i(TAG, "cleanList qualifying:" + qualifying + " adapter:" + adapter);
        qualifying = null;
        adapter = null;
        data.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JsArgsDialogQueueLifeCycle event) {
        Log.i(TAG, "onEvent event:" + event.state);

        if (qualifying == null && adapter == null) {
            return;
        }

        // Any other state, or a dialog still showing, leaves everything registered so a later
        // event can finish the work.
        if (TextUtils.equals(event.state, "complete") && !AppUtil.dialogIsShow()) {
            Log.i(TAG, "onEvent !AppUtil.dialogIsShow()");
            if (null != qualifying) {
                Log.i(TAG, "lockOpening");
                qualifying.lockOpening();
            }

            if (null != adapter && null != adapter.mList) {
                for (int i = 0; i < adapter.mList.size(); i++) {
                    for (ModuleCfgItem idx : data) {
                        // Rows are matched by identity, not equals, so only the very objects
                        // passed to wait are updated.
                        if (adapter.mList.get(i) == idx) {
                            idx.lockStatus = 2;
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
            cleanList();
        }
    }
}
