/*
 * Each holder lays out one cell of the loading grid, in one of two states: a placeholder when it
 * has no item, or a known module. A placeholder gets an empty name, the default icon and a pulsing
 * alpha animation on the whole cell. A known module gets its name and either the folder background
 * or its own icon. Because initLayout never calls initLayoutLock, the lock overlay stays hidden in
 * this grid. The adapter also stops any pulse when a holder is recycled.
 */
package com.dalsalia.protostar.hall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.R;

/**
 * Grid of the hall's loading page: known modules show their icon and name, the empty slots
 * (null items) pulse as placeholders. Nothing opens from here.
 */
public class HallAnimItemAdapter extends BaseHallItemAdapter<HallAnimItemAdapter.AnimHolder> {

    public HallAnimItemAdapter(Context context) {
        // The loading grid is always built as page 0.
        super(0, context);
    }

    @NonNull
    @Override
    public AnimHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AnimHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hall_cfg, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull AnimHolder holder) {
        // Stops a placeholder's endless pulse while its view waits in the recycled pool, before
        // the holder is reused for another cell.
        holder.itemView.clearAnimation();
        super.onViewRecycled(holder);
    }

    static class AnimHolder extends BaseHallItemViewHolder {
        private final TextView tvGameName;

        AnimHolder(View view) {
            super(view);
            tvGameName = view.findViewById(R.id.tv_game_name);
            // Assigning these protected fields is what lets the base methods work, since
            // initIconView and initLayoutIcon null-check them.
            ivGameIcon = view.findViewById(R.id.iv_game_icon);
            mFl = view.findViewById(R.id.fl_iv);
            fl_lock = view.findViewById(R.id.fl_lock);
            tv_lock = view.findViewById(R.id.tv_lock);
        }

        @Override
        void initLayout(int page) {
            // Resets the colour filter and hides the lock overlay first, so a recycled cell never
            // keeps a grey or locked look from its last item.
            initIconView();
            if (mData == null) {
                tvGameName.setText("");
                ivGameIcon.setImageResource(R.drawable.shape_module_icon_default);
                // Fades between full and 40 % opacity, 800 ms each way, and reverses forever, so
                // one full pulse takes about 1.6 s.
                Animation pulse = new AlphaAnimation(1f, 0.4f);
                pulse.setDuration(800);
                pulse.setRepeatMode(Animation.REVERSE);
                pulse.setRepeatCount(Animation.INFINITE);
                itemView.startAnimation(pulse);
            } else {
                // A holder that was a placeholder before may still be pulsing, so the animation is
                // cleared here.
                itemView.clearAnimation();
                tvGameName.setText(mData.getName());
                if (mData.IsCollection()) {
                    // Folders get the fixed folder background; only modules go through
                    // initLayoutIcon, which greys locked ones and picks among multiple icons.
                    ivGameIcon.setImageResource(R.drawable.shape_module_folder_bg);
                } else {
                    initLayoutIcon();
                }
            }
        }
    }
}
