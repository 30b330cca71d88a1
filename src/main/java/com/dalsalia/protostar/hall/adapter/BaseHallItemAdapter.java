package com.dalsalia.protostar.hall.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.hall.util.HallUtil;
import com.dalsalia.protostar.hall.util.LockUtil;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.util.AppUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Module grid of one hall page. It keeps the modules' lock state in step with the user's locks
 * ({@link GlobalData#sLocks}): a module whose condition is not met is locked, and one that became
 * open since the server last stored it plays its unlock when its page is selected (after any
 * dialog, through {@link LockUtil}).
 */
public abstract class BaseHallItemAdapter<VH extends BaseHallItemViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    protected final int mPage;
    public List<ModuleCfgItem> mList = new ArrayList<>();

    public BaseHallItemAdapter(int page, Context context) {
        mPage = page;
        mContext = context;
    }

    /** Whether a cell opens its module on click. */
    protected boolean hadFunc() {
        return false;
    }

    /** Whether cells show their red dot. */
    protected boolean hadRedDot() {
        return false;
    }

    /** Shows data (kept by reference); null shows nothing. */
    public void setData(List<ModuleCfgItem> data) {
        mList = data == null ? new ArrayList<>() : data;
        for (ModuleCfgItem item : mList) {
            applyLock(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(mList.get(position), mPage, hadFunc(), hadRedDot());
    }

    /** The page of this grid became the current one. */
    public void onPageSelected() {
        EventBus.getDefault().post(LockUtil.getInstance().pageSelectedEvent);
        onPageSelected(mList);
    }

    /**
     * Checks the locks of data: newly locked modules are stored and reported, newly opened ones
     * play their unlock now, or once no dialog covers the hall.
     */
    public void onPageSelected(List<ModuleCfgItem> data) {
        if (data == null || GlobalData.sLocks == null) {
            return;
        }
        if (GlobalData.sLocks.locks == null) {
            GlobalData.sLocks.locks = new HashMap<>();
        }
        Map<String, Integer> locked = new HashMap<>();
        for (ModuleCfgItem item : data) {
            if (item == null || item.IsCollection() || item.getKeyId() == null) {
                continue;
            }
            Integer stored = GlobalData.sLocks.locks.get(item.getKeyId());
            if (HallUtil.getLockStatus(item) == 0) {
                int index = item.lockStatus != 0 ? mList.indexOf(item) : -1;
                item.lockStatus = 0;
                if (index >= 0) {
                    notifyItemChanged(index);
                }
                if (stored == null || stored != 0) {
                    GlobalData.sLocks.locks.put(item.getKeyId(), 0);
                    locked.put(item.getKeyId(), 0);
                }
            } else if (stored != null && stored == 0 && item.lockStatus != 1 && item.lockStatus != 2) {
                unlock(item, true);
            }
        }
        AloneHttpRequest.getInst().syncApplock(locked);
    }

    /**
     * Plays the unlock of item now, or keeps it locked until no dialog covers the hall.
     */
    private void unlock(ModuleCfgItem item, boolean notify) {
        if (AppUtil.dialogIsShow()) {
            item.lockStatus = 0;
            LockUtil.getInstance().wait(this, item);
            return;
        }
        item.lockStatus = 2;
        int index = mList.indexOf(item);
        if (notify && index >= 0) {
            notifyItemChanged(index);
        }
    }

    /** The lock state of item from the stored locks and the user's progress. */
    private void applyLock(ModuleCfgItem item) {
        if (item == null || item.IsCollection() || GlobalData.sLocks == null
                || item.lockStatus == 1 || item.lockStatus == 2) {
            return;
        }
        Integer stored = GlobalData.sLocks.locks == null ? null : GlobalData.sLocks.locks.get(item.getKeyId());
        if (stored != null && stored == 1) {
            item.lockStatus = 1;
        } else if (HallUtil.getLockStatus(item) == 0) {
            item.lockStatus = 0;
        } else if (stored != null && stored == 0) {
            unlock(item, false);
        } else {
            item.lockStatus = 1;
        }
    }
}
