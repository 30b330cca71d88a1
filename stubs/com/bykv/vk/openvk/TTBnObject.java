// Stand-in for the Pangle ad SDK's banner ad: a labelled box with a close mark, no ad network.
package com.bykv.vk.openvk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Builds the banner locally as a grey label with a close mark, where the real SDK fetches its
 * creative from the ad network; the listener and dislike callback can be set at any time, since
 * each is checked for null only when a click or show fires.
 */
public class TTBnObject {
    public interface VbInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);
    }

    private final FrameLayout mView;
    private VbInteractionListener mListener;
    private TTVfDislike.DislikeInteractionCallback mDislike;

    TTBnObject(Context context, VfSlot slot) {
        mView = new FrameLayout(context);
        TextView label = AdViews.label(context, "广告 " + slot.getCodeId());
        label.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClicked(mView, getInteractionType());
            }
        });
        mView.addView(label, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(AdViews.dp(context, 8), 0, AdViews.dp(context, 8), 0);
        close.setOnClickListener(v -> {
            if (mDislike != null) {
                mDislike.onSelected(0, "不感兴趣");
            }
        });
        mView.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        AdViews.whenShown(mView, () -> {
            if (mListener != null) {
                mListener.onShow(mView, getInteractionType());
            }
        });
    }

    public View getBannerView() {
        return mView;
    }

    public int getInteractionType() {
        return TTNtObject.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setBannerInteractionListener(VbInteractionListener listener) {
        mListener = listener;
    }

    /** The close mark reports "not interested" to the callback. */
    public void setShowDislikeIcon(TTVfDislike.DislikeInteractionCallback callback) {
        mDislike = callback;
    }
}
