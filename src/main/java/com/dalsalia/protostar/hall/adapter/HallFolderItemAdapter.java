package com.dalsalia.protostar.hall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.R;

/**
 * Modules of one page of an opened folder: cells open their module and show their red dot.
 */
public class HallFolderItemAdapter extends BaseHallItemAdapter<MyViewHolder> {

    public HallFolderItemAdapter(int page, Context context) {
        super(page, context);
    }

    @Override
    protected boolean hadFunc() {
        return true;
    }

    @Override
    protected boolean hadRedDot() {
        return true;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hall_cfg, parent, false));
    }
}
