/*
 * Receives WeChat SDK callbacks. Each launching or new intent is handed to the API object, which
 * calls onReq or onResp, and both of those finish the activity. An intent the API cannot handle
 * also finishes it. Login responses are cast to SendAuth.Resp so that their errCode and code reach
 * GlobalRequests. Every other response type is passed whole to WXInterface.
 */
package com.dalsalia.protostar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.shared.xsdk.WXInterface;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.ConstString;

/**
 * WeChat returns share and login results here (the SDK looks for {@code <package>.wxapi.WXEntryActivity}):
 * authorization codes go to GlobalRequests, share results to WXInterface; the page closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, ConstString.wxAPPID, true);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent when the running
        // activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        boolean handled = false;
        try {
            handled = mApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A rejected intent, or one whose handling threw, produces no onReq or onResp call, so
        // without this finish the activity would stay open.
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            GlobalRequests.onWxAuthResp(resp.errCode, ((SendAuth.Resp) resp).code);
        } else {
            WXInterface.onResp(resp);
        }
        finish();
    }
}
