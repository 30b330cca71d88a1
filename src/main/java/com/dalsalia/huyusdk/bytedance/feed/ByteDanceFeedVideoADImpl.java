/*
 * Shows a single draw-style video ad as an IBannerAD by inflating a layout, putting the SDK's
 * video view in it, and setting the description text. show() registers the inflated root with the
 * SDK for interactions. Creative clicks and impressions are then forwarded to the
 * BannerListenerWithAD set at that time. The registration, video placement and text happen before
 * the root is attached to the caller's container.
 */
package com.dalsalia.huyusdk.bytedance.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bykv.vk.openvk.TTDrawVfObject;
import com.bykv.vk.openvk.TTNtObject;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.banner.BannerListenerWithAD;
import com.dalsalia.huyusdk.base.banner.IBannerAD;
import com.dalsalia.huyusdk.bytedance.R;

import java.util.ArrayList;
import java.util.List;

public class ByteDanceFeedVideoADImpl extends BaseAD implements IBannerAD {
    private TTDrawVfObject mTtFeedVf;
    private BannerListenerWithAD mBannerListenerWithAD;

    public ByteDanceFeedVideoADImpl(TTDrawVfObject ttFeedVf) {
        mTtFeedVf = ttFeedVf;
        // Both video callbacks are empty, so retries and clicks reported here have no effect.
        mTtFeedVf.setDrawVideoListener(new TTDrawVfObject.DrawVideoListener() {
            @Override
            public void onClick() {
            }

            @Override
            public void onClickRetry() {
            }
        });

    }

    @Override
    public void show(ViewGroup container) {
        container.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(container.getContext());
        // attachToRoot is false, so vg joins the container only at the end of show().
        ViewGroup vg = (ViewGroup) mInflater.inflate(R.layout.byredance_feed_video, container, false);
        List<View> RegisterViewList = new ArrayList<View>();
        // The same root view is put in both lists passed to registerViewForInteraction.
        RegisterViewList.add(vg);
        ArrayList<View> notRegisterViewList = new ArrayList<View>();
        notRegisterViewList.add(vg);
        // A new interaction listener is registered on each call to show(). Only onCreativeClick
        // and onShow are forwarded; onClicked does nothing.
        mTtFeedVf.registerViewForInteraction(vg, RegisterViewList, notRegisterViewList, new TTNtObject.VfInteractionListener() {

            @Override
            public void onClicked(View view, TTNtObject ad) {
            }

            @Override
            public void onCreativeClick(View view, TTNtObject ad) {
                if (mBannerListenerWithAD != null) {
                    mBannerListenerWithAD.onADClicked(ByteDanceFeedVideoADImpl.this);
                }
            }

            @Override
            public void onShow(TTNtObject ad) {
                if (mBannerListenerWithAD != null) {
                    mBannerListenerWithAD.onADPresent(ByteDanceFeedVideoADImpl.this);
                }
            }
        });

        //媒体素材区域
        FrameLayout videoView = (FrameLayout) vg.findViewById(R.id.video_view);
        // If the layout has no video_view frame, the ad is shown without its video.
        if (videoView != null) {
            View video = mTtFeedVf.getVfView();
            if (video != null) {
                videoView.removeAllViews();
                // The video view is detached from any previous parent first. Without this, addView
                // would throw when show() runs a second time.
                if (video.getParent() instanceof ViewGroup) {
                    ((ViewGroup) video.getParent()).removeView(video);
                }
                videoView.addView(video);
            }
        }

        //下载等广告文字描述信息
        TextView videoDesc = (TextView) vg.findViewById(R.id.video_desc);
        // The layout must contain a TextView with id video_desc; if it does not, findViewById
        // returns null and this line throws.
        videoDesc.setText(mTtFeedVf.getDescription());

        container.addView(vg);
    }

    @Override
    public void setBannerListener(BannerListenerWithAD l) {
        mBannerListenerWithAD = l;
    }
}
