package com.dalsalia.huyusdk;

import android.app.Activity;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.video.IVideoAD;
import com.dalsalia.huyusdk.base.video.IVideoADListener;
import com.dalsalia.huyusdk.base.video.IVideoADListenerWithAD;
import com.dalsalia.huyusdk.core.ADConfigManager;
import com.dalsalia.huyusdk.xm.video.XmVideoADLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Rewarded video. An online slot ({@code setOnlineVideo(true)}) hands the loaded video to the
 * listener's onADLoaded to be shown at once; a preload slot keeps it under its mid until
 * {@link #showVideoAD} and says onADCached. Sources: Xiaomi rewarded video. The events of a video
 * go to the listener of the load that got it.
 */
public class VideoAD {
    private static final Map<String, IVideoAD> sCache = Collections.synchronizedMap(new HashMap<String, IVideoAD>());

    public void loadVideoAD(final Activity activity, ADSlot slot, final IVideoADListener listener) {
        ADConfigManager.fetchMockClick(slot);
        new ADWaterfall(activity, slot, "video") {
            @Override
            boolean load(ADConfigManager.Source source, ADSlot one, Attempt attempt) {
                if (!ADConfigManager.XIAOMI.equals(source.network)) {
                    return false;
                }
                new XmVideoADLoader().loadVideoAD(activity, one, attempt, withAD(attempt, listener));
                return true;
            }

            @Override
            void onLoaded(Attempt attempt, IAD ad, boolean cached) {
                if (cached) {
                    sCache.put(mSlot.getmId(), (IVideoAD) ad);
                    listener.onADCached();
                }
                // an online video reaches the listener through onADLoaded of withAD
            }

            @Override
            void onNoAD(ADError error) {
                listener.onNoAD(error);
            }
        }.start(ADConfigManager.XIAOMI, "reward");
    }

    private static IVideoADListenerWithAD withAD(final ADWaterfall.Attempt attempt, final IVideoADListener listener) {
        return new IVideoADListenerWithAD() {
            @Override
            public void onNoAD(ADError error) {
                attempt.loadFailed(null, error != null ? error.getMessage() : null);
            }

            @Override
            public void onADLoaded(IVideoAD ad) {
                listener.onADLoaded(ad);
            }

            @Override
            public void onAdShow(IVideoAD ad) {
                attempt.stat("show", ad);
                listener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick(IVideoAD ad) {
                attempt.stat("click", ad);
                listener.onAdVideoBarClick();
            }

            @Override
            public void onAdClose() {
                attempt.stat("close", null);
                listener.onAdClose();
            }

            @Override
            public void onVideoComplete(IVideoAD ad) {
                attempt.stat("complete", ad);
                listener.onVideoComplete();
            }

            @Override
            public void onRewardVerify(IVideoAD ad, boolean rewardVerify, int rewardAmount, String rewardName) {
                attempt.stat("reward", ad);
                listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
            }
        };
    }

    /** Shows the video kept for mid, once; nothing when there is none. */
    public void showVideoAD(String mid, Activity activity) {
        IVideoAD ad = sCache.remove(mid);
        if (ad != null) {
            ad.showVideoAD(activity);
        }
    }

    /** A video is kept for mid and has not expired. */
    public static boolean hasVideoAD(String mid) {
        IVideoAD ad = sCache.get(mid);
        if (ad instanceof BaseAD && ((BaseAD) ad).isExpired()) {
            sCache.remove(mid);
            return false;
        }
        return ad != null;
    }

    /** The server allows a mistake click on mid's video (asked at each load). */
    public static boolean isRdVideoCanMockClick(String mid) {
        return ADConfigManager.isMockClick(mid);
    }

    /** Reports that the user clicked the app's own video entry at position. */
    public static void statUserClick(String mid, int position) {
        ADSlot slot = new ADSlot.Builder().setMid(mid).setSpotId(position).build();
        ADConfigManager.stat(slot, "user_click", Collections.<String, Object>singletonMap("position", position));
    }
}
