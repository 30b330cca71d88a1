/*
 * Requests one draw-style video ad and reports it through IADLoaderCallback as a
 * ByteDanceFeedVideoADImpl. Unlike the banner loaders, it builds its own VfSlot from the slot's
 * codeId, and it passes the activity package name to the manager. A codeId + sid +
 * ":lastRequestTime" timestamp is stored at request start and again when a non-empty list arrives.
 * The native loader and the last wrapped ad are kept in fields, and each call overwrites them.
 */
package com.dalsalia.huyusdk.bytedance.feed;

import android.app.Activity;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTDrawVfObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.banner.IBannerADLoader;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.ByteDanceUtils;
import com.dalsalia.huyusdk.utils.SpUtils;

import java.util.List;

public class ByteDanceFeedVideoADLoader implements IBannerADLoader {
    private TTVfNative mTtVfNative;
    private ByteDanceFeedVideoADImpl mByteDanceFeedVideoAD;


    @Override
    public void loadBannerAD(final Activity activity, final ViewGroup viewGroup, final ADSlot adSlot, final IADLoaderCallback adListener) {
        SpUtils.put(activity, adSlot.getCodeId()+adSlot.getSid()+":lastRequestTime",System.currentTimeMillis());
        final String sid = "" + adSlot.getSid();
        // Only codeId comes from the ADSlot. Deep links are on, the accepted image size is fixed
        // at 640 by 360, and the ad count is 1.
        VfSlot adSlot1 = new VfSlot.Builder()
                .setCodeId(adSlot.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 360)
                .setAdCount(1)
                .build();
        mTtVfNative = ByteDanceADManager.getTTAdManager(activity, adSlot.getAppId(), activity.getPackageName()).createVfNative(activity);
        mTtVfNative.loadDrawVfList(adSlot1, new TTVfNative.DrawVfListListener() {
            @Override
            public void onError(int i, String s) {
                // The message joins a fixed prefix, the code and the SDK text with no separator.
                // For example, code 40001 with text "x" gives the prefix followed by "40001x".
                String s1 = "没有广告" + i + s;
                if (LogUtil.isLogOn()) {
                    LogUtil.d(ByteDanceFeedVideoADLoader.this, s1);
                }
                adListener.loadFailed(sid, s1);
            }


            @Override
            public void onDrawFeedAdLoad(List<TTDrawVfObject> ads) {
                // A null or empty list is reported as a failure with the same fixed message that
                // is logged.
                if (ads == null || ads.size() == 0) {
                    if (LogUtil.isLogOn()) {
                        LogUtil.d(ByteDanceFeedVideoADLoader.this, "没有加载到广告");
                    }
                    adListener.loadFailed(sid, "没有加载到广告");
                    return;
                }
                SpUtils.put(activity, adSlot.getCodeId()+adSlot.getSid()+":lastRequestTime",System.currentTimeMillis());
                // Only the first entry is used, matching the count of 1 requested above.
                TTDrawVfObject ad = ads.get(0);

                // If the first entry is null, neither loadFinish nor loadFailed is called.
                if (ad != null) {
                    mByteDanceFeedVideoAD = new ByteDanceFeedVideoADImpl(ad);
                    // Unlike both banner loaders, this one passes false as the third argument.
                    adListener.loadFinish(sid, mByteDanceFeedVideoAD, false);
                    // Interaction type 4 is marked as download mode. The lookup runs after the
                    // callback already holds the ad.
                    if (ad.getInteractionType() == 4) {
                        //下载模式
                        ByteDanceUtils.getPackageName(activity, ad, mByteDanceFeedVideoAD);
                    }
                }
            }


        });
    }


}
