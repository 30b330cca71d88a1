package com.dalsalia.protostar.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Installing a downloaded APK and restarting the app.
 */
public class ApkUtils {
    private static final String TAG = "ApkUtils";

    /**
     * Opens the system installer for the file. From Android 7 the file goes through the app's
     * FileProvider, authority {@code <package>.fileprovider}.
     */
    public static void install(Context context, File file) {
        if (file == null || !file.exists()) {
            L.e(TAG, "install: no file ", file);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            L.e(TAG, "install failed ", e);
        }
    }

    /** Starts the launcher screen in a new task, closes every screen and ends this process. */
    public static void restartApplication(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        AppManager.finishAllActivity();
        Process.killProcess(Process.myPid());
    }
}
