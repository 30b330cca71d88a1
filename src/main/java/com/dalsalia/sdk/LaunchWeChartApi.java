package com.dalsalia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.ConstString;

/**
 * Opens the WeChat app.
 */
public class LaunchWeChartApi {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void getWechatApi(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), ConstString.wxAPPID, true);
        if (api.isWXAppInstalled() && api.openWXApp()) {
            return;
        }
        // Without the SDK's check (e.g. a WeChat build it does not know) the launcher entry is tried.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
