/*
 * Wraps one loaded ByteDance feed object as the SDK's news-feed ad and forwards its content and
 * events to the host listener. Content getters read straight from the wrapped TTVfObject, turning
 * TTImage values into URL strings. registerViewForInteraction binds the host's views and relays
 * click and show events to the listener set through setNewsFeedListener, so that listener must be
 * set before the ad can be shown or clicked. On the first show it also fills the shared extras map
 * with title, description, image, template flag and an empty download URL. isTemplate depends on
 * the value getImageMode maps.
 */
package com.dalsalia.huyusdk.bytedance.newsfeed;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTImage;
import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTVfObject;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedListenerWithAD;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ByteDanceNewsFeedADImpl extends BaseAD implements INewsFeedAD {

    /**
     * The wrapped feed object; every content getter and the interaction registration read from it.
     */
    TTVfObject mTTFeedOb;
    private Activity mActivity;
    private NewsFeedListenerWithAD newsFeedListenerWithAD;
    /**
     * Guards the show handling so that extras are filled and onADShow fires once, even if the feed
     * object reports several shows.
     */
    private boolean mShowed = false;

    public ByteDanceNewsFeedADImpl(TTVfObject ttFeedAd, Activity activity) {
        mTTFeedOb = ttFeedAd;
        mActivity = activity;
    }

    @Override
    public View getAdView() {
        return mTTFeedOb.getVfView();
    }

    @Override
    public String getIcon() {
        // With no icon the result is an empty string rather than null, so callers can use it
        // without a null check.
        TTImage icon = mTTFeedOb.getIcon();
        if (icon != null){
            return icon.getImageUrl();
        }
        return "";
    }

    @Override
    public String getTitle() {
        return mTTFeedOb.getTitle();
    }

    @Override
    public String getDescription() {
        return mTTFeedOb.getDescription();
    }

    @Override
    public List<String> getImageList() {
        // A null image list stays null, while an empty list gives an empty list; onShow treats
        // both as "use the icon instead".
        List<TTImage> iconList = mTTFeedOb.getImageList();
        if (iconList == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (TTImage image:iconList){
            list.add(image.getImageUrl());
        }
        return list;
    }

    @Override
    public void registerViewForInteraction(ViewGroup adContainer, List<View> viewList) {
        // The same view list is passed as both the click views and the creative views, so every
        // registered view reports clicks.
        mTTFeedOb.registerViewForInteraction(adContainer, viewList, viewList, new TTNtObject.VfInteractionListener() {

            @Override
            public void onClicked(View view, TTNtObject ad) {
                // Both click callbacks are forwarded the same way, so the listener cannot tell a
                // plain click from a creative click.
                newsFeedListenerWithAD.onADCreativeClick(view, ByteDanceNewsFeedADImpl.this);
            }

            @Override
            public void onCreativeClick(View view, TTNtObject ad) {
                newsFeedListenerWithAD.onADCreativeClick(view, ByteDanceNewsFeedADImpl.this);
            }

            @Override
            public void onShow(TTNtObject ad) {
                Log.e("tester_show","onObShow " + ad);
                if (!mShowed){
                    mShowed = true;
                    Map<String, Object> objectMap = getExtra();
                    if (objectMap != null) {
                        objectMap.put("title", mTTFeedOb.getTitle());
                        objectMap.put("desc", mTTFeedOb.getDescription());
                        List<String> images = getImageList();
                        // Prefers the first large image and falls back to the icon URL, which may
                        // be an empty string.
                        String url = images != null && !images.isEmpty() ? images.get(0) : getIcon();
                        objectMap.put("image_url", url);
                        // Stores 1 when getImageMode returns 4 (raw mode 5), otherwise 0.
                        objectMap.put("show_ad_TYPE", isTemplate() ? 1 : 0);
                        objectMap.put("download_url","");
                        setExtra(objectMap);
                    }
                    newsFeedListenerWithAD.onADShow(ByteDanceNewsFeedADImpl.this);
                }
            }
        });
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
        mTTFeedOb.setActivityForDownloadApp(activity);
    }

    @Override
    public void setNewsFeedListener(NewsFeedListenerWithAD newsFeedListener) {
        this.newsFeedListenerWithAD = newsFeedListener;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getImageMode() {
        // Maps the raw image mode to the SDK's own numbering, for example raw 3 gives 1, raw 5
        // gives 4, and any other raw value gives 5.
        int imageMode = mTTFeedOb.getImageMode();

        if (imageMode == 3){
            return 1;
        }else if (imageMode == 2){
            return 2;
        }else if (imageMode == 4){
            return 3;
        }else if (imageMode == 5){
            return 4;
        }

        return 5;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public String getVideoCoverImageUrl() {
        return null;
    }

    @Override
    public void reportAdVideoPlayStart() {
    }

    @Override
    public void reportAdVideoPlayEnd() {
    }


    @Override
    public String getAdActionDescription() {
        return null;
    }

    @Override
    public String getAdSource() {
        return null;
    }

    @Override
    public boolean sdkRender() {
        return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    public String source() {
        return "bytedance";
    }

    @Override
    public void resume() {
    }

    @Override
    public boolean isTemplate() {
        // True only when the raw image mode is 5, because getImageMode maps 5 to 4.
        return getImageMode() == 4;
    }
}
