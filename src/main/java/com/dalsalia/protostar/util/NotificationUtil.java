/*
 * Keeps one download-progress notification and updates it in place. The builder is made once with
 * icon, title and flags, and each updateProgress changes only the bar and text before posting
 * under the caller's id.
 */
package com.dalsalia.protostar.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalsalia.protostar.app.MyApp;

/**
 * The progress notification of the app update download.
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "app_update";

    private final NotificationManager mManager;
    private final NotificationCompat.Builder mBuilder;

    public NotificationUtil() {
        Context context = MyApp.mContext;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel; low importance shows it without
            // sound.
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        // Alert-once keeps later posts under the same id silent; ongoing stops the user from
        // swiping it away before cancel.
        mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true)
                .setOngoing(true);
    }

    /** Shows the notification at 0 %. */
    public void showNotification(int id) {
        updateProgress(id, 0);
    }

    /** Moves the bar to progress (0 to 100). */
    public void updateProgress(int id, int progress) {
        // E.g. 42 sets the bar to 42 of 100 and the text to "42%".
        mBuilder.setProgress(100, progress, false).setContentText(progress + "%");
        mManager.notify(id, mBuilder.build());
    }

    public void cancel(int id) {
        mManager.cancel(id);
    }
}
