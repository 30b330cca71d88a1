/*
 * Adapts an already-rendered express ad and its view to IBannerAD. The constructor registers an
 * interaction listener that reports clicks and impressions to the BannerListenerWithAD, if one is
 * set. show() places the stored view into a container.
 */
package com.dalsalia.huyusdk.bytedance.banner;

import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.banner.BannerListenerWithAD;
import com.dalsalia.huyusdk.base.banner.IBannerAD;

public class ByteDanceExpressBannerADImpl extends BaseAD implements IBannerAD {
    private BannerListenerWithAD mBannerListener;
    private TTNtExpressObject expressOb;
    /**
     * The rendered view handed over by the express loader's render-success callback. show() adds
     * this view directly.
     */
    private View view;

    public ByteDanceExpressBannerADImpl(TTNtExpressObject expressOb, View view) {
        this.expressOb = expressOb;
        this.view = view;

        // Render callbacks are left empty because the express loader builds this object only
        // inside onRenderSuccess.
        expressOb.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
            @Override
            public void onClicked(View view, int i) {
                if (mBannerListener != null) {
                    mBannerListener.onADClicked(ByteDanceExpressBannerADImpl.this);
                }

            }

            @Override
            public void onShow(View view, int i) {
                if (mBannerListener != null) {
                    mBannerListener.onADPresent(ByteDanceExpressBannerADImpl.this);
                }
            }

            @Override
            public void onRenderFail(View view, String s, int i) {

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {

            }
        });
    }

    @Override
    public void show(ViewGroup viewGroup) {
        //-- 把广告视图添加到容器里
        viewGroup.removeAllViews();
        // ViewGroup.addView throws IllegalStateException if the view still has a parent. Showing
        // into a second container therefore requires detaching it from the first.
        viewGroup.addView(view);
    }

    @Override
    public void setBannerListener(BannerListenerWithAD l) {
        this.mBannerListener = l;
    }
}
