package com.dalsalia.protostar.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalsalia.protostar.service.UpdateApkService;

/**
 * The app update: where a check starts, and the download of a new version.
 */
public class Update {

    /** Where the version check was started; a non-forced update is not offered at the splash. */
    public enum EntryType {
        splash, centerFg, setting
    }

    /** Downloads the new version in UpdateApkService, which installs it when done. */
    public static void download(Context context, String url, String version) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(context, "下载地址无效");
            return;
        }
        Intent intent = new Intent(context, UpdateApkService.class);
        intent.putExtra("url", url);
        intent.putExtra("name", "protostar-" + version + ".apk");
        context.startService(intent);
    }
}
