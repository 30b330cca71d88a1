package com.dalsalia.huyusdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedADLoader;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedADListener;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.bytedance.newsfeed.ByteDanceNewsFeedADLoader;
import com.dalsalia.huyusdk.core.ADConfigManager;
import com.dalsalia.huyusdk.xm.newsfeed.XmNewsFeedADLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Feed ad handed to the listener for the app to place. A preload slot ({@code setPreload(true)})
 * also keeps the ad under its mid for {@link #getNewsFeedAD}. Sources: ByteDance (default) or
 * Xiaomi feed. Shows and clicks go to the listener of the load that got the ad.
 */
public class NewsFeedAD {
    private static final Map<String, INewsFeedAD> sCache = Collections.synchronizedMap(new HashMap<String, INewsFeedAD>());

    public void loadNewsFeedAD(final Activity activity, final ViewGroup container, ADSlot slot, final NewsFeedADListener listener) {
        new ADWaterfall(activity, slot, "feed") {
            private NewsFeedListenerWithAD mWithAD;

            @Override
            boolean load(ADConfigManager.Source source, ADSlot one, Attempt attempt) {
                INewsFeedADLoader loader;
                if (ADConfigManager.XIAOMI.equals(source.network)) {
                    loader = new XmNewsFeedADLoader();
                } else if (ADConfigManager.BYTEDANCE.equals(source.network)) {
                    loader = new ByteDanceNewsFeedADLoader();
                } else {
                    return false;
                }
                mWithAD = withAD(attempt, listener);
                loader.loadNewsFeedAD(activity, container, one, attempt, mWithAD);
                return true;
            }

            @Override
            void onLoaded(Attempt attempt, IAD ad, boolean cached) {
                INewsFeedAD feed = (INewsFeedAD) ad;
                feed.setNewsFeedListener(mWithAD);
                if (mSlot.isPreload()) {
                    sCache.put(mSlot.getmId(), feed);
                }
                listener.onFeedADLoaded(feed);
            }

            @Override
            void onNoAD(ADError error) {
                listener.onNoAD(error);
            }
        }.start(ADConfigManager.BYTEDANCE, "native");
    }

    private static NewsFeedListenerWithAD withAD(final ADWaterfall.Attempt attempt, final NewsFeedADListener listener) {
        return new NewsFeedListenerWithAD() {
            @Override
            public void onNoAD(ADError error) {
                attempt.loadFailed(null, error != null ? error.getMessage() : null);
            }

            @Override
            public void onADCreativeClick(View view, INewsFeedAD ad) {
                attempt.stat("click", ad);
                listener.onADCreativeClick(view);
            }

            @Override
            public void onADShow(INewsFeedAD ad) {
                attempt.stat("show", ad);
                listener.onADShow();
            }
        };
    }

    /** A preloaded feed ad is kept for mid. */
    public static boolean hasNewsFeedAD(String mid) {
        return mid != null && sCache.containsKey(mid);
    }

    /** Takes the feed ad kept for mid (null when none); it is no longer kept. */
    public static INewsFeedAD getNewsFeedAD(String mid) {
        return mid == null ? null : sCache.remove(mid);
    }
}
