/*
 * Requests one Mimo news-feed ad and races the result against a timeout posted on a main-looper
 * Handler. loadNewsFeedAD checks the slot, starts the SDK, posts the timeout runnable and then
 * calls load. Whichever of the timeout, onAdLoaded or onAdFailed comes first reports to both the
 * listener and the loader callback. The isTimeOut flag makes load callbacks that arrive after the
 * timeout return early. The loader itself is handed back as the INewsFeedAD, and getAdView renders
 * the loaded ad into a fresh FrameLayout.
 */
package com.dalsalia.huyusdk.xm.newsfeed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.miui.zeus.mimo.sdk.ad.NewsFeedAd
import com.miui.zeus.mimo.sdk.listener.MimoAdListener
import com.dalsalia.huyusdk.base.ADSlot
import com.dalsalia.huyusdk.base.BaseAD
import com.dalsalia.huyusdk.base.IADLoaderCallback
import com.dalsalia.huyusdk.base.INewsFeedADLoaderCallback
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedADLoader
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedListenerWithAD
import com.dalsalia.huyusdk.base.util.ADError
import com.dalsalia.huyusdk.utils.SpUtils
import com.dalsalia.huyusdk.xm.XmADManager

class XmNewsFeedADLoader : BaseAD(), INewsFeedADLoader, INewsFeedAD {
    private lateinit var mNewsFeedAd: NewsFeedAd
    /**
     * Only the timeout runnable sets this, and nothing resets it, so after a timeout every later
     * onAdLoaded or onAdFailed on this instance returns early.
     */
    private var isTimeOut: Boolean = false
    /**
     * onAdPresent and onAdClick read this listener; setNewsFeedListener must supply it before
     * those fire, since reading an unset lateinit throws.
     */
    private lateinit var outerListener: NewsFeedListenerWithAD
    private var waitTime: Long = 0
    private var mHandler: Handler = Handler(Looper.getMainLooper())
    private var container: ViewGroup? = null

    override fun loadNewsFeedAD(activity: Activity?, viewGroup: ViewGroup?, adSlot: ADSlot?, loaderCallback: IADLoaderCallback?, listenerWithAD: NewsFeedListenerWithAD?) {
        viewGroup?.let { container = it }

        activity?.let { this.activity = it }

        // This is written before the parameter check, so even a rejected request updates the key;
        // with a null slot the key starts with "nullnull".
        SpUtils.put(activity, adSlot?.codeId + adSlot?.sid + ":lastRequestTime", System.currentTimeMillis())

        val appId = adSlot?.appId
        val codeId = adSlot?.codeId
        val thirdAppKey = adSlot?.thirdAppKey
        val sid = adSlot?.sid

        // A missing id or activity reports a failure and returns; no timeout is posted.
        if(appId == null || codeId == null || thirdAppKey == null || activity == null) {
            listenerWithAD?.onNoAD(ADError("参数错误"))
            loaderCallback?.loadFailed(sid.toString(), "参数错误")
            return
        }

        // adSlot cannot be null here because appId came from it, and this check lets the compiler
        // treat adSlot as non-null below.
        if (adSlot == null) throw NullPointerException()
        XmADManager.init(activity, adSlot.appId)

        // 启动超时判断
        val r = Runnable {
            isTimeOut = true
            listenerWithAD?.onNoAD(ADError("超时"))
            loaderCallback?.loadFailed(sid.toString(),"超时")
        }

        // preloadVideoTimeout sets the deadline: with 3000, the runnable fires 3000 ms after
        // posting unless onAdLoaded or onAdFailed removes it first.
        waitTime = adSlot.preloadVideoTimeout
        mHandler.postDelayed(r, waitTime)

        mNewsFeedAd = NewsFeedAd(object : MimoAdListener {
            // onAdFailed cancels the timeout and reports the failure at once.
            override fun onAdFailed(p0: String?) {
                if (isTimeOut) {
                    return
                }
                mHandler.removeCallbacks(r)
                listenerWithAD?.onNoAD(ADError("渲染失败"))
                loaderCallback?.loadFailed(sid.toString(), "渲染失败")
            }

            override fun onAdPresent() {
                outerListener.onADShow(this@XmNewsFeedADLoader)
            }

            override fun onAdDismissed() {
            }

            override fun onAdLoaded(adCount: Int) {
                //如果已经超时,则返回
                if (isTimeOut) {
                    return
                }
                // Removing the runnable before reporting stops a late timeout from reporting a
                // second result for the same request.
                mHandler.removeCallbacks(r)

                // A count of 0 is treated as an empty response and reported as a failure instead
                // of a finish.
                if(adCount > 0) {
                    SpUtils.put(activity, adSlot.codeId + adSlot.sid + ":lastRequestTime", System.currentTimeMillis())
                    // A callback that also implements INewsFeedADLoaderCallback gets onADLoaded
                    // before the generic loadFinish, and loadFinish is reached only when
                    // loaderCallback is non-null.
                    if (loaderCallback is INewsFeedADLoaderCallback) {
                        loaderCallback.onADLoaded(sid.toString())
                    }

                    loaderCallback ?: throw NullPointerException()

                    loaderCallback.loadFinish(sid.toString(),this@XmNewsFeedADLoader,false)
                } else {
                    if (isTimeOut) {
                        return
                    }
                    mHandler.removeCallbacks(r)

                    listenerWithAD?.onNoAD(ADError("广告返回数据为空"))
                    loaderCallback?.loadFailed(sid.toString(), "广告返回数据为空")
                }

            }

            override fun onAdClick() {
                outerListener?.onADCreativeClick(null,this@XmNewsFeedADLoader)
            }

            override fun onStimulateSuccess() {

            }
        })
        // load runs after the timeout is posted, so the deadline also covers the SDK's time to
        // respond.
        mNewsFeedAd.load(codeId)
    }

    override fun setNewsFeedListener(newsFeedListenerWithAD: NewsFeedListenerWithAD?) {
        if (newsFeedListenerWithAD != null) {
            this.outerListener = newsFeedListenerWithAD
        }
    }

    override fun destroy() {
        // Drops any pending timeout so it cannot fire after destroy.
        mHandler.removeCallbacksAndMessages(null)
    }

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

    override fun getVideoUrl(): String {
        return ""
    }

    override fun getInteractionType(): Int {
        return 0
    }

    override fun getImageList(): List<String>? {
        return null
    }

    override fun getImageMode(): Int {
        return 0
    }

    override fun getVideoCoverImageUrl(): String {
        return ""
    }

    override fun registerViewForInteraction(container: ViewGroup?, creativeViews: MutableList<View>?) {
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

    override fun getIcon(): String {
        return ""
    }

    private lateinit var activity: Activity

    override fun getAdView(): View {
        // This needs the activity stored by loadNewsFeedAD, and each call wraps the ad in a new
        // FrameLayout rather than the stored container.
        val mAdContainer = FrameLayout(activity)

        return mNewsFeedAd.updateAdView(mAdContainer, 0)
    }

    override fun source(): String {
        return "tentcent_template"
    }
}
