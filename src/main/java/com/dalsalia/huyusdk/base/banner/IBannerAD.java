package com.dalsalia.huyusdk.base.banner;

import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.IAD;

/** A loaded banner: it puts itself into the container given. */
public interface IBannerAD extends IAD {
    void show(ViewGroup container);

    void setBannerListener(BannerListenerWithAD listener);
}
