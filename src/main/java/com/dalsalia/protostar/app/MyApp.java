package com.dalsalia.protostar.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the statics that screens and bridges read, follows the activity stack and
 * starts the app's bridges.
 */
public class MyApp extends Application {
    public static Context mContext;
    /** Start time, the base of the start-up timing logs. */
    public static long time;
    /** Activities alive, in creation order; the last one is on top. */
    public static final List<Activity> activities = new ArrayList<>();
    public static boolean isSplash;
    public static boolean isFirstRun;
    public static boolean isRunInBackground;
    public static boolean shareTAG;
    public static boolean unityLeaveApp;
    public static boolean showAD;
    public static boolean videoPlayState;

    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        time = System.currentTimeMillis();
        mContext = this;
        isFirstRun = getSharedPreferences("app", MODE_PRIVATE).getBoolean("firstRun", true);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                isRunInBackground = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                isRunInBackground = startedActivities <= 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }
}
