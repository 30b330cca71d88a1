package com.dalsalia.huyusdk.base.video;

import com.dalsalia.huyusdk.base.util.ADError;

/** What a video loader and its video report to the ad layer. */
public interface IVideoADListenerWithAD {
    void onNoAD(ADError error);

    void onADLoaded(IVideoAD ad);

    void onAdShow(IVideoAD ad);

    void onAdVideoBarClick(IVideoAD ad);

    void onAdClose();

    void onVideoComplete(IVideoAD ad);

    void onRewardVerify(IVideoAD ad, boolean rewardVerify, int rewardAmount, String rewardName);
}
