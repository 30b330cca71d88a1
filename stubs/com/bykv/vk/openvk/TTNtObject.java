// Stand-in for the Pangle ad SDK's native ad: a plain labelled view, no ad network.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNtObject {
    /** Image mode of an ad drawn by its own view (the network's video mode). */
    public static final int IMAGE_MODE_VIDEO = 5;
    /** Interaction type of an ad that opens a landing page. */
    public static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    public interface VfInteractionListener {
        void onClicked(View view, TTNtObject ad);

        void onCreativeClick(View view, TTNtObject ad);

        void onShow(TTNtObject ad);
    }

    final Context mContext;
    final VfSlot mSlot;
    private View mView;

    TTNtObject(Context context, VfSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public String getTitle() {
        return "广告 " + mSlot.getCodeId();
    }

    public String getDescription() {
        return "广告位 " + mSlot.getCodeId() + " 的广告";
    }

    /** The stand-in ads carry no icon. */
    public TTImage getIcon() {
        return null;
    }

    /** The stand-in ads carry no pictures: they are drawn by {@link #getVfView()}. */
    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public int getImageMode() {
        return IMAGE_MODE_VIDEO;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    /** The ad's own view, made once. */
    public View getVfView() {
        if (mView == null) {
            mView = AdViews.label(mContext, getTitle());
        }
        return mView;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    /**
     * Clicks on clickViews report onClicked, on creativeViews onCreativeClick (a view in both counts
     * as creative); onShow comes once the container is on a window.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final VfInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(view -> listener.onClicked(view, this));
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(view -> listener.onCreativeClick(view, this));
            }
        }
        AdViews.whenShown(container, () -> listener.onShow(this));
    }
}
