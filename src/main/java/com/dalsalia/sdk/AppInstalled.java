/*
 * Checks whether WeChat, QQ and Alipay are installed, each in its own way. WeChat and QQ use their
 * SDKs' install checks with the app's ids, and Alipay is detected by resolving a deep-link intent.
 * The Weibo check always returns true.
 */
package com.dalsalia.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.util.GameConfig;

import org.cocos2dx.lua.ConstString;

public abstract class AppInstalled {
    public static boolean hasWeixin() {
        boolean hasWeixin = false;

        // 注册微信
        IWXAPI wxApi = WXAPIFactory.createWXAPI(MyApp.mContext, ConstString.wxAPPID, true);
        // The WeChat API object is registered under the app id before the install check; each call
        // builds and registers a fresh one.
        wxApi.registerApp(ConstString.wxAPPID);

        hasWeixin = wxApi.isWXAppInstalled();

        return hasWeixin;
    }

    public static boolean hasQQ() {
        boolean hasQQ = false;
        Tencent mTencent = Tencent.createInstance(GameConfig.QQAppId, MyApp.mContext);

        hasQQ = mTencent.isQQInstalled(MyApp.mContext);

        return hasQQ;
    }

    public static boolean hasAliPay(Context context) {
        boolean hasAlipay = false;
        // A view intent for the alipays scheme resolves only if an installed activity handles that
        // scheme, so a non-null resolution counts as Alipay being present.
        String scheme = "alipays://platformapi/startApp";
        Uri uri =  Uri.parse(scheme);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        hasAlipay = (intent.resolveActivity(context.getPackageManager()) != null);

        return hasAlipay;
    }

    public static boolean hasWeibo() {
        // TODO 微博分享

        return true;
    }
}
