/*
 * Reads the Umeng app key and channel from the manifest's application meta-data and passes them to
 * UMConfigure.init for a phone device, with an empty last argument.
 */
package com.dalsalia.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.commonsdk.UMConfigure;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;

public class UmengAnalytics {
    public static void init(Context mContext) {
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a missing entry, and that null is passed on; a
            // null metaData bundle throws NullPointerException, which is not caught here.
            String UMENG_APPKEY = appInfo.metaData.getString("UMENG_APPKEY");
            String UMENG_CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
            if(GameConfig.isDebug) {
                L.e("umeng msg: ", UMENG_APPKEY + " " + UMENG_CHANNEL);
            }
            UMConfigure.init(mContext, UMENG_APPKEY,
                    // 渠道名称
                    UMENG_CHANNEL,
                    UMConfigure.DEVICE_TYPE_PHONE,
                    "");
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught; it is printed and UMConfigure.init is skipped.
            e.printStackTrace();
        }

    }
}
