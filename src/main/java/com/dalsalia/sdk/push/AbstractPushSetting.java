/*
 * Checks whether the system lets this app post notifications and sends the user to the screen
 * where that switch lives, choosing the screen by platform version and falling back to the general
 * settings.
 */
package com.dalsalia.sdk.push;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * The system's notification switch of this app.
 */
public abstract class AbstractPushSetting {
    public static boolean isNotificationEnabled(Context context) {
        // NotificationManagerCompat handles the platform version split itself, so no SDK_INT check
        // is needed here.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the app's notification settings (API 26+), else the app details page.
     */
    public static void openNotificationSetting(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When the per-app screen cannot be resolved, the top-level settings page is opened
            // instead.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
