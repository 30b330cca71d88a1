package com.dalsalia.huyusdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.INewsFeedADLoaderCallback;
import com.dalsalia.huyusdk.base.IVideoADLoaderCallback;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.core.ADConfigManager;
import com.dalsalia.huyusdk.utils.AndroidUtils;

import java.util.Collections;
import java.util.List;

/**
 * One ad request of the public API: gets the sources of the slot's mid and tries them one after
 * another until one gives an ad; {@link #onNoAD} when none does.
 */
abstract class ADWaterfall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final Activity mActivity;
    final ADSlot mSlot;
    private final String mKind;
    private List<ADConfigManager.Source> mSources = Collections.emptyList();
    private int mIndex = -1;

    ADWaterfall(Activity activity, ADSlot slot, String kind) {
        mActivity = activity;
        mSlot = slot;
        mKind = kind;
    }

    /** Starts with the kind's default network and loader style for when the server names none. */
    void start(String defaultNetwork, String defaultStyle) {
        AndroidUtils.setContext(mActivity);
        ADConfigManager.getSources(mSlot, mKind, defaultNetwork, defaultStyle, sources -> {
            mSources = sources;
            next("没有广告源");
        });
    }

    private void next(String lastError) {
        while (++mIndex < mSources.size()) {
            ADConfigManager.Source source = mSources.get(mIndex);
            Attempt attempt = new Attempt(ADConfigManager.slotFor(mSlot, source), source);
            if (mActivity == null || mActivity.isFinishing()) {
                break;
            }
            if (load(source, attempt.slot, attempt)) {
                ADConfigManager.stat(attempt.slot, "request", null);
                MAIN.postDelayed(attempt.watchdog, waitTime(attempt.slot));
                return;
            }
            LogUtil.d(this, mKind + " 没有适合 " + source.network + "/" + source.style + " 的加载器");
        }
        onNoAD(new ADError(lastError));
    }

    /** How long a source may stay silent before the next one is tried. */
    long waitTime(ADSlot slot) {
        return Math.max(Math.max(slot.getTimeout(), slot.getPreloadVideoTimeout()), slot.getVideoWaitTime() * 1000) + 2000;
    }

    /** Starts the loader fitting the source, answering to attempt; false when none fits. */
    abstract boolean load(ADConfigManager.Source source, ADSlot slot, Attempt attempt);

    /** The attempt's loader gave an ad; cached when it is kept to be shown later. */
    abstract void onLoaded(Attempt attempt, IAD ad, boolean cached);

    abstract void onNoAD(ADError error);

    /** One source's load: the first of its answers counts, later ones are dropped. */
    class Attempt implements INewsFeedADLoaderCallback, IVideoADLoaderCallback {
        final ADSlot slot;
        final ADConfigManager.Source source;
        private boolean mDone;
        final Runnable watchdog = () -> loadFailed(null, "超时");

        Attempt(ADSlot slot, ADConfigManager.Source source) {
            this.slot = slot;
            this.source = source;
        }

        @Override
        public void onADLoaded(String sid) {
        }

        @Override
        public void loadFinish(String sid, IAD ad, boolean cached) {
            if (mDone) {
                return;
            }
            mDone = true;
            MAIN.removeCallbacks(watchdog);
            ADConfigManager.stat(slot, "load", ad != null ? ad.getExtra() : null);
            onLoaded(this, ad, cached);
        }

        @Override
        public void loadFailed(String sid, String message) {
            if (mDone) {
                return;
            }
            mDone = true;
            MAIN.removeCallbacks(watchdog);
            LogUtil.e(mKind + " " + source.network + " sid " + slot.getSid() + " 失败: " + message);
            ADConfigManager.stat(slot, "fail", Collections.<String, Object>singletonMap("message", message));
            next(message);
        }

        /** Reports a show, click, close or reward of the attempt's ad. */
        void stat(String event, IAD ad) {
            ADConfigManager.stat(slot, event, ad != null ? ad.getExtra() : null);
        }
    }
}
