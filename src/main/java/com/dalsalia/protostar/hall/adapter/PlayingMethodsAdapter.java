/*
 * Lists play methods by name in one of two layouts chosen by isTop, with one shared click listener
 * for every row. Each clickable view carries its MethodsBean as a tag, so the listener reads the
 * clicked item from the view. The list is set by reference through setData and must be set before
 * the RecyclerView asks for a count.
 */
package com.dalsalia.protostar.hall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.PlayingMethodsBean;

import java.util.List;

public class PlayingMethodsAdapter extends RecyclerView.Adapter<PlayingMethodsAdapter.MyViewHolder> {
    private Context mContext;

    public PlayingMethodsAdapter(Context mContext, int selectedMethodId, View.OnClickListener onClickListener, boolean isTop) {
        this.isTop = isTop;
        this.mContext = mContext;
        mSelectedMethodId = selectedMethodId;
        this.onClickListener = onClickListener;
    }

    private int mSelectedMethodId;

    private View.OnClickListener onClickListener;
    private final boolean isTop;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // isTop is fixed at construction, so every row in one adapter uses the same layout.
        if (isTop) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_playing_methods_top, parent,
                    false));
        } else {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_playing_methods, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PlayingMethodsBean.MethodsBean methodsBean = mDatas.get(position);
        holder.mTvName.setText(methodsBean.methodName);
        holder.mContainer.setTag(methodsBean);
        holder.mContainer.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    private List<PlayingMethodsBean.MethodsBean> mDatas;

    public void setData(List<PlayingMethodsBean.MethodsBean> data) {
        // Only the reference is stored; the caller must call a notify method for a visible list to
        // redraw.
        mDatas = data;
    }

    public List<PlayingMethodsBean.MethodsBean> getData() {
        return mDatas;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvName;
        private final View mContainer;

        public MyViewHolder(View view) {
            super(view);
            mTvName = view.findViewById(R.id.tv_name);
            // In the top layout the fl_name container takes the clicks; otherwise the name text
            // itself does.
            if (isTop) {
                mContainer = view.findViewById(R.id.fl_name);
            } else {
                mContainer = mTvName;
            }
        }
    }
}
