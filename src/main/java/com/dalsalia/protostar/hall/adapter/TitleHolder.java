/*
 * Holder for a bare TextView whose game-list title is set once at construction, since nothing
 * rebinds it.
 */
package com.dalsalia.protostar.hall.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.protostar.R;

public class TitleHolder extends RecyclerView.ViewHolder {

    public TitleHolder(TextView itemView) {
        super(itemView);
        itemView.setText(R.string.gamelist);
    }

}
