/*
 * Requests one standard (non-express) banner from the SDK and reports the outcome to an
 * IADLoaderCallback, keyed by the slot's sid as a string. A timestamp is stored through SpUtils
 * under codeId + sid + ":lastRequestTime" when the request starts and again when an ad arrives. On
 * success the SDK object is wrapped in ByteDanceBannerADImpl and handed to the callback. For
 * interaction type 4, the wrapped ad is also passed to ByteDanceUtils.getPackageName.
 */
package com.dalsalia.huyusdk.bytedance.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTBnObject;
import com.bykv.vk.openvk.TTVfNative;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.banner.IBannerADLoader;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.ByteDanceUtils;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;
import com.dalsalia.huyusdk.utils.SpUtils;

public class ByteDanceBannerADLoader implements IBannerADLoader {
    /**
     * 加载横幅广告
     *
     * @param activity
     * @param viewGroup
     * @param adSlot
     * @param adListener
     */
    @Override
    public void loadBannerAD(final Activity activity, final ViewGroup viewGroup, final ADSlot adSlot, final IADLoaderCallback adListener) {
        // Key example: codeId "123" and sid 7 give "1237:lastRequestTime". The same key is
        // overwritten on success.
        SpUtils.put(activity, adSlot.getCodeId()+adSlot.getSid()+":lastRequestTime",System.currentTimeMillis());
        if (LogUtil.isLogOn()) {
            adListener.toString();
            LogUtil.d(this, "加载头条Banner广告");
        }
        // A new native loader is created from the manager on every call. Nothing is cached between
        // requests.
        TTVfNative TTFeedAdNative = ByteDanceADManager.getTTAdManager(activity, adSlot.getAppId(), adSlot.getAppId()).createVfNative(activity);
        // Every callback path reports with this string form of the sid.
        final String mSid = adSlot.getSid() + "";
        TTFeedAdNative.loadBnVb(AdSlotConvert.convert(adSlot), new TTVfNative.BnVfListener() {

            @Override
            public void onError(int i, String s) {
                if (LogUtil.isLogOn()) {
                    LogUtil.e( "头条Banner广告 onError " + i + " " + s);
                }
                // Only the SDK message reaches the callback. The numeric error code appears in the
                // log alone.
                adListener.loadFailed(mSid, s);
            }


            @Override
            public void onBnVbLoad(TTBnObject TTBnObject) {
                if (LogUtil.isLogOn()) {
                    LogUtil.e( "头条Banner广告 加载到了");
                }
                ByteDanceBannerADImpl iAD = new ByteDanceBannerADImpl(TTBnObject);
                // The wrapper is delivered before the timestamp update and the package lookup, so
                // the callback already holds iAD when getPackageName receives it.
                adListener.loadFinish(mSid,iAD,true);
                SpUtils.put(activity, adSlot.getCodeId()+adSlot.getSid()+":lastRequestTime",System.currentTimeMillis());
                // The express and feed loaders mark type 4 as download mode.
                if (TTBnObject.getInteractionType() == 4) {
                    ByteDanceUtils.getPackageName(activity, TTBnObject, iAD);
                }
            }
        });
    }
}
