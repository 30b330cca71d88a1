/*
 * Requests a MiMo reward video for an ADSlot, then reports the result to both the loader callback
 * and the video listener. On success it wraps the worker in XmVideoADImpl for later display. A
 * preloaded (non-online) video is bounded by a timeout runnable posted on the main-thread handler.
 * Loading or failing first cancels the runnable; if the runnable fires first, it sets isTimeOut so
 * later load or failure events are ignored. An online video is instead checked against
 * videoWaitTime once it loads. After loading, the SDK's present, click, dismiss and complete
 * events are passed to the listener.
 */
package com.dalsalia.huyusdk.xm.video

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.miui.zeus.mimo.sdk.MimoSdk
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener
import com.dalsalia.huyusdk.base.ADSlot
import com.dalsalia.huyusdk.base.IADLoaderCallback
import com.dalsalia.huyusdk.base.IVideoADLoaderCallback
import com.dalsalia.huyusdk.base.util.ADError
import com.dalsalia.huyusdk.base.util.LogUtil
import com.dalsalia.huyusdk.base.video.IVideoADListenerWithAD
import com.dalsalia.huyusdk.base.video.IVideoADLoader
import com.dalsalia.huyusdk.utils.SpUtils
import com.dalsalia.huyusdk.xm.XmADManager
import com.xiaomi.ad.common.pojo.AdType

class XmVideoADLoader : IVideoADLoader {
    /**
     * This is created in loadVideoAD before its listener is attached, and the listener's callbacks
     * read it.
     */
    private lateinit var rewardVideoAd: IRewardVideoAdWorker
    /**
     * This is set on the first onVideoComplete, so this instance reports completion and reward at
     * most once.
     */
    private var isRewarded = false
    /**
     * Only the timeout runnable sets this. Once it is true, onAdLoaded and onAdFailed return
     * early.
     */
    private var isTimeOut = false;
    //是否已获得播放的url
    private var mIsGetUrl = false
    //可以等待广告获取url的最长时间
    private var videoWaitTime: Long = 0
    /**
     * The handler is bound to the main looper, so the timeout runnable runs on the main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * This is assigned only in onAdLoaded, and only when the listener is non-null. The present,
     * click, dismiss and complete callbacks read it afterwards.
     */
    private lateinit var xmVideoAD: XmVideoADImpl
    override fun loadVideoAD(
        activity: Activity?,
        adSlot: ADSlot?,
        callback: IADLoaderCallback?,
        videoADListener: IVideoADListenerWithAD?
    ) {
        // The key is built with safe calls, so a null adSlot still writes a value under
        // "nullnull:lastRequestTime".
        SpUtils.put(
            activity,
            "${adSlot?.codeId}${adSlot?.sid}:lastRequestTime",
            System.currentTimeMillis()
        )
        if (LogUtil.isLogOn()) {
            MimoSdk.setDebug(true)
            MimoSdk.setStaging(true)
        }
        val appId = adSlot?.appId
        val codeId = adSlot?.codeId
        val thirdAppKey = adSlot?.thirdAppKey
        val sid = adSlot?.sid
        // Missing fields end the load with a failure reported. sid may still be null, and
        // sid.toString() then gives "null".
        if (activity == null || appId == null || thirdAppKey == null || codeId == null) {
            videoADListener?.onNoAD(ADError("参数错误"))
            callback?.loadFailed(sid.toString(), "参数错误")
            return
        }
        // adSlot cannot be null here, because a non-null codeId was read from it above.
        videoWaitTime = adSlot!!.videoWaitTime
        val currentTimeMillis = System.currentTimeMillis()
        XmADManager.init(activity, adSlot.appId)
        // 设置超时逻辑
        val preloadVideoTimeout = adSlot.preloadVideoTimeout
        // When it runs, this marks the load as timed out and reports "超时" to both the listener and
        // the callback.
        val runnable = object :Runnable{
            override fun run() {
                isTimeOut = true
                videoADListener!!.onNoAD(ADError("超时"))
                callback!!.loadFailed(sid.toString(), "超时")
            }
        }
        // Only preloaded videos get the timeout. Online videos rely on the videoWaitTime check in
        // onAdLoaded instead.
        if(!adSlot.isOnlineVideo){
            mHandler.postDelayed(runnable, preloadVideoTimeout)
        }
        var m = 0
        // This blocks the calling thread for up to 11 sleeps of 100 ms (m from 0 to 10), about 1.1
        // s, while waiting for XmADManager.ok. After that it proceeds whether or not the manager
        // is ready.
        while (!XmADManager.ok && m <= 10) {
            Thread.sleep(100)
            m++
        }

        rewardVideoAd = AdWorkerFactory.getRewardVideoAdWorker(activity, adSlot.codeId, AdType.AD_REWARDED_VIDEO)

        rewardVideoAd.setListener(object : MimoRewardVideoListener {

            override fun onAdLoaded(p0: Int) {
                if (isTimeOut) {
                    return
                }
                // Worked example: with videoWaitTime 3 the limit is 3000 ms. A load after 3500 ms
                // is rejected, while a load after 2000 ms is accepted.
                val load_ad_time = System.currentTimeMillis()
                // An online video that loads later than the wait time is dropped, and both the
                // listener and the callback hear about it.
                if (adSlot.isOnlineVideo && (load_ad_time - currentTimeMillis > videoWaitTime * 1000)) {
                    // 播放未获取成功 ，广告不再展示
                    mIsGetUrl = false
                    videoADListener?.onNoAD(ADError("在waittime时间内没获取到播放的url"))
                    callback?.loadFailed(sid.toString(), "在waittime时间内没获取到播放的url")
                } else {
                    //成功获取，广告可以播放
                    mIsGetUrl = true
                }
                if(!mIsGetUrl){
                    return
                }
                //已成功加载，取消移除超时逻辑
                mHandler.removeCallbacks(runnable)
                LogUtil.e("gdt 激励视频 onADLoad ")
                LogUtil.e("gdt 激励视频 onADLoad loadFinish")
                // Only callbacks of this subtype get the extra onADLoaded notice, keyed by sid.
                if (callback is IVideoADLoaderCallback) {
                    callback.onADLoaded(sid.toString())
                }
                // An online video finishes with false and tells the listener at once. A preloaded
                // video finishes with true and skips the listener's onADLoaded. In both cases,
                // nothing is delivered when the listener is null.
                if (adSlot.isOnlineVideo) {
                    if (videoADListener != null && rewardVideoAd != null) {
                        xmVideoAD = XmVideoADImpl(rewardVideoAd)
                        callback!!.loadFinish(sid.toString(), xmVideoAD, false)
                        videoADListener.onADLoaded(xmVideoAD)
                    }
                } else {
                    if (videoADListener != null && rewardVideoAd != null) {
                        xmVideoAD = XmVideoADImpl(rewardVideoAd)
                        callback!!.loadFinish(sid.toString(), xmVideoAD, true)
                    }
                }

                // The stored request time is refreshed only after a successful load.
                SpUtils.put(
                    activity,
                    "${adSlot.codeId}${adSlot.sid}:lastRequestTime",
                    System.currentTimeMillis()
                )

            }

            override fun onAdPresent() {
                if (videoADListener != null && xmVideoAD != null) {
                    videoADListener.onAdShow(xmVideoAD)
                }
            }

            override fun onAdClick() {
                videoADListener?.onAdVideoBarClick(xmVideoAD)
            }

            override fun onAdDismissed() {
                if (videoADListener != null && xmVideoAD != null) {
                    videoADListener.onAdClose()
                }
            }

            override fun onStimulateSuccess() {

            }

            override fun onAdFailed(p0: String?) {
                if(isTimeOut){
                    return
                }
                // Cancelling the runnable here means a timeout cannot later report a second
                // failure for this load.
                mHandler.removeCallbacks(runnable)
                videoADListener!!.onNoAD(ADError(p0))
                callback!!.loadFailed(sid.toString(), p0)
            }

            override fun onVideoStart() {
            }

            override fun onVideoPause() {
            }

            override fun onVideoComplete() {
                // 只发放一次奖励
                if (!isRewarded) {
                    isRewarded = true
                    if (videoADListener != null && xmVideoAD != null) {
                        videoADListener.onVideoComplete(xmVideoAD)
                    }
                    if (videoADListener != null && xmVideoAD != null) {
                        // The reward is always verified as true, with the fixed amount 300 and the
                        // name "tencent".
                        videoADListener.onRewardVerify(xmVideoAD, true, 300, "tencent")
                    }
                }

            }

        })
        // load is requested only when the worker reports it is not already ready.
        if (!rewardVideoAd.isReady) {
            rewardVideoAd.load()
        }
    }
}
