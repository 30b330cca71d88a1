/*
 * Routes share requests from the game to three channels: the system share path through
 * NativeInterface, WeChat through WXInterface, and QQ or QZone through the Tencent SDK. Each
 * WeChat method sets up WXInterface (init, app ID, callback) before sharing, and turns any thrown
 * exception into a CommonError result. Each QQ method builds a Bundle of parameters and stores a
 * result listener in the static qqShareResult. The host activity must forward its results to
 * onActivityResult for that listener to fire. init must run before any QQ share, because sContext
 * is the context handed to Tencent.
 */
package com.dalsalia.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.shared.xsdk.NativeInterface;
import com.shared.xsdk.WXInterface;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.share.module.BaseShareCfgXcx;

import java.util.ArrayList;

import org.cocos2dx.lua.ConstString;

public abstract class Share {
    private static final String TAG = Share.class.getSimpleName();
    /**
     * Application context set by init and passed to Tencent.createInstance; it stays null until
     * init runs.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    /**
     * Listener for the one QQ share in flight. Each new QQ share overwrites it and every outcome
     * clears it, so onActivityResult forwards only while a share is pending.
     */
    private static IUiListener qqShareResult;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * 系统分享文本
     */
    public static void textToSystemShare(Activity activity, String content, SystemShareSelctor selctor) {
        // The selector maps to a command string for NativeInterface: Weixin gives "wechat",
        // Chuiniu gives "cnchat" and Pengyouquan gives "wechatpyq". All or null leaves it empty.
        String cmd = "";
        if (selctor == SystemShareSelctor.Weixin) {
            cmd = "wechat";
        } else if (selctor == SystemShareSelctor.Chuiniu) {
            cmd = "cnchat";
        } else if (selctor == SystemShareSelctor.Pengyouquan) {
            cmd = "wechatpyq";
        }
        // Text shares pass the type "text" and an empty path, with content in the payload slot.
        NativeInterface.shareFromSystemWithActivity(activity, "text", "", content, cmd);
    }

    /**
     * 系统分享图片
     */
    public static void imgToSystemShare(Activity activity, String imgPath, SystemShareSelctor selctor) {
        // Same selector-to-command mapping as textToSystemShare; keep the two in step when adding
        // a target.
        String cmd = "";
        if (selctor == SystemShareSelctor.Weixin) {
            cmd = "wechat";
        } else if (selctor == SystemShareSelctor.Chuiniu) {
            cmd = "cnchat";
        } else if (selctor == SystemShareSelctor.Pengyouquan) {
            cmd = "wechatpyq";
        }
        // Image shares swap the slots: imgPath fills the path argument and the text argument is
        // empty.
        NativeInterface.shareFromSystemWithActivity(activity, "image", imgPath, "", cmd);
    }

    /**
     * 微信分享图片
     *
     * @param wxSelector 微信分享目标（好友，朋友圈）
     */
    public static void imgToWeixinShare(Activity context, String imgPath, WeixinShareSelector wxSelector, ShareCallback callback) {
        try {
            Log.d(TAG, "imgPath: " + imgPath);
            // WXInterface gets this activity, then the app ID, then the callback on every call,
            // and only after that is the share issued.
            WXInterface.init(context);
            WXInterface.setWXAppIDByLua(ConstString.wxAPPID);
            WXInterface.setCallback(callback);

            // Only Pengyouquan takes the timeline call; Haoyou and null both take shareImageToWX.
            if (wxSelector == WeixinShareSelector.Pengyouquan) {
                WXInterface.shareImageToWXPYQ(imgPath);
            } else {
                WXInterface.shareImageToWX(imgPath);
            }
        } catch (Exception e) {
            // Any exception from setup or sharing is reported as CommonError with a fixed message,
            // unlike the other WeChat methods, which pass e.getMessage().
            callback.onShareResult(false, ShareError.CommonError, "分享遇到异常");
            e.printStackTrace();
        }
    }

    /**
     * 微信分享链接
     *
     * @param shareUrl  点击链接跳转URL
     * @param shareTit  分享标题
     * @param shareCont 分享内容
     * @param imgPath   分享时的图片
     */
    public static void urlToWeixin(Activity context, String shareUrl, String shareTit, String shareCont, String imgPath, WeixinShareSelector wxSelector, ShareCallback callback) {
        try {
            boolean canSendVoucher = Boolean.parseBoolean("false");
            if(canSendVoucher) {
                shareCont = shareCont.replace("提现","兑换").replace("提","兑换");
                shareTit = shareTit.replace("提现","兑换").replace("提","兑换");
            }
            // Same setup order as the image share, so the callback is in place before the URL
            // share starts.
            WXInterface.init(context);
            WXInterface.setWXAppIDByLua(ConstString.wxAPPID);
            WXInterface.setCallback(callback);
            if (wxSelector == WeixinShareSelector.Pengyouquan) {
                WXInterface.shareURLToWXPYQ(shareUrl, shareTit, shareCont, imgPath);
            } else {
                WXInterface.shareURLToWX(shareUrl, shareTit, shareCont, imgPath);
            }
        } catch (Exception e) {
            // e.getMessage() can be null, so a callback may receive a null msg here.
            callback.onShareResult(false, ShareError.CommonError, e.getMessage());
            e.printStackTrace();
        }
    }

    /***
     * 微信分享文字
     */
    public static void textToWeixin(Activity context, String shareString, WeixinShareSelector wxSelector, ShareCallback callback) {
        try {
            WXInterface.init(context);
            WXInterface.setWXAppIDByLua(ConstString.wxAPPID);
            WXInterface.setCallback(callback);
            // Unlike the image and URL variants, this method does no branching; the selector is
            // handed straight to shareTextToWX.
            WXInterface.shareTextToWX(shareString, wxSelector);
        } catch (Exception e) {
            callback.onShareResult(false, ShareError.CommonError, e.getMessage());
            e.printStackTrace();
        }
    }

    /***
     * 微信分享小程序
     */
    public static void miniProgramToWeixin(Activity context, BaseShareCfgXcx.ShareXcxBean shareXcxBean, String shareTit, int type, WeixinShareSelector wxSelector, ShareCallback callback) {
        try {
            WXInterface.init(context);
            WXInterface.setWXAppIDByLua(ConstString.wxAPPID);
            WXInterface.setCallback(callback);
            // The bean, the title and the integer type reach shareMiniProgram unchanged.
            WXInterface.shareMiniProgram(shareXcxBean, shareTit, type);
        } catch (Exception e) {
            callback.onShareResult(false, ShareError.CommonError, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Must be called from the host activity's onActivityResult. It forwards only the two QQ
     * request codes, and only while a listener is pending; the Tencent SDK then calls that
     * listener with the outcome.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103: QQ share request, 10104: QZone share request
        if (requestCode == 10103 || requestCode == 10104) {
            if(qqShareResult != null){
                Tencent.onActivityResultData(requestCode, resultCode, data, qqShareResult);
            }
        }
    }

    public static void imgToQQShare(Activity context, String imgPath, QQShareSelector qqSelector, ShareCallback callback) {
        // Uses the static sContext, not the activity argument, so init must have run first; the
        // activity only launches the share.
        Tencent mTencent = Tencent.createInstance(GameConfig.QQAppId, sContext);

        Bundle params = new Bundle();
        // Shuoshuo posts through publishToQzone, with the path wrapped in a one-element imageUrl
        // list. Every other selector uses shareToQQ with imageLocalUrl and a cflag.
        if (qqSelector == QQShareSelector.Shuoshuo) {
            params.putInt("req_type", 3);
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(imgPath);
            params.putStringArrayList("imageUrl", imageUrls);
        } else {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imgPath);

            // cflag is 2 for Haoyou and 1 for QZone; it stays 0 for null.
            int cflag = 0;
            if (qqSelector == QQShareSelector.Haoyou) {
                cflag = 2;
            } else if (qqSelector == QQShareSelector.QZone) {
                cflag = 1;
            }
            params.putInt("cflag", cflag);
        }
        // Each outcome clears qqShareResult before calling back, so a later onActivityResult with
        // a QQ code is ignored. onComplete reports Success, onError reports CommonError with the
        // SDK message, and onCancel reports UserCancel.
        qqShareResult = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                qqShareResult = null;
                callback.onShareResult(true, ShareError.Success, "success");
            }

            @Override
            public void onError(UiError uiError) {
                qqShareResult = null;
                callback.onShareResult(false, ShareError.CommonError, uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                qqShareResult = null;
                callback.onShareResult(false, ShareError.UserCancel, "cancel");
            }
        };
        // The listener is assigned before the share launches, so a result arriving through
        // onActivityResult finds it.
        if (qqSelector == QQShareSelector.Shuoshuo) {
            mTencent.publishToQzone(context, params, qqShareResult);
        } else {
            mTencent.shareToQQ(context, params, qqShareResult);
        }
    }


    public static void urlToQQShare(Activity context, String shareUrl, String shareTit, String shareCont, String imgPath, QQShareSelector qqSelector, ShareCallback callback) {
        Tencent mTencent = Tencent.createInstance(GameConfig.QQAppId, sContext);
        Bundle params = new Bundle();
        // For Shuoshuo the URL is appended to the summary after a space, and no image or targetUrl
        // is sent; for example, shareCont "join" and shareUrl "u" give the summary "join u". Other
        // selectors send the title, summary, targetUrl and imageLocalUrl as separate keys.
        if (qqSelector == QQShareSelector.Shuoshuo) {
            params.putInt("req_type", 3);
            params.putString("title", shareTit);
            params.putString("summary", shareCont + " " + shareUrl);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", shareTit);
            params.putString("summary", shareCont);
            params.putString("targetUrl", shareUrl);
            params.putString("imageLocalUrl", imgPath);

            // Same cflag mapping as imgToQQShare: Haoyou gives 2, QZone gives 1, and null gives 0.
            int cflag = 0;
            if (qqSelector == QQShareSelector.Haoyou) {
                cflag = 2;
            } else if (qqSelector == QQShareSelector.QZone) {
                cflag = 1;
            }
            params.putInt("cflag", cflag);
        }
        // Same listener shape as imgToQQShare; it replaces any listener still pending from an
        // earlier QQ share.
        qqShareResult = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                qqShareResult = null;
                callback.onShareResult(true, ShareError.Success, "success");
            }

            @Override
            public void onError(UiError uiError) {
                qqShareResult = null;
                callback.onShareResult(false, ShareError.CommonError, uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                qqShareResult = null;
                callback.onShareResult(false, ShareError.UserCancel, "cancel");
            }
        };
        if (qqSelector == QQShareSelector.Shuoshuo) {
            mTencent.publishToQzone(context, params, qqShareResult);
        } else {
            mTencent.shareToQQ(context, params, qqShareResult);
        }
    }

    /**
     * Target for the system share path; All maps to an empty command string.
     */
    public enum SystemShareSelctor {
        All, Weixin, Chuiniu,Pengyouquan
    }

    /**
     * The image and URL WeChat methods test only for Pengyouquan; any other value takes the
     * non-timeline call.
     */
    public enum WeixinShareSelector {
        Pengyouquan, Haoyou,
    }


    /**
     * Shuoshuo selects publishToQzone; QZone and Haoyou select shareToQQ with cflag 1 and 2.
     */
    public enum QQShareSelector {
        QZone, Shuoshuo, Haoyou,
    }


    /**
     * This class produces only Success, CommonError and UserCancel.
     */
    public enum ShareError {
        Success, CommonError, UserCancel, WeixinNotInstalled, ImageNotFound
    }

    /**
     * Receives each share outcome. QQ results arrive once onActivityResult is forwarded; WeChat
     * exceptions are reported at once from the catch blocks.
     */
    public interface ShareCallback {
        void onShareResult(boolean isSuccess, ShareError shareError, String msg);
    }

}
