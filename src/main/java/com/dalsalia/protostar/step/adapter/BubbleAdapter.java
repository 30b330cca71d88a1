/*
 * Feeds a list of StepBubble.InfosBean items into bubble views. Each new view inflated from
 * item_bubble gets a repeating animator from a resource, and binding hands the item at that
 * position to BubbleHolder.initHolder. setData swaps in a new list and refreshes every item.
 */
package com.dalsalia.protostar.step.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.step.StepBubble;
import com.dalsalia.protostar.step.holder.BubbleHolder;
import com.dalsalia.protostar.util.L;

import java.util.List;

public class BubbleAdapter extends RecyclerView.Adapter<BubbleHolder> {
    private static final String TAG = "BubbleAdapter";
    private List<StepBubble.InfosBean> bubbles;

    @Override
    public int getItemCount() {
        // Before setData is first called the list is null, so the adapter reports zero items.
        return bubbles == null ? 0 : bubbles.size();
    }

    @NonNull
    @Override
    public BubbleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bubble, parent, false);
        // The animator is started once per created view, not per bind, so a recycled view keeps
        // its single running animation.
        Animator animator = AnimatorInflater.loadAnimator(view.getContext(), R.animator.translation_y_10_2s_repeat);
        animator.setTarget(view);
        animator.start();
        return new BubbleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BubbleHolder holder, int position) {
        holder.initHolder(bubbles.get(position));
    }

    public void setData(List<StepBubble.InfosBean> data) {
        // data must be non-null because its size is logged; the list is kept by reference, not
        // copied.
        L.i(TAG, "get bubble list size:", data.size());
        this.bubbles = data;
        notifyDataSetChanged();
    }
}
