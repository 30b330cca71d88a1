package com.shared.xsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalsalia.protostar.app.MyApp;

import java.io.File;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Device id and the system share sheet.
 */
public class NativeInterface {
    private static final String TAG = "NativeInterface";
    private static final String PREFS = "native_interface";
    private static final String KEY_OPEN_UDID = "openUDID";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WECHAT_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private static String sOpenUDID;

    /**
     * A 32-digit hex id made once on this device (from ANDROID_ID, or a random UUID where that is
     * missing) and kept in the app's preferences, so it stays the same until the app data is cleared.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getOpenUDID() {
        if (sOpenUDID != null) {
            return sOpenUDID;
        }
        Context context = MyApp.mContext;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_OPEN_UDID, null);
        if (TextUtils.isEmpty(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // 9774d56d682e549c is the ANDROID_ID many devices of one old build share.
            String seed = TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)
                    ? UUID.randomUUID().toString() : androidId + context.getPackageName();
            id = md5(seed);
            prefs.edit().putString(KEY_OPEN_UDID, id).apply();
        }
        sOpenUDID = id;
        return id;
    }

    /**
     * Hands text or an image to another app through ACTION_SEND.
     *
     * @param type    "text" or "image"
     * @param imgPath local image file, for "image"
     * @param content the text, for "text"
     * @param cmd     "wechat" (WeChat friends), "wechatpyq" (WeChat moments) or anything else for the
     *                system chooser; a named target that is not installed also falls back to the chooser
     */
    public static void shareFromSystemWithActivity(Activity activity, String type, String imgPath, String content, String cmd) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if ("image".equals(type)) {
            Uri uri = imageUri(activity, imgPath);
            if (uri == null) {
                Toast.makeText(activity, "图片不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content == null ? "" : content);
        }

        String targetUi = null;
        if ("wechat".equals(cmd)) {
            targetUi = WECHAT_FRIEND_UI;
        } else if ("wechatpyq".equals(cmd)) {
            targetUi = WECHAT_TIMELINE_UI;
        }
        try {
            if (targetUi != null) {
                Intent direct = new Intent(intent).setComponent(new ComponentName(WECHAT_PACKAGE, targetUi));
                if (activity.getPackageManager().resolveActivity(direct, 0) != null) {
                    activity.startActivity(direct);
                    return;
                }
            }
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        } catch (RuntimeException e) {
            // e.g. a file Uri refused by StrictMode when the media store could not take the image
            Log.w(TAG, "system share failed", e);
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A content Uri that other apps may read: the image is added to the media store; where that
     * fails, the file Uri is used.
     */
    private static Uri imageUri(Context context, String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        File file = new File(imgPath);
        if (!file.exists()) {
            return null;
        }
        try {
            String inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            if (inserted != null) {
                return Uri.parse(inserted);
            }
        } catch (Exception e) {
            Log.w(TAG, "media store insert failed: " + e.getMessage());
        }
        return Uri.fromFile(file);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return UUID.randomUUID().toString().replace("-", "");
        }
    }
}
