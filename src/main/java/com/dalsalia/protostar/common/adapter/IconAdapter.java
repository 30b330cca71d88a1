/*
 * A RecyclerView adapter that keeps its own list of friends. setData replaces the contents and
 * redraws every row, and each row binds a friend's name and a round avatar loaded through
 * GlideLoader.
 */
package com.dalsalia.protostar.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.PopupLastDayRewardBean;
import com.dalsalia.protostar.util.imageutil.GlideLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of friend avatars with their names, as the last-day reward dialog lists them.
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconHolder> {
    private final Context mContext;
    /**
     * setData copies the caller's items into this list, so later changes to the caller's list
     * reach the adapter only through another setData call.
     */
    private final List<PopupLastDayRewardBean.Friend> mData = new ArrayList<>();

    public IconAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<PopupLastDayRewardBean.Friend> data) {
        mData.clear();
        // A null list empties the adapter instead of failing.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dialog_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        PopupLastDayRewardBean.Friend friend = mData.get(position);
        holder.mTvName.setText(friend.name);
        // A null or empty headUrl becomes an empty string before loading, and
        // R.drawable.default_avatar is passed as the fallback image.
        GlideLoader.getInstance().loadRemoteCircleByDefault(TextUtils.isEmpty(friend.headUrl) ? "" : friend.headUrl,
                holder.mIvIcon, R.drawable.default_avatar);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView mIvIcon;
        final TextView mTvName;

        IconHolder(View view) {
            super(view);
            mIvIcon = view.findViewById(R.id.iv_icon);
            mTvName = view.findViewById(R.id.tv_name);
        }
    }
}
