/*
 * Hall grid adapter that builds every item with one layout and one holder type, and sends an
 * analytics event when a page is shown. On page selection the base class handles the data first,
 * then each item is scanned for logging. The two overridden flags answer true to the base class.
 */
package com.dalsalia.protostar.hall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.L;

import java.util.List;

public class HallItemAdapter extends BaseHallItemAdapter<MyViewHolder> {

    private static final String TAG = "HallItemAdapter";

    public HallItemAdapter(int page, Context context) {
        super(page, context);
    }

    @Override
    public void onPageSelected(List<ModuleCfgItem> data) {
        super.onPageSelected(data);
        iconLog(data);
    }

    /**
     * Only items whose open type is AppUtil.OPEN_FUNCTION with open value "2" and a non-empty
     * extra are logged. The extra's suffix picks one of two event codes, and any other suffix logs
     * nothing.
     */
    private void iconLog(List<ModuleCfgItem> data) {
        for (ModuleCfgItem datum : data) {
            String openval = datum.getOpenval();
            long opentype = datum.getOpentype();
            if (opentype != AppUtil.OPEN_FUNCTION || !TextUtils.equals(openval, "2")) continue;
            String openext = datum.getOpenext();
            if (TextUtils.isEmpty(openext)) continue;
            if (openext.endsWith("1403")) {
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "OQYPGCT390");
            } else if (openext.endsWith("1402")) {
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "ATD4RBWZOB");
            }
        }
    }

    @Override
    protected boolean hadFunc() {
        return true;
    }

    @Override
    protected boolean hadRedDot() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed type means every position is built the same way, so all holders are
        // interchangeable in the pool.
        return 10;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        L.i(TAG, "onCreateViewHolder:", viewType);
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_hall_cfg, parent, false);
        return new MyViewHolder(inflate);
    }

}
