// Stand-in for the Xiaomi Mimo ad SDK's worker factory: banner/splash workers show a labelled view, the video worker reports shown, complete and close; no ad network.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    /** How long a splash stays before it dismisses itself. */
    static final long SPLASH_TIME = 5000;

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new ViewAdWorker(context, container, listener, type);
    }

    /**
     * Context and type are ignored here; the worker keeps only the code id.
     */
    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String codeId, AdType type) {
        return new RewardVideoAdWorker(codeId);
    }

    private static final class ViewAdWorker implements IAdWorker {
        private final Context mContext;
        private final ViewGroup mContainer;
        private final MimoAdListener mListener;
        private final AdType mType;
        private String mCodeId;
        private boolean mLoaded;
        private boolean mShown;
        private boolean mDismissed;
        private View mView;

        ViewAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
            mContext = context != null ? context : container.getContext();
            mContainer = container;
            mListener = listener;
            mType = type;
        }

        @Override
        public void loadAndShow(String codeId) {
            mCodeId = codeId;
            MimoViews.MAIN.post(() -> {
                if (TextUtils.isEmpty(codeId) || mContainer == null) {
                    mListener.onAdFailed("code id 或容器为空");
                    return;
                }
                mLoaded = true;
                // Reports exactly one ad with no network request, whereas the Mimo SDK fetches ads
                // from its servers.
                mListener.onAdLoaded(1);
                show();
            });
        }

        @Override
        public void show() {
            if (!mLoaded || mShown) {
                return;
            }
            mShown = true;
            TextView label = MimoViews.label(mContext, "广告 " + mCodeId);
            label.setOnClickListener(v -> mListener.onAdClick());
            mView = label;
            mContainer.addView(mView, new ViewGroup.LayoutParams(-1, mType == AdType.AD_SPLASH ? -1 : -2));
            mListener.onAdPresent();
            if (mType == AdType.AD_SPLASH) {
                MimoViews.MAIN.postDelayed(this::dismiss, SPLASH_TIME);
            }
        }

        private void dismiss() {
            if (mDismissed) {
                return;
            }
            mDismissed = true;
            mContainer.removeView(mView);
            mListener.onAdDismissed();
        }
    }

    private static final class RewardVideoAdWorker implements IRewardVideoAdWorker {
        private final String mCodeId;
        private MimoRewardVideoListener mListener;
        private boolean mReady;

        RewardVideoAdWorker(String codeId) {
            mCodeId = codeId;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isReady() {
            return mReady;
        }

        @Override
        public void load() {
            MimoViews.MAIN.post(() -> {
                if (mListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mCodeId)) {
                    mListener.onAdFailed("code id 为空");
                    return;
                }
                mReady = true;
                mListener.onAdLoaded(1);
            });
        }

        /** Plays the loaded video once: shown, started, completed, closed. */
        @Override
        public void show() {
            if (!mReady) {
                return;
            }
            mReady = false;
            MimoViews.MAIN.post(() -> {
                if (mListener != null) {
                    // No video plays: all four callbacks come at once in one posted task, while
                    // the Mimo SDK plays a real video between start and complete.
                    mListener.onAdPresent();
                    mListener.onVideoStart();
                    mListener.onVideoComplete();
                    mListener.onAdDismissed();
                }
            });
        }
    }
}
