package com.dalsalia.huyusdk.base.video;

import com.dalsalia.huyusdk.base.util.ADError;

/** What the app hears about a rewarded video it asked for. */
public interface IVideoADListener {
    /** An online video is ready: the listener shows it. */
    void onADLoaded(IVideoAD ad);

    /** A preloaded video is cached under its mid and can be shown with VideoAD.showVideoAD. */
    void onADCached();

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onNoAD(ADError error);
}
