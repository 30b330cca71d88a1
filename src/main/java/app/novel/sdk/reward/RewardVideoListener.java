/*
 * Receives player events for a RewardVideoActivity and sends the matching tracking URL list from
 * that activity's video ad through TrackingReporter. Every report is skipped when the activity has
 * no video ad. Closing the video also sets RESULT_OK and finishes the activity, whether or not an
 * ad is present.
 */
package app.novel.sdk.reward;

import android.app.Activity;

import app.novel.sdk.net.TrackingReporter;
import app.novel.sdk.util.Logger2;
import app.novel.sdk.video.VideoEventListener;

import vallavel.com.novel.activity.RewardVideoActivity;

/**
 * 激励视频页面监听器：处理视频事件回调和上报请求。
 */
public class RewardVideoListener implements VideoEventListener {

    public final RewardVideoActivity activity;

    public RewardVideoListener(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        if (RewardVideoActivity.getVideoAd(activity) != null) {
            Logger2.debug(isMute ? ">>>>>>>>>>静音事件上报" : ">>>>>>>>>>关闭静音事件上报");
            // A mute sends muteUrlList and an unmute sends unmuteUrlList.
            TrackingReporter.send(isMute ? RewardVideoActivity.getVideoAd(activity).muteUrlList : RewardVideoActivity.getVideoAd(activity).unmuteUrlList);
        }
    }

    @Override
    public void onVideoLoaded() {
        if (RewardVideoActivity.getVideoAd(activity) != null) {
            Logger2.debug(">>>>>>>>>>视频初始化成功");
            TrackingReporter.send(RewardVideoActivity.getVideoAd(activity).videoLoadedUrlList);
        }
    }

    @Override
    public void onVideoClose() {
        if (RewardVideoActivity.getVideoAd(activity) != null) {
            Logger2.debug(">>>>>>>>>>视频关闭");
            TrackingReporter.send(RewardVideoActivity.getVideoAd(activity).videoCloseUrlList);
        }
        // These lines run outside the null check, so the caller gets RESULT_OK on every close.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onVideoComplete() {
        Logger2.debug("视频播放完成回调---广告曝光");
        if (RewardVideoActivity.getVideoAd(activity) != null) {
            // The end of playback is what counts as the impression here.
            TrackingReporter.send(RewardVideoActivity.getVideoAd(activity).impTrack); // 曝光
        }
    }

    @Override
    public void onAdClick() {
        Logger2.debug("视频播放完广告点击");
        if (RewardVideoActivity.getVideoAd(activity) != null) {
            TrackingReporter.send(RewardVideoActivity.getVideoAd(activity).clkTrack); // 点击
        }
    }

}
