/*
 * Builds WeChat share messages (image, web page, text, mini program card) and reports each outcome
 * through one pending callback. Every share path either fails early through finishShare or ends in
 * send, which wraps the message in a request with a time-based transaction tag and passes it to
 * the shared API object. Images are decoded with power-of-two sampling, scaled, and recompressed
 * until they fit WeChat's byte limits.
 */
package com.shared.xsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.share.module.BaseShareCfgXcx;
import com.dalsalia.sdk.Share;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Shares through the WeChat SDK. Call init and setWXAppIDByLua first. A share WeChat accepts is
 * answered later in {@code wxapi.WXEntryActivity}, which hands the answer to {@link #onResp}; the
 * callback set by setCallback then gets it once. A share that cannot be sent is answered at once.
 */
public class WXInterface {
    private static final String TAG = "WXInterface";
    /**
     * Longest side of share thumbnails in pixels; URL thumbs are first decoded at twice this size
     * and then scaled down.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Image shares are decoded so their longest side stays near this; the decoded bitmap is sent
     * as the image, and a thumb is made from it.
     */
    private static final int IMAGE_MAX_SIZE = 1280;

    private static Context sContext;
    private static IWXAPI sApi;
    private static Share.ShareCallback sCallback;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Makes the API object for the app id and registers the id with WeChat. */
    public static void setWXAppIDByLua(String appId) {
        sApi = WXAPIFactory.createWXAPI(sContext, appId, true);
        sApi.registerApp(appId);
    }

    public static void setCallback(Share.ShareCallback callback) {
        sCallback = callback;
    }

    public static void shareImageToWX(String imgPath) {
        shareImage(imgPath, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareImageToWXPYQ(String imgPath) {
        shareImage(imgPath, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareURLToWX(String url, String title, String description, String imgPath) {
        shareUrl(url, title, description, imgPath, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareURLToWXPYQ(String url, String title, String description, String imgPath) {
        shareUrl(url, title, description, imgPath, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareTextToWX(String text, Share.WeixinShareSelector selector) {
        if (TextUtils.isEmpty(text)) {
            finishShare(false, Share.ShareError.CommonError, "分享内容为空");
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        msg.description = text;
        // Any selector other than Pengyouquan, including null, sends to a chat.
        send("text", msg, selector == Share.WeixinShareSelector.Pengyouquan
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Shares a mini program card to a friend: the bean's id, page path (shareLink), name and
     * content; the H5 site is the page older WeChat versions open instead.
     *
     * @param thumbPath local image of the card
     * @param type      WXMiniProgramObject.miniprogramType (0 release, 1 test, 2 preview)
     */
    public static void shareMiniProgram(BaseShareCfgXcx.ShareXcxBean bean, String thumbPath, int type) {
        if (bean == null || TextUtils.isEmpty(bean.getXcxId())) {
            finishShare(false, Share.ShareError.CommonError, "小程序配置为空");
            return;
        }
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = GameConfig.H5domain;
        program.userName = bean.getXcxId();
        program.path = bean.getShareLink();
        program.miniprogramType = type;
        WXMediaMessage msg = new WXMediaMessage(program);
        msg.title = bean.getXcxName();
        msg.description = bean.getXcxContent();
        // The card image is decoded at about 500 pixels per side at most and compressed to the
        // mini program thumb limit, without the 150-pixel scaling that the other thumbs get.
        Bitmap thumb = decode(thumbPath, 500);
        if (thumb != null) {
            msg.thumbData = compress(thumb, WXMediaMessage.MINI_PROGRAM__THUMB_LENGHT);
        }
        send("miniProgram", msg, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * WeChat's answer to a share, from WXEntryActivity; the share callback is used once.
     */
    public static void onResp(BaseResp resp) {
        Log.d(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode + " errStr=" + resp.errStr);
        // Only answers to send-message requests settle a share; other response types are only
        // logged.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                finishShare(true, Share.ShareError.Success, "success");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                finishShare(false, Share.ShareError.UserCancel, "cancel");
            } else {
                // errStr may be empty, so the code is reported instead, e.g. "errCode -3".
                finishShare(false, Share.ShareError.CommonError, TextUtils.isEmpty(resp.errStr) ? "errCode " + resp.errCode : resp.errStr);
            }
        }
    }

    private static void shareImage(String imgPath, int scene) {
        // A missing or unreadable file gives null and an ImageNotFound result before anything is
        // sent.
        Bitmap bitmap = decode(imgPath, IMAGE_MAX_SIZE);
        if (bitmap == null) {
            finishShare(false, Share.ShareError.ImageNotFound, "图片不存在");
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumb is scaled to at most 150 pixels per side and recompressed to WeChat's thumb
        // byte limit; the full bitmap stays in the image object.
        msg.thumbData = compress(scale(bitmap, THUMB_SIZE), WXMediaMessage.THUMB_LENGTH_LIMIT);
        send("img", msg, scene);
    }

    private static void shareUrl(String url, String title, String description, String imgPath, int scene) {
        if (TextUtils.isEmpty(url)) {
            finishShare(false, Share.ShareError.CommonError, "分享链接为空");
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        // A missing thumb image is not an error; the page is shared without thumbData.
        Bitmap thumb = decode(imgPath, THUMB_SIZE * 2);
        if (thumb != null) {
            msg.thumbData = compress(scale(thumb, THUMB_SIZE), WXMediaMessage.THUMB_LENGTH_LIMIT);
        }
        send("webpage", msg, scene);
    }

    private static void send(String kind, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The kind plus the millisecond clock gives the tag, e.g. "img" followed by the current
        // time in ms.
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // Without setWXAppIDByLua there is no API object, so the share fails at once instead of
        // being sent.
        if (sApi == null) {
            finishShare(false, Share.ShareError.CommonError, "微信未初始化");
        } else if (!sApi.sendReq(req)) {
            if (isInstalled()) {
                finishShare(false, Share.ShareError.CommonError, "发送到微信失败");
            } else {
                finishShare(false, Share.ShareError.WeixinNotInstalled, "请先安装微信");
            }
        }
    }

    private static boolean isInstalled() {
        return sApi != null && sApi.isWXAppInstalled();
    }

    private static void finishShare(boolean success, Share.ShareError error, String msg) {
        Share.ShareCallback callback = sCallback;
        // Cleared before the call, so a callback that starts another share and sets a new callback
        // is not overwritten afterwards, and a second answer finds nothing.
        sCallback = null;
        if (callback != null) {
            callback.onShareResult(success, error, msg);
        }
    }

    /** The image at path, sampled down so neither side is much above maxSize; null if unreadable. */
    private static Bitmap decode(String path, int maxSize) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the size halved once more would still reach maxSize; e.g. a
        // 3000-pixel side with maxSize 1280: 3000/2=1500 is at least 1280, so sample becomes 2,
        // then 3000/4=750 is below it, so decoding gives 1500 pixels.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap scale(Bitmap bitmap, int maxSize) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= maxSize && h <= maxSize) {
            return bitmap;
        }
        // Scales the longest side to maxSize and keeps the aspect ratio; e.g. 300x200 at 150 gives
        // ratio 0.5 and 150x100, with each side at least 1.
        float ratio = (float) maxSize / Math.max(w, h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * ratio)), Math.max(1, Math.round(h * ratio)), true);
    }

    /** JPEG bytes below limit, lowering quality and then size as needed. */
    private static byte[] compress(Bitmap bitmap, int limit) {
        Bitmap current = bitmap;
        int quality = 90;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            byte[] bytes = out.toByteArray();
            // Stops when the bytes fit or once the width is down to 16 pixels, so a limit that can
            // never be met still ends the loop with the last bytes.
            if (bytes.length <= limit || current.getWidth() <= 16) {
                return bytes;
            }
            // Quality goes 90, 70, 50, 30; only after that does each pass shrink both sides to
            // three quarters.
            if (quality > 40) {
                quality -= 20;
            } else {
                current = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() * 3 / 4),
                        Math.max(1, current.getHeight() * 3 / 4), true);
            }
        }
    }
}
