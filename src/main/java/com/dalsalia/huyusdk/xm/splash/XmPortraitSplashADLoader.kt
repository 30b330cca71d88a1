/*
 * Loads a splash ad through the MiMo SDK, shows it in the given container and passes the SDK's
 * events on to the splash listener. Before the request it initialises XmADManager with the slot's
 * appId and stores the request time in SpUtils. When logging is on, it also puts the SDK into
 * debug and staging mode. When the ad presents, the listener gets onADLoaded with the elapsed
 * milliseconds, then onADPresent, and the stored time is refreshed. Failures reported by the SDK
 * and exceptions thrown during setup both reach the listener as onNoAD.
 */
package com.dalsalia.huyusdk.xm.splash

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.miui.zeus.mimo.sdk.MimoSdk
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory
import com.miui.zeus.mimo.sdk.ad.IAdWorker
import com.miui.zeus.mimo.sdk.listener.MimoAdListener
import com.dalsalia.huyusdk.base.ADSlot
import com.dalsalia.huyusdk.base.IAD
import com.dalsalia.huyusdk.base.splash.IPortraitSplashADLoader
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD
import com.dalsalia.huyusdk.base.util.ADError
import com.dalsalia.huyusdk.base.util.LogUtil
import com.dalsalia.huyusdk.utils.SpUtils
import com.dalsalia.huyusdk.xm.XmADManager
import com.xiaomi.ad.common.pojo.AdType

class XmPortraitSplashADLoader : IPortraitSplashADLoader {
    /**
     * This is reassigned on every loadSplashAD call. Because it is lateinit, reading it before the
     * first call throws.
     */
    lateinit var adWorker: IAdWorker
    override fun loadSplashAD(
        activity: Activity?,
        container: ViewGroup?,
        skipView: View?,
        adSlot: ADSlot?,
        splashADListenerWithAD: SplashADListenerWithAD?,
        iad: IAD?
    ) {

        try {
            // A null adSlot throws here and is caught below, where the listener gets onNoAD. The
            // key is codeId then sid, e.g. codeId "abc" with sid 7 gives "abc7:lastRequestTime".
            SpUtils.put(
                activity,
                "${adSlot!!.codeId}${adSlot.sid}:lastRequestTime",
                System.currentTimeMillis()
            )
            // This is the start time for the load cost. For example, if the ad presents 850 ms
            // later, onADLoaded receives "850".
            val currentTimeMillis = System.currentTimeMillis()
            if (activity != null) {
                // Init is skipped when activity is null, but getAdWorker below is still called
                // with that activity.
                XmADManager.init(activity, adSlot.appId)
            }
            if (LogUtil.isLogOn()) {
                MimoSdk.setDebug(true)
                MimoSdk.setStaging(true)
            }

            // The worker draws the splash into container and reports back through this listener.
            // onStimulateSuccess and onAdLoaded are left empty.
            adWorker = AdWorkerFactory.getAdWorker(activity, container, object : MimoAdListener {
                override fun onStimulateSuccess() {

                }

                override fun onAdLoaded(p0: Int) {

                }

                override fun onAdFailed(s: String?) {
                    splashADListenerWithAD?.onNoAD(ADError(s))
                }

                // onADLoaded fires only here, not in onAdLoaded, so the listener always hears
                // loaded and present back to back.
                override fun onAdPresent() {
                    val adCost = System.currentTimeMillis() - currentTimeMillis
                    splashADListenerWithAD?.onADLoaded(iad, "$adCost")
                    splashADListenerWithAD?.onADPresent(iad)
                    SpUtils.put(
                        activity,
                        "${adSlot.codeId}${adSlot.sid}:lastRequestTime",
                        System.currentTimeMillis()
                    )
                }

                override fun onAdClick() {
                    splashADListenerWithAD?.onADClicked(iad)
                }

                override fun onAdDismissed() {
                    splashADListenerWithAD?.onADDismissed()
                }

            }, AdType.AD_SPLASH)
            // This single call both requests the ad and shows it. No separate show step exists for
            // splash.
            adWorker.loadAndShow(adSlot.codeId)

        } catch (e: Exception) {
            // Every exception, including a null adSlot, is reported to the listener as onNoAD.
            e.printStackTrace()
            splashADListenerWithAD?.onNoAD(ADError(e.message))
        }

    }



}
