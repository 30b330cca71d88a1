/*
 * Requests a list of ByteDance feed ads for a slot and reports the first one to the caller as a
 * news-feed ad, or reports a failure. A main-thread timer is started before the request. Whichever
 * comes first, the timer or the SDK callback, sets the outcome: the timer flags the timeout and
 * reports failure, and a later SDK callback is then dropped. Otherwise the callback cancels the
 * timer and reports either an error or a loaded ad.
 */
package com.dalsalia.huyusdk.bytedance.newsfeed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.INewsFeedADLoaderCallback;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedADLoader;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;
import com.dalsalia.huyusdk.utils.SpUtils;

import java.util.List;

public class ByteDanceNewsFeedADLoader implements INewsFeedADLoader {

    /**
     * Posts the timeout runnable on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the timeout runnable. Checked by both SDK callbacks so a late result does not report
     * a second outcome after the timeout has already reported failure.
     */
    private boolean isTimeOut = false;
    private long waitTime;

    @Override
    public void loadNewsFeedAD(final Activity activity, final ViewGroup container, final ADSlot adSlot, final IADLoaderCallback loaderCallback, final NewsFeedListenerWithAD listenerWithAD) {
        // Records the request time under a key made from code id, sid and ":lastRequestTime". It
        // is written again on success.
        SpUtils.put(activity, adSlot.getCodeId() + adSlot.getSid() + ":lastRequestTime", System.currentTimeMillis());
        String appId = adSlot.getAppId();
        String appName = adSlot.getAppId();
        final String sid = "" + adSlot.getSid();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Set before the failure calls, so any SDK callback that runs after this point
                // returns without reporting.
                isTimeOut = true;
                listenerWithAD.onNoAD(new ADError("超时"));
                loaderCallback.loadFailed(sid, "超时");
            }
        };
        // The timeout comes from the slot's preload-video timeout, not its general timeout.
        waitTime = adSlot.getPreloadVideoTimeout();
        mHandler.postDelayed(runnable, waitTime);

        ByteDanceADManager.getTTAdManager(activity, appId, appName)
                .createVfNative(activity)
                .loadVfList(AdSlotConvert.convert(adSlot), new TTVfNative.VfListListener() {
                    @Override
                    public void onError(int code, String message) {
                        if (isTimeOut) {
                            return;
                        }
                        // Cancels the pending timeout so that it cannot report a second failure
                        // after this error.
                        mHandler.removeCallbacks(runnable);
                        listenerWithAD.onNoAD(new ADError(message));
                        loaderCallback.loadFailed(sid, message);
                    }

                    @Override
                    public void onVfListLoad(List<TTVfObject> list) {
                        if (isTimeOut) {
                            return;
                        }
                        mHandler.removeCallbacks(runnable);
                        // A null or empty list is reported as a failure on both the listener and
                        // the loader callback, just like an SDK error.
                        if (list == null || list.size() == 0) {
                            listenerWithAD.onNoAD(new ADError("xl-服务无数据"));
                            loaderCallback.loadFailed(sid, "xl-服务无数据");
                            return;
                        }

                        SpUtils.put(activity, adSlot.getCodeId() + adSlot.getSid() + ":lastRequestTime", System.currentTimeMillis());

                        // Only the first ad is used; any further ads in the list are ignored.
                        TTVfObject ttFeedAd = list.get(0);

                        ByteDanceNewsFeedADImpl ad = new ByteDanceNewsFeedADImpl(ttFeedAd, activity);

                        // Callers that implement the richer callback interface also get onADLoaded
                        // before loadFinish.
                        if (loaderCallback instanceof INewsFeedADLoaderCallback){
                            ((INewsFeedADLoaderCallback)loaderCallback).onADLoaded(sid);
                        }
                        loaderCallback.loadFinish(sid, ad, false);
                    }
                });
    }
}
