package com.dalsalia.huyusdk.base.banner;

import com.dalsalia.huyusdk.base.IAD;

/** What a shown banner reports to the ad layer. */
public interface BannerListenerWithAD {
    void onADClicked(IAD ad);

    void onADPresent(IAD ad);

    void onADDismissed();
}
