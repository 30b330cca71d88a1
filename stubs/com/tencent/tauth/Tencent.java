// Stand-in for the QQ Connect SDK: hands QQ and QZone shares to the installed QQ app by an intent and turns its activity result into listener calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Shares go to the QQ app as {@code mqqapi://share/to_fri} (friends) or {@code mqqapi://share/to_qzone}
 * (QZone) with every bundle entry as a query parameter, started for result with 10103 / 10104.
 * The caller forwards its activity result to {@link #onActivityResultData}.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "to_fri", REQUEST_QQ_SHARE, params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "to_qzone", REQUEST_QZONE_SHARE, params, listener);
    }

    private void send(Activity activity, String target, int requestCode, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装", null));
            return;
        }
        Uri.Builder builder = new Uri.Builder().scheme("mqqapi").authority("share").appendPath(target)
                .appendQueryParameter("share_id", mAppId);
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof ArrayList) {
                for (Object item : (ArrayList<?>) value) {
                    builder.appendQueryParameter(key, String.valueOf(item));
                }
            } else if (value != null) {
                builder.appendQueryParameter(key, String.valueOf(value));
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(QQ_PACKAGE);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装", e.getMessage()));
        }
    }

    /**
     * RESULT_OK completes (or fails when the result carries an "error" extra), anything else is a
     * cancel. Returns false for request codes that are not QQ shares.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK) {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                listener.onError(new UiError(data.getIntExtra("errorCode", -1), error, data.getStringExtra("errorDetail")));
            } else {
                listener.onComplete(data == null ? null : data.getExtras());
            }
        } else {
            listener.onCancel();
        }
        return true;
    }
}
