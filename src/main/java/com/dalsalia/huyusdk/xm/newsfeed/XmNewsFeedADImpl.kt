/*
 * Wraps an already loaded Mimo NewsFeedAd as a template INewsFeedAD whose only working part is its
 * view. getAdView asks the SDK to render into the container given at construction. The text,
 * image, video and interaction getters return empty strings, null or 0, and the lifecycle,
 * listener and reporting hooks do nothing. Callers therefore rely on the rendered view rather than
 * on separate fields.
 */
package com.dalsalia.huyusdk.xm.newsfeed

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.miui.zeus.mimo.sdk.ad.NewsFeedAd
import com.dalsalia.huyusdk.base.BaseAD
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedListenerWithAD

class XmNewsFeedADImpl(val newsFeedAd: NewsFeedAd, val container: ViewGroup?) : BaseAD(), INewsFeedAD {
    override fun resume() {

    }

    override fun isTemplate(): Boolean {
        return true
    }

    override fun sdkRender(): Boolean {
        return false
    }

    override fun getDescription(): String {
        return ""
    }

    override fun getTitle(): String {
        return ""
    }

    override fun getAdSource(): String {
        return ""
    }

    override fun getIcon(): String {
        return ""
    }

    override fun getImageList(): MutableList<String>? {
        return null
    }

    override fun getVideoUrl(): String {
        return ""
    }

    override fun getInteractionType(): Int {
        return 0
    }

    override fun getImageMode(): Int {
        return 0
    }

    override fun getVideoCoverImageUrl(): String {
        return ""
    }

    override fun registerViewForInteraction(container: ViewGroup?, creativeViews: MutableList<View>?) {

    }

    override fun setNewsFeedListener(newsFeedListenerWithAD: NewsFeedListenerWithAD?) {

    }

    override fun reportAdVideoPlayStart() {
    }

    override fun reportAdVideoPlayEnd() {
    }

    override fun setActivityForDownloadApp(activity: Activity?) {

    }

    override fun getAdActionDescription(): String {
        return ""
    }

    override fun getAdView(): View {
        // Each call asks the SDK for the view again, using the constructor's container, which may
        // be null, with the second argument fixed at 0.
        val adView = newsFeedAd.updateAdView(container,0)
        return adView
    }

    override fun source(): String {
        return "tentcent_template"
    }

    override fun destroy() {
    }
}
