// Stand-in for the Xiaomi Mimo ad SDK's ad callback.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdFailed(String message);

    void onAdPresent();

    void onAdDismissed();

    void onAdLoaded(int adCount);

    void onStimulateSuccess();

    void onAdClick();
}
