// Stand-in for the Pangle ad SDK's splash ad: a full labelled view with a skip mark that ends after 5 s.
package com.bykv.vk.openvk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Draws the splash locally as a labelled box with a skip mark instead of an ad from the network.
 * Once on a window it reports onShow, then onTimeOver after SHOW_TIME ms unless skip came first.
 * end reports only one of the two, but a call made while no listener is set is dropped without
 * ending.
 */
public class TTSphObject {
    static final long SHOW_TIME = 5000;

    public interface VfInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }

    private final FrameLayout mView;
    private VfInteractionListener mListener;
    private boolean mEnded;

    TTSphObject(Context context, VfSlot slot) {
        mView = new FrameLayout(context);
        TextView label = AdViews.label(context, "广告 " + slot.getCodeId());
        label.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClicked(mView, getInteractionType());
            }
        });
        mView.addView(label, new FrameLayout.LayoutParams(-1, -1));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        int p = AdViews.dp(context, 12);
        skip.setPadding(p, p, p, p);
        skip.setOnClickListener(v -> end(true));
        mView.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        AdViews.whenShown(mView, () -> {
            if (mListener != null) {
                mListener.onShow(mView, getInteractionType());
            }
            AdViews.MAIN.postDelayed(() -> end(false), SHOW_TIME);
        });
    }

    private void end(boolean skipped) {
        if (mEnded || mListener == null) {
            return;
        }
        mEnded = true;
        if (skipped) {
            mListener.onSkip();
        } else {
            mListener.onTimeOver();
        }
    }

    public View getSplashView() {
        return mView;
    }

    public int getInteractionType() {
        return TTNtObject.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setSplashInteractionListener(VfInteractionListener listener) {
        mListener = listener;
    }
}
