/*
 * Plain RecyclerView holder around an item view; its onBind takes an item but changes nothing.
 */
package com.dalsalia.protostar.hall.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.protostar.bean.ModuleCfgItem;

public class IconHolder extends RecyclerView.ViewHolder {

    public IconHolder(View itemView) {
        super(itemView);
    }

    public void onBind(ModuleCfgItem item) {

    }

}
