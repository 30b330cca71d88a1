package com.dalsalia.huyusdk.bytedance.nativ;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bykv.vk.openvk.TTImage;
import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTVfObject;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.splash.ISplashAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.picasso.Picasso;

import java.util.Collections;
import java.util.List;

/**
 * A ByteDance feed ad shown as a splash: its first picture filling the container, or the ad's own
 * view when it has no picture. The splash countdown belongs to the caller.
 */
public class ByteDanceFeedADImpl extends BaseAD implements ISplashAD {
    private final TTVfObject mAd;

    public ByteDanceFeedADImpl(TTVfObject ad) {
        mAd = ad;
    }

    /** Usable as a splash: it has a picture or draws its own view. */
    public static boolean isValid(TTVfObject ad) {
        if (ad == null) {
            return false;
        }
        List<TTImage> images = ad.getImageList();
        boolean hasImage = images != null && !images.isEmpty() && images.get(0) != null && images.get(0).getImageUrl() != null;
        return hasImage || ad.getVfView() != null;
    }

    public String getTitle() {
        return mAd.getTitle();
    }

    public String getDescription() {
        return mAd.getDescription();
    }

    /** The first picture's address, or "" for an ad drawn by its own view. */
    public String getImageUrl() {
        List<TTImage> images = mAd.getImageList();
        return images != null && !images.isEmpty() && images.get(0) != null ? images.get(0).getImageUrl() : "";
    }

    @Override
    public void show(ViewGroup container, final SplashADListenerWithAD listener) {
        View view;
        String url = getImageUrl();
        if (url != null && !url.isEmpty()) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.get().load(url).into(image);
            view = image;
        } else {
            view = mAd.getVfView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        List<View> clickViews = Collections.singletonList(view);
        mAd.registerViewForInteraction(container, clickViews, clickViews, new TTNtObject.VfInteractionListener() {
            @Override
            public void onClicked(View v, TTNtObject ad) {
                listener.onADClicked(ByteDanceFeedADImpl.this);
            }

            @Override
            public void onCreativeClick(View v, TTNtObject ad) {
                listener.onADClicked(ByteDanceFeedADImpl.this);
            }

            @Override
            public void onShow(TTNtObject ad) {
                listener.onADPresent(ByteDanceFeedADImpl.this);
            }
        });
    }
}
