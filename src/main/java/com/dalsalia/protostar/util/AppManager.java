package com.dalsalia.protostar.util;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.dalsalia.protostar.app.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Closes screens of the activity stack that {@link MyApp#activities} follows (oldest first).
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /** The screen on top, or null when none is alive. */
    public Activity currentActivity() {
        List<Activity> activities = MyApp.activities;
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every open screen of the given class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(MyApp.activities)) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Same as {@link #finishActivity(Class)}; the login screens call it by this name. */
    public void finishActivityName(Class<?> cls) {
        finishActivity(cls);
    }

    /** Finishes every open screen. */
    public static void finishAllActivity() {
        for (Activity activity : new ArrayList<>(MyApp.activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** The app's version name (sent as the app version header); "" when unknown. */
    public static String getAppName() {
        try {
            PackageInfo info = MyApp.mContext.getPackageManager().getPackageInfo(MyApp.mContext.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
