// Stand-in for the Pangle ad SDK's native interstitial: a dialog with a labelled view, no ad network.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Shows a plain dialog holding a labelled box instead of a downloaded interstitial; the listener
 * hears click, show and dismiss from that dialog, and a finishing activity gets nothing.
 */
public class TTInteractionVi {
    public interface ViInteractionListener {
        void onClicked();

        void onShow();

        void onDismiss();
    }

    private final VfSlot mSlot;
    private ViInteractionListener mListener;

    TTInteractionVi(Context context, VfSlot slot) {
        mSlot = slot;
    }

    public int getInteractionType() {
        return TTNtObject.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setViInteractionListener(ViInteractionListener listener) {
        mListener = listener;
    }

    public void showInteractionVi(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        android.widget.TextView label = AdViews.label(activity, "广告 " + mSlot.getCodeId());
        label.setMinHeight(AdViews.dp(activity, 240));
        label.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClicked();
            }
        });
        dialog.setContentView(label);
        dialog.setOnShowListener(d -> {
            if (mListener != null) {
                mListener.onShow();
            }
        });
        dialog.setOnDismissListener(d -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
        });
        dialog.show();
    }
}
