/*
 * Wraps a loaded SDK banner object as an IBannerAD and relays its events. The constructor
 * registers two callbacks on the SDK object: a dislike callback and an interaction callback. Both
 * forward dismissals, clicks and impressions to the BannerListenerWithAD held at the moment each
 * event fires, so events that arrive before setBannerListener is called are dropped. show() puts
 * the SDK's banner view into the caller's container.
 */
package com.dalsalia.huyusdk.bytedance.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bykv.vk.openvk.TTBnObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.banner.BannerListenerWithAD;
import com.dalsalia.huyusdk.base.banner.IBannerAD;

public class ByteDanceBannerADImpl extends BaseAD implements IBannerAD {
    private TTBnObject mTTBannerVf;
    /**
     * Stays null until setBannerListener is called, which is why every callback checks it first.
     */
    private BannerListenerWithAD mBannerListener;


    public ByteDanceBannerADImpl(TTBnObject ttBannerVf) {
        mTTBannerVf = ttBannerVf;
        mTTBannerVf.setShowDislikeIcon(new TTVfDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                try {
                    // The banner is removed by clearing its parent, so any other views in that
                    // container are removed too. If the banner is not attached, getParent returns
                    // null and the cast or the clear throws. The empty catch swallows that, and no
                    // dismissal is reported.
                    ViewGroup viewGroup = (ViewGroup) mTTBannerVf.getBannerView().getParent();
                    viewGroup.removeAllViews();
                    if (mBannerListener != null) {
                        mBannerListener.onADDismissed();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancel() {

            }
        });
        mTTBannerVf.setBannerInteractionListener(new TTBnObject.VbInteractionListener() {
            @Override
            public void onClicked(View view, int i) {
                if (mBannerListener != null) {
                    mBannerListener.onADClicked(ByteDanceBannerADImpl.this);
                }

            }

            @Override
            public void onShow(View view, int i) {
                if (mBannerListener != null) {
                    mBannerListener.onADPresent(ByteDanceBannerADImpl.this);
                }

            }


        });
    }

    @Override
    public void show(ViewGroup viewGroup) {
        View view = mTTBannerVf.getBannerView();
        // Returns without touching the container when the SDK has no banner view.
        if (mTTBannerVf == null || view == null) {
            return;
        }

        //把横幅广告放到视图上
        viewGroup.removeAllViews();
        viewGroup.addView(view);

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // The banner's third child is hidden only when the banner is a ViewGroup with at least
            // three children and that child is an ImageView. Otherwise the layout is left as the
            // SDK built it.
            if (vg.getChildCount() >= 3) {
                View v = vg.getChildAt(2);
                if (v instanceof ImageView) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setBannerListener(BannerListenerWithAD l) {
        mBannerListener = l;
    }
}
