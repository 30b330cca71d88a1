/*
 * Starts the Shumei anti-fraud SDK and exposes the device id it produces. init sets organization,
 * channel and app id, creates the SDK, and registers a callback that only logs the server-side
 * smid or the error code. getDeviceId reads the id on demand and logs it.
 */
package com.dalsalia.sdk;

import android.content.Context;
import android.util.Log;

import com.ishumei.smantifraud.SmAntiFraud;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;

public abstract class AbstractShumei {
    private static String TAG = "AbstractShumei";
    /**
     * Set only after create and callback registration both succeed; nothing in this class reads
     * it.
     */
    private static boolean hasInited = false;

    public static void init(Context context) {
        try {
            SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
            option.setOrganization("YOUR_SHUMEI_ORGANIZATION");
            option.setChannel("zhubao");
            option.setAppId(GameConfig.appId);
            SmAntiFraud.create(context, option);

            SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                @Override
                public void onSuccess(String smid) {
                    // 处理smid
                    L.i(TAG, "get device id from ShuMei:", smid);
                }

                @Override
                public void onError(int code) {
                    // 处理错误码
                    L.i(TAG, "get device id from ShuMei failed:", code);
                }
            });

            Log.d(TAG, "AbstractShumei init");
            hasInited = true;
        } catch (Exception e) {
            // An exception anywhere in setup leaves hasInited false but does not stop the debug
            // read below.
            e.printStackTrace();
        }

        // In debug builds the id is read right after setup, even when setup threw.
        if (GameConfig.isDebug) { // 测试看一下SDK的功能输出
            String deviceId = SmAntiFraud.getDeviceId();
            Log.d(TAG, "got shumie deviceid: " + deviceId);
        }
    }

    public static String getDeviceId() {
        String deviceId = SmAntiFraud.getDeviceId();
        Log.d(TAG, "got shumie deviceid: " + deviceId);

        return deviceId;
    }


}
