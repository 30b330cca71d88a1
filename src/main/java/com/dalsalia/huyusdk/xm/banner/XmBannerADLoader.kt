/*
 * Loads a Mimo banner into a given ViewGroup and forwards the SDK's events two ways. Load results
 * go to the per-call IADLoaderCallback, while present, dismiss and click events go to the listener
 * set through setBannerListener. loadBannerAD keeps the created worker in mBannerAd, and show()
 * reuses it, so show() needs a prior load. The request time is written under a per-slot key before
 * the request and again when the ad loads.
 */
package com.dalsalia.huyusdk.xm.banner

import android.app.Activity
import android.view.ViewGroup

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory
import com.miui.zeus.mimo.sdk.ad.IAdWorker
import com.miui.zeus.mimo.sdk.listener.MimoAdListener
import com.dalsalia.huyusdk.base.ADSlot
import com.dalsalia.huyusdk.base.BaseAD
import com.dalsalia.huyusdk.base.IADLoaderCallback
import com.dalsalia.huyusdk.base.banner.BannerListenerWithAD
import com.dalsalia.huyusdk.base.banner.IBannerAD
import com.dalsalia.huyusdk.base.banner.IBannerADLoader
import com.dalsalia.huyusdk.utils.SpUtils
import com.dalsalia.huyusdk.xm.XmADManager
import com.xiaomi.ad.common.pojo.AdType

class XmBannerADLoader:BaseAD(),IBannerADLoader, IBannerAD {
    /**
     * setBannerListener must supply a non-null listener before the SDK fires present, dismiss or
     * click, because reading an unset lateinit throws.
     */
    private lateinit var mBannerListener: BannerListenerWithAD
    lateinit var mBannerAd: IAdWorker

    override fun loadBannerAD(activity: Activity?, viewGroup: ViewGroup?, adSlot: ADSlot?, callback: IADLoaderCallback?) {

        // The key joins codeId, sid and a suffix, so codeId "a1" with sid 5 gives
        // "a15:lastRequestTime". adSlot!! makes a null slot throw here, before any request is
        // made.
        SpUtils.put(activity, adSlot!!.codeId + adSlot.sid + ":lastRequestTime", System.currentTimeMillis())
        if (activity != null) {
            XmADManager.init(activity, adSlot.appId)
        }
        val sid = adSlot.sid
        val mBannerAd: IAdWorker = AdWorkerFactory.getAdWorker(activity, viewGroup, object : MimoAdListener {
            override fun onAdFailed(p0: String?) {
                callback?.loadFailed(sid.toString(), "加载banner失败 $p0")
            }

            override fun onAdPresent() {
                mBannerListener?.onADPresent(this@XmBannerADLoader)

            }

            override fun onAdDismissed() {
                mBannerListener?.onADDismissed()
            }

            override fun onAdLoaded(p0: Int) {
                // 加载成功，通知回调
                callback?.loadFinish(sid.toString(),this@XmBannerADLoader,true)
                SpUtils.put(activity, adSlot.codeId + adSlot.sid + ":lastRequestTime", System.currentTimeMillis())
            }

            override fun onStimulateSuccess() {
            }

            override fun onAdClick() {
                mBannerListener?.onADClicked(this@XmBannerADLoader)
            }
        }, AdType.AD_BANNER)
        // The local worker shadows the field, and this copy is the one show() uses later.
        this.mBannerAd =  mBannerAd

        mBannerAd.loadAndShow(adSlot.codeId)
    }

    override fun setBannerListener(bannerListener: BannerListenerWithAD?) {
        if (bannerListener != null) {
            this.mBannerListener = bannerListener
        }
    }

    override fun show(viewGroup: ViewGroup?) {
        mBannerAd.show()
    }
}
