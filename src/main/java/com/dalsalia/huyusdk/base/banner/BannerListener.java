package com.dalsalia.huyusdk.base.banner;

import com.dalsalia.huyusdk.base.util.ADError;

/** What the app hears about a banner it asked for. */
public interface BannerListener {
    void onADDismissed();

    void onNoAD(ADError error);

    void onADPresent();

    void onADClicked();
}
