/*
 * Launches the release version of a WeChat mini program at a page path, registering the build's
 * WeChat app id on each call before sending the launch request.
 */
package com.dalsalia.sdk;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.ConstString;

/**
 * Opens a WeChat mini program (its original id, e.g. gh_xxx) at a page path.
 */
public class MiniProgram {
    public static boolean openMiniProgram(Activity activity, String programId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), ConstString.wxAPPID, true);
        api.registerApp(ConstString.wxAPPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = programId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // Reports only the SDK's sendReq result, so true does not mean the mini program has
        // opened.
        return api.sendReq(req);
    }
}
