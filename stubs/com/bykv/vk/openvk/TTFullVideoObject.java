// Stand-in for the Pangle ad SDK's full-screen video: when shown it reports shown, complete and close; no video.
package com.bykv.vk.openvk;

import android.app.Activity;

public class TTFullVideoObject {
    public interface FullVideoVsInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullVideoVsInteractionListener mListener;
    private boolean mShown;

    TTFullVideoObject() {
    }

    public int getInteractionType() {
        return TTNtObject.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener) {
        mListener = listener;
    }

    /** Plays once: a second call shows nothing. */
    public void showFullVideoVs(Activity activity) {
        if (mShown) {
            return;
        }
        mShown = true;
        AdViews.MAIN.post(() -> {
            if (mListener != null) {
                mListener.onShow();
                mListener.onVideoComplete();
                mListener.onClose();
            }
        });
    }
}
