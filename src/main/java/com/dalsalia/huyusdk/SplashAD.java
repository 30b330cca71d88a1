/*
 * Runs a splash through the waterfall. One skip view, one pair of present and dismiss flags and
 * one countdown are shared by every attempt, so an instance serves a single load. Portrait and
 * Xiaomi loaders get the container and skip view and answer through withAD. The "real" and "feed"
 * loaders answer the attempt, and their ISplashAD is shown in onLoaded. The first present starts a
 * one-second tick that ends the splash after SHOW_TIME. A dismiss from the tick, the skip view or
 * the network runs once: it removes any overlay and tells the listener.
 */
package com.dalsalia.huyusdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.splash.ISplashAD;
import com.dalsalia.huyusdk.base.splash.SplashADListener;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.bytedance.nativ.ByteDanceFeedADImpl;
import com.dalsalia.huyusdk.bytedance.splash.ByteDancePortraitSplashADLoader;
import com.dalsalia.huyusdk.bytedance.splash.ByteDanceSplashADLoader;
import com.dalsalia.huyusdk.bytedance.splash.RealSplashADLoader;
import com.dalsalia.huyusdk.core.ADConfigManager;
import com.dalsalia.huyusdk.xm.splash.XmPortraitSplashADLoader;

/**
 * Splash ad in a container. Sources: ByteDance style "portrait" (default, shown by the loader),
 * "real" (the network's splash view) or "feed" (a feed ad shown as splash, with our skip mark);
 * Xiaomi (shown by the loader). The splash lasts {@link #SHOW_TIME} ms from its present unless the
 * network ends it sooner; with showTick the listener hears the time left every second. Without a
 * container the ad shows over the activity's content until it ends.
 */
public class SplashAD {
    public static final long SHOW_TIME = 5000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SplashADListener mListener;
    private TextView mSkipView;
    /**
     * Set by the first present; later presents from any attempt are ignored.
     */
    private boolean mPresented;
    /**
     * Set by the first dismiss; it stops the tick and blocks any present after it.
     */
    private boolean mDismissed;
    /**
     * Milliseconds still to show, counted down by 1000 per tick.
     */
    private long mLeft;
    private boolean mShowTick;
    /**
     * Only set when no container is given.
     */
    private ViewGroup mOverlay;

    public void loadSplashAD(final Activity activity, ViewGroup adContainer, ADSlot slot, SplashADListener listener) {
        // The overlay is added to the activity's content frame at MATCH_PARENT both ways (-1, -1),
        // so it covers the whole content.
        if (adContainer == null) {
            mOverlay = new FrameLayout(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mOverlay, -1, -1);
        }
        final ViewGroup container = adContainer == null ? mOverlay : adContainer;
        mListener = listener;
        mShowTick = slot.isShowTick();
        mSkipView = new TextView(activity);
        mSkipView.setText("跳过");
        mSkipView.setTextColor(Color.WHITE);
        mSkipView.setBackgroundColor(0x66000000);
        // The padding is 8 dp high and 16 dp wide. At density 2.0, p = 16 px, so the padding is 32
        // px left and right and 16 px top and bottom.
        int p = (int) (8 * activity.getResources().getDisplayMetrics().density);
        mSkipView.setPadding(p * 2, p, p * 2, p);
        // A skip click dismisses at once, even before a present. A present that comes later is
        // then ignored.
        mSkipView.setOnClickListener(v -> dismiss());
        new ADWaterfall(activity, slot, "splash") {
            @Override
            boolean load(ADConfigManager.Source source, ADSlot one, Attempt attempt) {
                if (ADConfigManager.XIAOMI.equals(source.network)) {
                    new XmPortraitSplashADLoader().loadSplashAD(activity, container, mSkipView, one, withAD(attempt), new BaseAD() { });
                } else if (!ADConfigManager.BYTEDANCE.equals(source.network)) {
                    return false;
                } else if ("real".equals(source.style)) {
                    // The "real" and "feed" loaders answer the attempt directly, and their ad
                    // reaches onLoaded.
                    new RealSplashADLoader().loadSplashAD(activity, one, attempt);
                } else if ("feed".equals(source.style)) {
                    new ByteDanceSplashADLoader().loadSplashAD(activity, one, attempt);
                } else {
                    new ByteDancePortraitSplashADLoader().loadSplashAD(activity, container, mSkipView, one, withAD(attempt), new BaseAD() { });
                }
                return true;
            }

            @Override
            void onLoaded(Attempt attempt, IAD ad, boolean cached) {
                if (!(ad instanceof ISplashAD)) {
                    return; // shown by its loader
                }
                ((ISplashAD) ad).show(container, withAD(attempt));
                // Only a feed ad shown as a splash gets the skip view, placed top-right at
                // wrap-content size (-2, -2).
                if (ad instanceof ByteDanceFeedADImpl) {
                    container.addView(mSkipView, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
                }
            }

            @Override
            void onNoAD(ADError error) {
                // The overlay is removed first, so an empty overlay no longer covers the content
                // when the app handles the failure.
                removeOverlay();
                mListener.onNoAD(error);
            }

            @Override
            long waitTime(ADSlot one) {
                // A splash source waits only its timeout plus 2 s; the preload and video wait
                // times of the default are ignored.
                return one.getTimeout() + 2000;
            }
        }.start(ADConfigManager.BYTEDANCE, "portrait");
    }

    /** The splash's events for the attempt: its failure moves on to the next source. */
    private SplashADListenerWithAD withAD(final ADWaterfall.Attempt attempt) {
        return new SplashADListenerWithAD() {
            @Override
            public void onNoAD(ADError error) {
                // A network failure becomes the attempt's loadFailed and moves on to the next
                // source. It is dropped if the attempt has already answered or timed out.
                attempt.loadFailed(null, error != null ? error.getMessage() : null);
            }

            @Override
            public void onADLoaded(IAD ad, String cost) {
                // A loaded ad ends the attempt's watchdog; the cached flag is always false for a
                // splash.
                attempt.loadFinish(null, ad, false);
            }

            @Override
            public void onADPresent(IAD ad) {
                if (mPresented || mDismissed) {
                    return;
                }
                mPresented = true;
                attempt.stat("show", ad);
                mListener.onADPresent();
                // The countdown starts at once. Its first tick shows 5, and the dismiss comes
                // about 5000 ms after the present.
                mLeft = SHOW_TIME;
                tick();
            }

            @Override
            public void onADClicked(IAD ad) {
                attempt.stat("click", ad);
                mListener.onADClicked();
            }

            @Override
            public void onADDismissed() {
                dismiss();
            }
        };
    }

    private final Runnable mTick = this::tick;

    /**
     * A trace from the present at t=0: ticks show 5, 4, 3, 2 and 1 at 0, 1000, 2000, 3000 and 4000
     * ms, while mLeft falls to 0. The tick at 5000 ms sees mLeft <= 0 and dismisses.
     */
    private void tick() {
        if (mDismissed) {
            return;
        }
        if (mLeft <= 0) {
            dismiss();
            return;
        }
        // Without showTick the countdown still runs and ends the splash; only the text and
        // onADTick are skipped.
        if (mShowTick) {
            // mLeft is always a multiple of 1000 here, so the division gives whole seconds.
            mSkipView.setText("跳过 " + (mLeft / 1000));
            mListener.onADTick(mLeft);
        }
        mLeft -= 1000;
        MAIN.postDelayed(mTick, 1000);
    }

    private void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        // Removing the callbacks cancels a pending tick, so it cannot run after the dismiss.
        MAIN.removeCallbacks(mTick);
        removeOverlay();
        mListener.onADDismissed();
    }

    private void removeOverlay() {
        // The parent check makes repeated calls, and calls when no overlay was made, do nothing.
        if (mOverlay != null && mOverlay.getParent() != null) {
            ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
        }
    }
}
