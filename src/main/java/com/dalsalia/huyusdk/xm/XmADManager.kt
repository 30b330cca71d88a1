/*
 * Starts the Mimo SDK at most once per process and records in ok whether the SDK reported a
 * successful setup.
 */
package com.dalsalia.huyusdk.xm

import android.content.Context

import com.miui.zeus.mimo.sdk.MimoSdk
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener

import java.util.concurrent.atomic.AtomicBoolean

object XmADManager {
    var inited = AtomicBoolean(false)

    // 初始化状态, SDK初始化成功回调后置为true
    var ok:Boolean = false

    @JvmStatic
    fun init(context: Context, appId: String) {
        // compareAndSet lets only the first caller run MimoSdk.init; a failed init still leaves
        // inited true, so later calls never retry.
        if (inited.compareAndSet(false, true)) {

            MimoSdk.init(context, appId, "fake_app_key", "fake_app_token", object : IMimoSdkListener {
                override fun onSdkInitSuccess() {
                    ok = true
                }

                override fun onSdkInitFailed() {
                }
            })
        }
    }
}
