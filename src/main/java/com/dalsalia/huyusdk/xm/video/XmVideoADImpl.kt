/*
 * Wraps a loaded MiMo reward video worker so callers can use it as an IVideoAD. showVideoAD is the
 * only method with an effect: it calls the worker's show when it is given a non-null activity. The
 * lifecycle hooks, the download-bar setting and the listener setter do nothing, and onBackPressed
 * never consumes the press.
 */
package com.dalsalia.huyusdk.xm.video

import android.app.Activity
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker
import com.dalsalia.huyusdk.base.BaseAD
import com.dalsalia.huyusdk.base.video.IVideoAD
import com.dalsalia.huyusdk.base.video.IVideoADListenerWithAD

class XmVideoADImpl(val adWorker: IRewardVideoAdWorker) : BaseAD() ,IVideoAD{
    override fun setShowDownLoadBar(showDownLoadBar: Boolean) {
        //不实现
    }

    override fun onStart() {
        //不实现
    }

    override fun onStop() {
        //不实现
    }

    override fun onResume() {
        //不实现
    }

    override fun onPause() {
        //不实现
    }

    override fun onDestroy() {
        //不实现
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun showVideoAD(activity: Activity?) {
        if(activity != null){
            adWorker.show()
        }
    }

    override fun setVideoADListener(videoADListener: IVideoADListenerWithAD?) {
        //不实现
    }
}
