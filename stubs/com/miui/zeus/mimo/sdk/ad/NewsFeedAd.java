// Stand-in for the Xiaomi Mimo ad SDK's template feed ad: a labelled view, no ad network.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

public class NewsFeedAd {
    private final MimoAdListener mListener;
    private String mCodeId;
    private boolean mPresented;

    public NewsFeedAd(MimoAdListener listener) {
        mListener = listener;
    }

    public void load(String codeId) {
        mCodeId = codeId;
        MimoViews.MAIN.post(() -> {
            if (TextUtils.isEmpty(codeId)) {
                mListener.onAdFailed("code id 为空");
            } else {
                mListener.onAdLoaded(1);
            }
        });
    }

    /**
     * Draws ad number index into container (replacing what it held) and returns the container, or
     * the bare ad view when container is null. The ad is presented once it is first on a window.
     */
    public View updateAdView(ViewGroup container, int index) {
        Context context = container != null ? container.getContext() : MimoSdk.getContext();
        TextView label = MimoViews.label(context, "广告 " + mCodeId);
        label.setOnClickListener(v -> mListener.onAdClick());
        MimoViews.whenShown(label, () -> {
            if (!mPresented) {
                mPresented = true;
                mListener.onAdPresent();
            }
        });
        if (container == null) {
            return label;
        }
        container.removeAllViews();
        container.addView(label);
        return container;
    }
}
