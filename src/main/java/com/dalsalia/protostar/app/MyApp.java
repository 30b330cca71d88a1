package com.dalsalia.protostar.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.dalsalia.huyusdk.base.ADSlot;

import com.dalsalia.protostar.common.webview.WebViewUtils;
import com.dalsalia.protostar.login.view.ChuangLanLoginView;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.EventSubscriber;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.Logger;
import com.dalsalia.protostar.util.UpdateversionUtils;
import com.dalsalia.receiver.NetWorkStateReceiver;
import com.dalsalia.sdk.AbstractShumei;
import com.dalsalia.sdk.Feedback;
import com.dalsalia.sdk.Share;
import com.dalsalia.sdk.SysApi;
import com.dalsalia.sdk.UmengAnalytics;
import com.dalsalia.sdk.UserDefault;
import com.dalsalia.sdk.UserDefaultForLua;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lua.ConstString;
import org.cocos2dx.lua.XLBuglyReport;
import org.greenrobot.eventbus.EventBus;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the statics that screens and bridges read, follows the activity stack and
 * starts the app's bridges.
 */
public class MyApp extends Application {
    private static final String TAG = "MyApp";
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
    /** A screen that a notification asked for, opened once the splash ends. */
    public static JumpMsg jumpMsg;
    /** A reward that a notification brought, shown when the home screen comes up. */
    public static PushReward sPushReward;
    public static ADSlot preAdSlot;
    public static ADSlot luaPreAdSlot;

    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        time = System.currentTimeMillis();
        mContext = this;
        // Activities of an earlier MyApp of this process (tests create one per test) are gone.
        activities.clear();
        isFirstRun = getSharedPreferences("app", MODE_PRIVATE).getBoolean("firstRun", true);
        getSharedPreferences("app", MODE_PRIVATE).edit().putBoolean("firstRun", false).apply();
        try {
            EventBus.builder().addIndex(EventSubscriber.INDEX).installDefaultEventBus();
        } catch (org.greenrobot.eventbus.EventBusException e) {
            // Installed by an earlier MyApp of this process (tests create one per test).
        }
        // A request whose subscriber has no error handler logs its failure instead of ending the app.
        RxJavaPlugins.setErrorHandler(e -> L.e(TAG, "unhandled rx error: ", e));
        // Level 1: error and fatal lines go to the server.
        Logger.init(1, this);
        UserDefault.init(this);
        UserDefaultForLua.init(this);
        SysApi.init(this);
        Share.init(this);
        Feedback.init(GameConfig.isDebug);
        AbstractShumei.init(this);
        UmengAnalytics.init(this);
        AppUtil.initOaid(this);
        // Crash reports go to the app's own host, as every other report does.
        CrashReport.setServerUrl(GameConfig.H5domain + "/bugly");
        XLBuglyReport.initCrashReport(ConstString.buglyAppId, UpdateversionUtils.getAppVersionName(this), GameConfig.isDebug);
        WebViewUtils.init(this);
        ChuangLanLoginView.Companion.initShanyanSDK();
        // Connectivity broadcasts reach only receivers registered at run time.
        registerReceiver(new NetWorkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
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

    public static class JumpMsg {
        public int openVal;
        public String openExt;
    }

    public static class PushReward {
        public int itemCount;
        public String title;
        public String itemType;
    }
}
