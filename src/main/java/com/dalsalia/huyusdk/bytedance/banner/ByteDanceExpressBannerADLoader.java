/*
 * Loads express banners, renders the first one, and reports success only once rendering completes.
 * It stores a codeId + sid + ":lastRequestTime" timestamp at request start and again when a
 * non-empty list arrives. The callbacks on the first express object carry the result. Render
 * success builds ByteDanceExpressBannerADImpl around the rendered view, calls loadFinish, and then
 * fills the ad's extra map. Render failure calls loadFailed. A dislike choice clears the container
 * passed to loadBannerAD.
 */
package com.dalsalia.huyusdk.bytedance.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bykv.vk.openvk.TTVfNative;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.banner.IBannerADLoader;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.ByteDanceUtils;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;
import com.dalsalia.huyusdk.utils.SpUtils;

import java.util.List;
import java.util.Map;

public class ByteDanceExpressBannerADLoader implements IBannerADLoader {
    @Override
    public void loadBannerAD(final Activity activity, final ViewGroup viewGroup, final ADSlot adSlot, final IADLoaderCallback adListener) {
        SpUtils.put(activity, adSlot.getCodeId()+adSlot.getSid()+":lastRequestTime",System.currentTimeMillis());
        //创建TTVfNative对象
        TTVfNative mVfNative;
        // A fresh native loader is created per request from the manager for the slot's app id.
        mVfNative = ByteDanceADManager.getTTAdManager(activity, adSlot.getAppId(), adSlot.getAppId()).createVfNative(activity);
        final String mSid = "" + adSlot.getSid();

        //创建广告请求参数并加载
        mVfNative.loadBnExpressVb(AdSlotConvert.convert(adSlot), new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int i, String s) {
                adListener.loadFailed(mSid, s);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> list) {
                // A null or empty list counts as a failure. With no ad, nothing further happens.
                if (list == null || list.size() == 0) {
                    adListener.loadFailed(mSid, "no ad loaded");
                    return;
                }
                SpUtils.put(activity,adSlot.getCodeId()+adSlot.getSid()+":lastRequestTime",System.currentTimeMillis());
                // Only the first ad is used, even when the SDK returns several.
                final TTNtExpressObject expressVf = list.get(0);
                expressVf.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
                    @Override
                    public void onShow(View view, int i) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The ad object is created here, not in onNtExpressVnLoad, so the wrapper
                        // always holds a view that has finished rendering.
                        IAD iad = new ByteDanceExpressBannerADImpl(expressVf, view);
                        adListener.loadFinish(mSid, iad, true);
                        // Interaction type 4 is download mode, and for it the package name is
                        // looked up for this ad.
                        if (expressVf.getInteractionType() == 4) {
                            //下载模式
                            ByteDanceUtils.getPackageName(activity, expressVf, iad);
                        }
                        // Metadata is added only when getExtra returns a map. With null, the ad is
                        // delivered without title, description, image or download fields. These
                        // fields are written after loadFinish, so the receiver may read extra
                        // before they exist.
                        Map<String, Object> extra = iad.getExtra();
                        if (extra != null) {
                            extra.put("title", ByteDanceUtils.getTitle(activity, expressVf, 2));//广告标题
                            extra.put("desc", ByteDanceUtils.getDesc(activity, expressVf, 2));//描述
                            extra.put("image_url", ByteDanceUtils.getImageUrl(activity, expressVf, 2));//广告图片地址
                            extra.put("download_url", ByteDanceUtils.getDownLoadUrl(activity, expressVf, 2));//点击链接下载地址
                            // The same map is stored back after the four keys are filled.
                            iad.setExtra(extra);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // Appending "" turns a null SDK message into the string "null".
                        adListener.loadFailed(mSid, s + "");
                    }

                    @Override
                    public void onClicked(View view, int i) {

                    }


                    @Override
                    public void onDismiss() {

                    }
                });
                expressVf.setDislikeCallback(activity, new TTVfDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s) {
                        // This clears the container given to loadBannerAD. It may differ from the
                        // one later passed to show().
                        viewGroup.removeAllViews();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Rendering starts only after both callbacks are set, so render results reach the
                // listener above.
                expressVf.render();
            }
        });
    }
}
