// Stand-in for the Pangle ad SDK's network-rendered (express) ad: a labelled view, no ad network.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Draws the express ad locally instead of having the ad network render it. render() builds the
 * view and posts onRenderSuccess on the main thread, and showInteractionExpress does nothing until
 * render() has run. Width and height come straight from the slot, and an unset height gives a 50dp
 * view.
 */
public class TTNtExpressObject {
    public interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** An express listener that also hears when a shown interstitial is closed. */
    public interface NtInteractionListener extends ExpressNtInteractionListener {
        void onDismiss();
    }

    private final Context mContext;
    private final VfSlot mSlot;
    private FrameLayout mView;
    private ExpressNtInteractionListener mListener;
    private TTVfDislike.DislikeInteractionCallback mDislike;

    TTNtExpressObject(Context context, VfSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public int getInteractionType() {
        return TTNtObject.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
        mListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        mDislike = callback;
    }

    /** Builds the view at the asked express size (dp; full width and 50dp when not given). */
    public void render() {
        float w = mSlot.getExpressViewAcceptedWidth();
        float h = mSlot.getExpressViewAcceptedHeight();
        mView = new FrameLayout(mContext);
        mView.setLayoutParams(new ViewGroup.LayoutParams(w > 0 ? AdViews.dp(mContext, w) : -1,
                h > 0 ? AdViews.dp(mContext, h) : AdViews.dp(mContext, 50)));
        TextView label = AdViews.label(mContext, "广告 " + mSlot.getCodeId());
        label.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClicked(mView, getInteractionType());
            }
        });
        mView.addView(label, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(mContext);
        close.setText("×");
        close.setPadding(AdViews.dp(mContext, 8), 0, AdViews.dp(mContext, 8), 0);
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
        AdViews.MAIN.post(() -> {
            if (mListener != null) {
                mListener.onRenderSuccess(mView, w, h);
            }
        });
    }

    /** Shows the rendered view as an interstitial dialog over the activity. */
    public void showInteractionExpress(Activity activity) {
        if (mView == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        dialog.setContentView(mView);
        dialog.setOnDismissListener(d -> {
            if (mListener instanceof NtInteractionListener) {
                ((NtInteractionListener) mListener).onDismiss();
            }
        });
        dialog.show();
    }
}
