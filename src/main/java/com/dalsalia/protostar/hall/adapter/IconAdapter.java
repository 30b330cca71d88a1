/*
 * Grid adapter for module icons that can insert one title row after the first mainCount items. Row
 * count, view type and binding all map adapter positions to data indexes around that title row.
 * setData computes a DiffUtil result against the current list and applies it, or redraws
 * everything when a title row is present.
 */
package com.dalsalia.protostar.hall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.hall.fragment.CenterFg;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.CfgDiffCallBack;
import com.dalsalia.protostar.util.L;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = IconAdapter.class.getSimpleName();
    /**
     * Each span is 12 divided by 1, 2 or 4.
     */
    public static final int SPAN_1 = 12;
    public static final int SPAN_2 = 6;
    public static final int SPAN_4 = 3;
    private static final int TYPE_ICON = 0;
    private static final int TYPE_TITLE = 1;

    /**
     * Adapter position of the title row; 0 means there is no title.
     */
    public int mainCount = 0;

    private List<ModuleCfgItem> data;

    @Override
    public int getItemCount() {
        // The title is counted only once data has at least mainCount items; for example, 10 items
        // with mainCount 4 give 11 rows.
        int size = data == null ? 0 : data.size();
        if (mainCount > 0 && data != null && data.size() >= mainCount) {
            return size + 1;
        } else {
            return size;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mainCount > 0 && position == mainCount) {
            return TYPE_TITLE;
        } else {
            return TYPE_ICON;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            TextView textView = new TextView(parent.getContext());
            return new TitleHolder(textView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hall_cfg, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            int pos = position;
            // Positions past the title move back one index. With mainCount 4, position 4 is the
            // title, which is not a MyViewHolder, and position 5 binds item 4.
            if (mainCount > 0 && pos > mainCount) {
                pos = position - 1;
            }
            ((MyViewHolder) holder).mMain = pos < CenterFg.MAIN_COUNT;
            ((MyViewHolder) holder).bind(data.get(pos), 0, true, true);
        }
    }

    public Disposable setData(final List<ModuleCfgItem> items) {
        if (items == null) {
            L.e(TAG, "items of ModuleCfgItem is null.");
            return null;
        }

        // calculateDiff runs on the calling thread when the argument to Single.just is evaluated,
        // comparing the current list with the new one without move detection. Only dispatching and
        // the data swap happen in the subscriber.
        return Single.just(DiffUtil.calculateDiff(new CfgDiffCallBack(data, items), false))
                .compose(TransformUtils.singleComputeUI())
                .subscribe(result -> {
                    L.e(TAG, "update list with new data with size:", items.size());
                    // Updates are dispatched before data is replaced. The returned Disposable lets
                    // the caller drop an update that has not yet been applied. The diff's positions
                    // are data indexes, which a title row shifts, so with one the list is redrawn.
                    if (mainCount > 0) {
                        data = items;
                        notifyDataSetChanged();
                        return;
                    }
                    result.dispatchUpdatesTo(this);
                    data = items;
                });
    }

}
