/*
 * Keeps an ongoing custom notification with a root area and two timer slots, plus a separate step
 * notification, and turns taps on it into in-app jumps and toasts. Taps come back through
 * PendingIntents as start requests, and onStartCommand passes their action to dealClick. dealClick
 * brings the home screen forward, collapses the shade and picks a Click* handler from
 * runEnvironment and the state flags; each handler reads one entry, by index, from the remote
 * notifyBean config. Timers reach TimeHandler as messages whose what is seconds left and whose obj
 * is CLOCK_REWARD or BOX_REWARD; it redraws a slot in mRemoteViews, reposts the notification, and
 * box messages count themselves down. All state is static and shared between the running service
 * and static callers, so onCreate must run before timers or clicks work; clock messages sent
 * earlier are kept in messageList and resent there.
 */
package com.dalsalia.daemon;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.appbean.AlwaysOnNotifyBean;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GsonUtils;
import com.dalsalia.protostar.util.L;
import com.google.common.collect.ImmutableMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * 自定义通知栏前台服务Service
 */
public class NotificationOnlineService extends Service {
    /**
     * Used as the main channel id and name, the channel group id and the preferences file name;
     * TAG + "step" names the step channel.
     */
    public static final String TAG = NotificationOnlineService.class.getSimpleName();//NotificationOnlineService的TAG
    /**
     * The handler posts the main notification under this id and onDestroy cancels it; reusing one
     * id makes each repost replace the shown notification instead of adding another.
     */
    public static final int NotificationId = 2222;//全局通知栏唯一ID
    public static final int Step_NotificationId = 2223;//全局步数通知栏唯一ID

    /**
     * Application context saved in onCreate; it outlives the service instance, so
     * stopNotificationOnlineService and the getRealContext fallback use it. It stays null until
     * the first onCreate, and stopping then does nothing.
     */
    private static Context globalContext;//系统全局context
    /**
     * Set in onCreate to the running service; null before the first onCreate, in which case
     * getRealContext hits an exception and returns null.
     */
    private static WeakReference<Context> reference;//弱引用NotificationOnlineService
    /**
     * Built in onCreate and given to the builder as the big content view; TimeHandler edits this
     * object and then reposts notification to make the edits visible.
     */
    public static RemoteViews mRemoteViews;//全局自定义远程视图
    /**
     * Static although assigned through this in onCreate, so the static TimeHandler code can post
     * with it.
     */
    private static NotificationManager notificationManager;//全局通知栏管理器对象
    /**
     * Built once in onCreate; every repost sends this same object again with the edited views.
     */
    private static Notification notification;//全局通知栏对象
    private static Notification stepNotification;//全局步数通知栏对象
    /**
     * Created in onCreate and set to null in onDestroy. While it is null, the sendMessage in
     * setClockReward throws and takes the restart path.
     */
    private static TimeHandler timeHandler;//全局计时器
    /**
     * Chooses which slot each timer draws into: when true, the clock uses the right slot and the
     * box the left; when false, the clock uses the left and the box the right.
     */
    private static boolean needChange;//在线界面和通知栏界面状态是否可切换显示
    /**
     * Set only through setCurrentRunEnvironment. While null, the switch in dealClick throws, so a
     * tap only brings the app forward and collapses the shade.
     */
    private static String runEnvironment;//当前运行环境
    /**
     * When true, PLAY_GAME goes to the main handlers and those handlers use index 1 instead of 0.
     */
    private static boolean currentProgress;//当前是否为显示Progress界面
    /**
     * Set by TimeHandler: true once a CLOCK_REWARD with negative seconds arrives, false for zero
     * or more.
     */
    private static boolean currentClockTime = false;//当前处于计时状态
    /**
     * Set by TimeHandler the same way from BOX_REWARD values.
     */
    private static boolean currentRewardTime = false;//当前处于风车状态
    /**
     * Read once in each onCreate; when false, TimeHandler drops every message, so the notification
     * is never posted and the box countdown never starts.
     */
    private static boolean currentDefaultSwitch;//当前默认点击事件开关
    private static Intent intent;//全局intent
    /**
     * Replaced by each lucky box reply in onCreate and holds "luckyBoxStatus" and "lastCircle";
     * null until the first reply, so a box tap before then throws inside dealClick and is only
     * logged.
     */
    private static WeakHashMap<String, Object> weakHashMap;//宝箱状态数据
    /**
     * Also the preference key read in onCreate; no case in dealClick handles it as a tap.
     */
    public static final String DEFAULT_SWITCH = "defaultSwitch";//点击默认事件
    public static final String CLOCK_TIME = "clock_time";//点击计时事件
    /**
     * No PendingIntent built in onCreate carries this action; dealClick routes it from the state
     * flags when it arrives.
     */
    public static final String PLAY_GAME = "play_game";//点击游戏事件
    public static final String REWARD_TIME = "reward_time";//点击风车事件
    public static final String MAIN = "main";//点击RootView事件
    /**
     * Stops the service in both environments.
     */
    public static final String CLOSE = "close";//点击关闭事件
    /**
     * One of the two values accepted by setCurrentRunEnvironment; dealClick switches on it.
     */
    public static final String APP = "app";//当前处于App端
    public static final String LUA = "lua";//当前处于Lua端
    private NotificationManager stepNotificationManager;//全局通知栏步数管理器对象
    /**
     * Tags in message.obj; TimeHandler switches on String.valueOf(obj), so only these exact
     * strings and CLOCK_REWARD are acted on.
     */
    public static final String BOX_REWARD = "box_reward";//开箱子
    public static final String CLOCK_REWARD = "clock_reward";//计时有奖
    /**
     * Filled asynchronously from the "alwaysOnNotify" key request in onCreate. Every Click*
     * handler dereferences it, so a tap before the reply throws and is logged by dealClick.
     */
    private static AlwaysOnNotifyBean notifyBean;//应用内配置常驻通知跳转数据
    /**
     * Holds at most one message, the latest CLOCK_REWARD that could not be sent; onCreate resends
     * and clears it.
     */
    private static List<Message> messageList = new ArrayList<Message>(1);//缓存Message集合


    /**
     * time is seconds left, and a negative value marks the clock as finished. The message goes
     * straight to TimeHandler, which redraws once per message, so the caller must send each new
     * value itself.
     */
    public static void setClockReward(int time, Context context) {
        Message message = Message.obtain();
        message.what = time;
        message.obj = CLOCK_REWARD;
        try {
            timeHandler.sendMessage(message);
        } catch (Exception e) {
            // Reached when timeHandler is null, before the first onCreate or after onDestroy. The
            // service is started and the message is kept so the next onCreate can deliver it.
            L.d(TAG, e.getMessage());
            //发生异常重启服务
            startNotificationOnlineService(context);
            UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
            // Only a non-guest user (isGuest == 0) gets the message kept; for guests or a missing
            // user it is dropped.
            if (userInfoData != null && userInfoData.isGuest == 0) {
                // Keeps the list at one entry with the newest value winning: if 30 and then 29
                // both fail, the list ends as [29].
                if (messageList.size() == 1) {
                    messageList.clear();
                }
                messageList.add(message);
            }
        }
    }

    //====================================================弱引用
    public static Context getRealContext() {
        Context context = null;
        try {
            if (reference.get() == null) {
                stopNotificationOnlineService();
            } else {
                context = reference.get();
                context = context == null ? globalContext : context;
            }
        } catch (Exception e) {
            //异常回收弱引用对象
            stopNotificationOnlineService();
        }
        return context;
    }
    //====================================================弱引用

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(TAG, "onCreate");
        globalContext = getApplicationContext();
        reference = new WeakReference<>(this);
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.getNotificationChannel(TAG);
            // The builder below uses channel id TAG; on Android 8 and later a notification on a
            // channel that does not exist is not shown.
            createNotificationChannel(NotificationManager.IMPORTANCE_DEFAULT);
        }
        //获取通知权限状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only logged; nothing here depends on the permission state.
            boolean enabled = notificationManager.areNotificationsEnabled();
            L.d(TAG, "通知获取=====>" + enabled);
        }
        mRemoteViews = new RemoteViews(getRealContext().getPackageName(), R.layout.notification_online_game);
        // Each tap target starts this service with its own action, which onStartCommand hands to
        // dealClick; the right slot sends REWARD_TIME and the left sends CLOCK_TIME.
        mRemoteViews.setOnClickPendingIntent(R.id.notification_online_root, clickIntent(MAIN));
        mRemoteViews.setOnClickPendingIntent(R.id.notification_online_reward_left, clickIntent(CLOCK_TIME));
        mRemoteViews.setOnClickPendingIntent(R.id.notification_online_reward_right, clickIntent(REWARD_TIME));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getRealContext(), TAG);
        builder.setSmallIcon(com.walk.money.R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), com.walk.money.R.drawable.icon))
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCustomBigContentView(mRemoteViews);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        notification = builder.build();
        // The flags are added after build: ONGOING_EVENT and NO_CLEAR keep the notification from
        // being swiped away or removed by clear all.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;//不可被删除

        //步数通知栏
        this.stepNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stepNotificationManager.getNotificationChannel(TAG + "step");
            createStepNotificationChannel(NotificationManager.IMPORTANCE_DEFAULT);
        }
        RemoteViews stepRemoteViews = new RemoteViews(getRealContext().getPackageName(), R.layout.notification_online_game_step);
        NotificationCompat.Builder stepBuilder = new NotificationCompat.Builder(getRealContext(), TAG + "step");
        stepBuilder.setSmallIcon(com.walk.money.R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), com.walk.money.R.drawable.icon))
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCustomBigContentView(stepRemoteViews);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stepBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        stepNotification = stepBuilder.build();
        stepNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        stepNotification.flags |= Notification.FLAG_NO_CLEAR;//不可被删除

        // The setting screen's switch, stored in the preferences file named TAG.
        currentDefaultSwitch = getSharedPreferences(TAG, MODE_PRIVATE).getBoolean(DEFAULT_SWITCH, true);
        // Given the application context, which TimeHandler uses only for colours and strings.
        timeHandler = new TimeHandler(globalContext);
        //重发服务未启动时缓存的Message
        for (Message message : messageList) {
            timeHandler.sendMessage(message);
        }
        messageList.clear();
        // Without user info both requests are skipped, so notifyBean and weakHashMap stay null and
        // taps that need them fail inside the try block of dealClick.
        if (DataMgr.getInstance().getUserInfoData() != null) {
            Rx.domain().getKv(ImmutableMap.of("key", "alwaysOnNotify"))
                    .compose(TransformUtils.kvSchedulers(AlwaysOnNotifyBean.class)).subscribe(bean -> notifyBean = bean);
            // The lucky box's state for the reward slot's clicks, and one BOX_REWARD message that counts it down.
            Rx.domain().luckyBoxStatus(GameConfig.appid, DataMgr.getInstance().getUserLocalId())
                    .compose(TransformUtils.dataSchedulers()).subscribe(box -> {
                        // Each reply starts a new countdown: countDown seconds become the first
                        // BOX_REWARD, which TimeHandler then lowers by one every second.
                        weakHashMap = new WeakHashMap<>();
                        weakHashMap.put("luckyBoxStatus", box.status);
                        weakHashMap.put("lastCircle", box.lastCircle);
                        Message message = Message.obtain();
                        message.what = box.countDown;
                        message.obj = BOX_REWARD;
                        timeHandler.sendMessage(message);
                    });
        }
    }

    /**
     * All three intents share request code 0, but their actions differ, so the system keeps them
     * as separate PendingIntents; with flags 0, an existing matching one is reused as it is.
     */
    private PendingIntent clickIntent(@ClickStatus String status) {
        return PendingIntent.getService(this, 0, new Intent(this, NotificationOnlineService.class).setAction(status), 0);
    }


    /**
     * Plain starts from startNotificationOnlineService carry no action and only create or keep the
     * service. A sticky restart passes a null intent, which the check skips. The base class's
     * default start mode is returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {//每次请求启动，都会调用onStartCommand方法
        L.d(TAG, "onStartCommand" + NotificationOnlineService.class.getName());
        if (intent != null && intent.getAction() != null) {
            dealClick(intent.getAction());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the main channel on Android 8 and later and the posted notification; the step
        // channel is left in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(TAG);
        }
        notificationManager.cancel(NotificationId);
        // Drops queued messages, which stops a running box countdown before the handler is
        // released; setClockReward then takes its restart path.
        timeHandler.removeCallbacksAndMessages(null);
        if (timeHandler != null) {
            timeHandler = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends no action, so no tap is routed. If the service is already running, only onStartCommand
     * runs, and the cached message waits for a fresh onCreate.
     */
    public static void startNotificationOnlineService(Context context) {
        try {
            context.startService(new Intent(context, NotificationOnlineService.class));
        } catch (IllegalStateException e) {
            // From Android 8 an app in the background may not start it; a kept message waits for the next start.
        }
    }

    /**
     * Uses the saved application context, so it does nothing before the first onCreate.
     */
    public static void stopNotificationOnlineService() {
        if (globalContext != null) {
            globalContext.stopService(new Intent(globalContext, NotificationOnlineService.class));
        }
    }


    //================================================定义状态切换====================================================
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClickStatus {
    }

    /**
     * Marks parameters that take APP or LUA; with SOURCE retention it is dropped at compile time
     * and lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface currentRunEnvironment {
    }

    /**
     * Runs three steps in order: bring HomeActivity forward if the app is in the background,
     * collapse the shade, then pick a handler by runEnvironment and status. Any exception, such as
     * a null runEnvironment, notifyBean or weakHashMap, is logged and dropped. Statuses with no
     * case, such as DEFAULT_SWITCH, do only the first two steps.
     */
    public static void dealClick(@ClickStatus String status) {
        //打开APP到最前台
        try {
            if (MyApp.isRunInBackground) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getRealContext().getApplicationContext().getPackageName(),
                        HomeActivity.class.getName()));
                // Needed because the activity is started from an application context rather than
                // an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getRealContext().getApplicationContext().startActivity(intent);
            }
            collapseStatusBar();
            // A null runEnvironment makes this string switch throw, which the catch below logs.
            switch (runEnvironment) {
                case APP:
                    switch (status) {
                        case CLOSE:
                            stopNotificationOnlineService();
                            break;
                        case MAIN:
                            ClickMainForApp();
                            break;
                        case CLOCK_TIME:
                            ClickClockForApp();
                            break;
                        case REWARD_TIME:
                            ClickBoxForApp();
                            break;
                        // Precedence is progress view, then finished clock, then finished box,
                        // then default. For example, progress false with both clock and box
                        // finished goes to the clock handler.
                        case PLAY_GAME:
                            if (currentProgress) {
                                ClickMainForApp();
                            } else {
                                if (currentClockTime) {
                                    ClickClockForApp();
                                } else if (currentRewardTime) {
                                    ClickBoxForApp();
                                } else {
                                    ClickDefaultForApp();
                                }
                            }
                            break;
                    }
                    break;
                // Same routing as APP, but every handler reads notifyBean.lua.
                case LUA:
                    switch (status) {
                        case CLOSE:
                            stopNotificationOnlineService();
                            break;
                        case MAIN:
                            ClickMainForLua();
                            break;
                        case CLOCK_TIME:
                            ClickClockForLua();
                            break;
                        case REWARD_TIME:
                            ClickBoxForLua();
                            break;
                        case PLAY_GAME:
                            if (currentProgress) {
                                ClickMainForLua();
                            } else {
                                if (currentClockTime) {
                                    ClickClockForLua();
                                } else if (currentRewardTime) {
                                    ClickBoxForLua();
                                } else {
                                    ClickDefaultForLua();
                                }
                            }
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            L.d(TAG, e.getMessage());
        }
    }

    /**
     * Reads notifyBean.app.game. The first jump is turned into a ModuleCfgItem by a JSON round
     * trip and opened, and the first non-empty toast is shown; the two checks are independent, so
     * either, both or neither may act. getFields checks the ChildJump class for public fields, not
     * the entry's values, so it gives the same answer for every entry.
     */
    private static void ClickDefaultForApp() {
        List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.app.game.jump;
        if (jumpList != null && jumpList.size() > 0 && jumpList.get(0) != null
                && jumpList.get(0).getClass().getFields().length > 0) {
            ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(0)),
                    ModuleCfgItem.class);
            // A null conversion result throws here, and dealClick logs it.
            AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
        }

        List<String> toastList = notifyBean.app.game.toast;
        if (toastList != null && toastList.size() > 0 && !TextUtils.isEmpty(toastList.get(0))) {
            Toast.makeText(getRealContext(), toastList.get(0), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as ClickDefaultForApp, reading notifyBean.lua.game.
     */
    private static void ClickDefaultForLua() {
        List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.lua.game.jump;
        if (jumpList != null && jumpList.size() > 0 && jumpList.get(0) != null
                && jumpList.get(0).getClass().getFields().length > 0) {
            ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(0)),
                    ModuleCfgItem.class);
            AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
        }

        List<String> toastList = notifyBean.lua.game.toast;
        if (toastList != null && toastList.size() > 0 && !TextUtils.isEmpty(toastList.get(0))) {
            Toast.makeText(getRealContext(), toastList.get(0), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 关闭通知栏
     */
    public static void collapseStatusBar() {
        try {
            Object sbservice = getRealContext().getSystemService("statusbar");
            if (sbservice == null) {
                return;
            }
            Class<?> statusbarManager = null;
            Method collapse = null;
            statusbarManager = Class.forName("android.app.StatusBarManager");
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusbarManager.getMethod("collapse");
            } else {
                collapse = statusbarManager.getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(sbservice);
        } catch (Exception localException) {
            localException.printStackTrace();
            L.d(TAG, "collapseStatusBar===>" + localException.getMessage());
        }
    }

    /**
     * Uses index 1 of vice1 when the clock has finished (currentClockTime) and index 0 otherwise,
     * for both the jump and the toast. The finished branch checks that each list has at least two
     * entries.
     */
    private static void ClickClockForApp() {
        if (currentClockTime) {
            List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.app.vice1.jump;
            // Index 1 needs at least two entries; a shorter list skips the jump while the toast
            // check still runs on its own.
            if (jumpList != null && jumpList.size() > 1 && jumpList.get(1) != null
                    && jumpList.get(1).getClass().getFields().length > 0) {
                ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(1)),
                        ModuleCfgItem.class);
                AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
            }

            List<String> toastList = notifyBean.app.vice1.toast;
            if (toastList != null && toastList.size() > 1 && !TextUtils.isEmpty(toastList.get(1))) {
                Toast.makeText(getRealContext(), toastList.get(1), Toast.LENGTH_SHORT).show();
            }
        } else {
            List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.app.vice1.jump;
            if (jumpList != null && jumpList.size() > 0 && jumpList.get(0) != null
                    && jumpList.get(0).getClass().getFields().length > 0) {
                ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(0)),
                        ModuleCfgItem.class);
                AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
            }

            List<String> toastList = notifyBean.app.vice1.toast;
            if (toastList != null && toastList.size() > 0 && !TextUtils.isEmpty(toastList.get(0))) {
                Toast.makeText(getRealContext(), toastList.get(0), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same index choice as ClickClockForApp, reading notifyBean.lua.vice1.
     */
    private static void ClickClockForLua() {
        if (currentClockTime) {
            List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.lua.vice1.jump;
            if (jumpList != null && jumpList.size() > 1 && jumpList.get(1) != null
                    && jumpList.get(1).getClass().getFields().length > 0) {
                ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(1)),
                        ModuleCfgItem.class);
                AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
            }

            List<String> toastList = notifyBean.lua.vice1.toast;
            if (toastList != null && toastList.size() > 1 && !TextUtils.isEmpty(toastList.get(1))) {
                Toast.makeText(getRealContext(), toastList.get(1), Toast.LENGTH_SHORT).show();
            }
        } else {
            List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.lua.vice1.jump;
            if (jumpList != null && jumpList.size() > 0 && jumpList.get(0) != null
                    && jumpList.get(0).getClass().getFields().length > 0) {
                ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(0)),
                        ModuleCfgItem.class);
                AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
            }

            List<String> toastList = notifyBean.lua.vice1.toast;
            if (toastList != null && toastList.size() > 0 && !TextUtils.isEmpty(toastList.get(0))) {
                Toast.makeText(getRealContext(), toastList.get(0), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Needs weakHashMap to hold an Integer under "luckyBoxStatus" and a Boolean under
     * "lastCircle"; an absent value fails on unboxing. Index 2 is used whenever luckyBoxStatus is
     * 1 and lastCircle is true, whatever currentRewardTime is. Otherwise index 1 is used when the
     * box has finished, else index 0. Each index is used only when its list is long enough.
     */
    private static void ClickBoxForLua() {
        // The casts unbox, so a null weakHashMap, which is the case before the first box reply,
        // throws here, and dealClick logs it.
        int luckyBoxStatus = (int) weakHashMap.get("luckyBoxStatus");
        boolean lastCircle = (boolean) weakHashMap.get("lastCircle");
        // Worked case: status 1, lastCircle false and currentRewardTime true give index 1, which
        // needs at least two entries in each list; with currentRewardTime false the same values
        // give index 0.
        if (currentRewardTime) {
            if (luckyBoxStatus == 1 && lastCircle) {
                List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.lua.vice2.jump;
                if (jumpList != null && jumpList.size() > 2 && jumpList.get(2) != null
                        && jumpList.get(2).getClass().getFields().length > 0) {
                    ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(2)),
                            ModuleCfgItem.class);
                    AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
                }

                List<String> toastList = notifyBean.lua.vice2.toast;
                if (toastList != null && toastList.size() > 2 && !TextUtils.isEmpty(toastList.get(2))) {
                    Toast.makeText(getRealContext(), toastList.get(2), Toast.LENGTH_SHORT).show();
                }
            } else {
                List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.lua.vice2.jump;
                if (jumpList != null && jumpList.size() > 1 && jumpList.get(1) != null
                        && jumpList.get(1).getClass().getFields().length > 0) {
                    ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(1)),
                            ModuleCfgItem.class);
                    AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
                }

                List<String> toastList = notifyBean.lua.vice2.toast;
                if (toastList != null && toastList.size() > 1 && !TextUtils.isEmpty(toastList.get(1))) {
                    Toast.makeText(getRealContext(), toastList.get(1), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (luckyBoxStatus == 1 && lastCircle) {
                List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.lua.vice2.jump;
                if (jumpList != null && jumpList.size() > 2 && jumpList.get(2) != null
                        && jumpList.get(2).getClass().getFields().length > 0) {
                    ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(2)),
                            ModuleCfgItem.class);
                    AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
                }

                List<String> toastList = notifyBean.lua.vice2.toast;
                if (toastList != null && toastList.size() > 2 && !TextUtils.isEmpty(toastList.get(2))) {
                    Toast.makeText(getRealContext(), toastList.get(2), Toast.LENGTH_SHORT).show();
                }
            } else {
                List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.lua.vice2.jump;
                if (jumpList != null && jumpList.size() > 0 && jumpList.get(0) != null
                        && jumpList.get(0).getClass().getFields().length > 0) {
                    ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(0)),
                            ModuleCfgItem.class);
                    AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
                }

                List<String> toastList = notifyBean.lua.vice2.toast;
                if (toastList != null && toastList.size() > 0 && !TextUtils.isEmpty(toastList.get(0))) {
                    Toast.makeText(getRealContext(), toastList.get(0), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same choice as ClickBoxForLua, reading notifyBean.app.vice2. For example, status 1 and
     * lastCircle true give index 2, so a jump list of two entries opens nothing.
     */
    private static void ClickBoxForApp() {
        int luckyBoxStatus = (int) weakHashMap.get("luckyBoxStatus");
        boolean lastCircle = (boolean) weakHashMap.get("lastCircle");
        if (currentRewardTime) {
            if (luckyBoxStatus == 1 && lastCircle) {
                List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.app.vice2.jump;
                if (jumpList != null && jumpList.size() > 2 && jumpList.get(2) != null
                        && jumpList.get(2).getClass().getFields().length > 0) {
                    ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(2)),
                            ModuleCfgItem.class);
                    AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
                }

                List<String> toastList = notifyBean.app.vice2.toast;
                if (toastList != null && toastList.size() > 2 && !TextUtils.isEmpty(toastList.get(2))) {
                    Toast.makeText(getRealContext(), toastList.get(2), Toast.LENGTH_SHORT).show();
                }
            } else {
                List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.app.vice2.jump;
                if (jumpList != null && jumpList.size() > 1 && jumpList.get(1) != null
                        && jumpList.get(1).getClass().getFields().length > 0) {
                    ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(1)),
                            ModuleCfgItem.class);
                    AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
                }

                List<String> toastList = notifyBean.app.vice2.toast;
                if (toastList != null && toastList.size() > 1 && !TextUtils.isEmpty(toastList.get(1))) {
                    Toast.makeText(getRealContext(), toastList.get(1), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (luckyBoxStatus == 1 && lastCircle) {
                List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.app.vice2.jump;
                if (jumpList != null && jumpList.size() > 2 && jumpList.get(2) != null
                        && jumpList.get(2).getClass().getFields().length > 0) {
                    ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(2)),
                            ModuleCfgItem.class);
                    AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
                }

                List<String> toastList = notifyBean.app.vice2.toast;
                if (toastList != null && toastList.size() > 2 && !TextUtils.isEmpty(toastList.get(2))) {
                    Toast.makeText(getRealContext(), toastList.get(2), Toast.LENGTH_SHORT).show();
                }
            } else {
                List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.app.vice2.jump;
                if (jumpList != null && jumpList.size() > 0 && jumpList.get(0) != null
                        && jumpList.get(0).getClass().getFields().length > 0) {
                    ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(0)),
                            ModuleCfgItem.class);
                    AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
                }

                List<String> toastList = notifyBean.app.vice2.toast;
                if (toastList != null && toastList.size() > 0 && !TextUtils.isEmpty(toastList.get(0))) {
                    Toast.makeText(getRealContext(), toastList.get(0), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Uses index 1 of main while the progress view is shown (currentProgress) and index 0
     * otherwise. The progress branch checks that each list has at least two entries.
     */
    private static void ClickMainForLua() {
        if (currentProgress) {
            List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.lua.main.jump;
            if (jumpList != null && jumpList.size() > 1 && jumpList.get(1) != null
                    && jumpList.get(1).getClass().getFields().length > 0) {
                ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(1)),
                        ModuleCfgItem.class);
                AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
            }

            List<String> toastList = notifyBean.lua.main.toast;
            if (toastList != null && toastList.size() > 1 && !TextUtils.isEmpty(toastList.get(1))) {
                Toast.makeText(getRealContext(), toastList.get(1), Toast.LENGTH_SHORT).show();
            }
        } else {
            List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.lua.main.jump;
            if (jumpList != null && jumpList.size() > 0 && jumpList.get(0) != null
                    && jumpList.get(0).getClass().getFields().length > 0) {
                ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(0)),
                        ModuleCfgItem.class);
                AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
            }

            List<String> toastList = notifyBean.lua.main.toast;
            if (toastList != null && toastList.size() > 0 && !TextUtils.isEmpty(toastList.get(0))) {
                Toast.makeText(getRealContext(), toastList.get(0), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same choice as ClickMainForLua, reading notifyBean.app.main.
     */
    private static void ClickMainForApp() {
        if (currentProgress) {
            List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.app.main.jump;
            if (jumpList != null && jumpList.size() > 1 && jumpList.get(1) != null
                    && jumpList.get(1).getClass().getFields().length > 0) {
                ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(1)),
                        ModuleCfgItem.class);
                AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
            }

            List<String> toastList = notifyBean.app.main.toast;
            if (toastList != null && toastList.size() > 1 && !TextUtils.isEmpty(toastList.get(1))) {
                Toast.makeText(getRealContext(), toastList.get(1), Toast.LENGTH_SHORT).show();
            }
        } else {
            List<AlwaysOnNotifyBean.ChildJump> jumpList = notifyBean.app.main.jump;
            if (jumpList != null && jumpList.size() > 0 && jumpList.get(0) != null
                    && jumpList.get(0).getClass().getFields().length > 0) {
                ModuleCfgItem item = GsonUtils.fromJson(GsonUtils.toJson(jumpList.get(0)),
                        ModuleCfgItem.class);
                AppUtil.onModuleEvent(getRealContext(), Objects.requireNonNull(item), false, null);
            }

            List<String> toastList = notifyBean.app.main.toast;
            if (toastList != null && toastList.size() > 0 && !TextUtils.isEmpty(toastList.get(0))) {
                Toast.makeText(getRealContext(), toastList.get(0), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Any other value leaves runEnvironment unchanged; a null argument throws from the string
     * switch to the caller.
     */
    public static void setCurrentRunEnvironment(@currentRunEnvironment String environment) {
        switch (environment) {
            case APP:
                NotificationOnlineService.runEnvironment = APP;
                break;
            case LUA:
                NotificationOnlineService.runEnvironment = LUA;
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(int importance) {
        NotificationChannel channel = new NotificationChannel(TAG, TAG, importance);
        channel.canBypassDnd();//可否绕过，请勿打扰模式
        channel.enableLights(true);//闪光
        channel.setLockscreenVisibility(-1);//锁屏可见性
        channel.canShowBadge();//桌面launcher消息角标
        channel.enableVibration(false);//振动
        channel.getAudioAttributes();//获取系统通知响铃声音配置
        channel.getGroup();//获取通知渠道组
        channel.setBypassDnd(true);//设置可以绕过，请勿打扰模式
        channel.shouldShowLights();//可以闪光
        notificationManager.createNotificationChannel(channel);
        NotificationChannelGroup group = new NotificationChannelGroup(TAG, TAG);
        notificationManager.createNotificationChannelGroup(group);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createStepNotificationChannel(int importance) {
        NotificationChannel channel = new NotificationChannel(TAG + "step", TAG + "step", importance);
        channel.canBypassDnd();//可否绕过，请勿打扰模式
        channel.enableLights(true);//闪光
        channel.setLockscreenVisibility(-1);//锁屏可见性
        channel.canShowBadge();//桌面launcher消息角标
        channel.enableVibration(false);//振动
        channel.getAudioAttributes();//获取系统通知响铃声音配置
        channel.getGroup();//获取通知渠道组
        channel.setBypassDnd(true);//设置可以绕过，请勿打扰模式
        channel.shouldShowLights();//可以闪光
        stepNotificationManager.createNotificationChannel(channel);
        NotificationChannelGroup group = new NotificationChannelGroup(TAG, TAG);
        stepNotificationManager.createNotificationChannelGroup(group);
    }

    private static boolean isServiceRunning(Context context, String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(30);
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).service.getClassName().toString().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the looper of the thread that built it in onCreate; every field it changes is static
     * on the outer class.
     */
    private static class TimeHandler extends Handler {
        Context context;

        public TimeHandler(Context context) {
            this.context = context;
        }

        /**
         * Clamps negative input to zero and formats HH:MM:SS. For example, 3725 gives hour 1,
         * remainder 125, min 2, sec 5, so "01:02:05". Hours are not capped: 360000 gives
         * "100:00:00".
         */
        public String getTime(int time) {
            if (time <= 0) {
                time = 0;
            }
            int hour = time / 60 / 60;
            int max = time - hour * 60 * 60;
            int min = (max) / 60;
            int sec = max - min * 60;
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, sec);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (!currentDefaultSwitch)
                return;
            switch (String.valueOf(msg.obj)) {
                // A single redraw with no follow-up message, so the clock changes only when a new
                // CLOCK_REWARD arrives. Zero still shows 00:00:00 in the counting style; only a
                // negative value shows the completed style.
                case CLOCK_REWARD:
                    int time = msg.what;
                    if (needChange) {
                        if (time >= 0) {
                            currentClockTime = false;
                            mRemoteViews.setTextViewText(R.id.reward_time, getTime(time));
                            mRemoteViews.setInt(R.id.notification_online_reward_right, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_clock_bg);
                            mRemoteViews.setInt(R.id.notification_online_reward_right_img, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_clock);
                            mRemoteViews.setTextColor(R.id.reward_time, context.getResources().getColor(R.color.ysf_grey_999999));
                        } else {
                            currentClockTime = true;//倒计时处理
                            mRemoteViews.setInt(R.id.notification_online_reward_right, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_get_reward_bg);
                            mRemoteViews.setInt(R.id.notification_online_reward_right_img, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_clock_time);
                            mRemoteViews.setTextViewText(R.id.reward_time, context.getResources().getString(com.walk.money.R.string.notification_online_complete_txt));
                            mRemoteViews.setTextColor(R.id.reward_time, Color.WHITE);
                        }
                    } else {
                        if (time >= 0) {
                            currentClockTime = false;
                            mRemoteViews.setTextViewText(R.id.clock_time, getTime(time));
                            mRemoteViews.setInt(R.id.notification_online_reward_left, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_clock_bg);
                            mRemoteViews.setInt(R.id.notification_online_reward_left_img, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_clock);
                            mRemoteViews.setTextColor(R.id.clock_time, context.getResources().getColor(R.color.ysf_grey_999999));
                        } else {
                            currentClockTime = true;//倒计时处理
                            mRemoteViews.setInt(R.id.notification_online_reward_left, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_get_reward_bg);
                            mRemoteViews.setInt(R.id.notification_online_reward_left_img, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_clock_time);
                            mRemoteViews.setTextViewText(R.id.clock_time, context.getResources().getString(com.walk.money.R.string.notification_online_complete_txt));
                            mRemoteViews.setTextColor(R.id.clock_time, Color.WHITE);
                        }
                    }
                    // Reposting under the same id replaces the shown notification with the edited
                    // views.
                    notificationManager.notify(NotificationId, notification);
                    break;
                // Counts itself down: each value of zero or more is shown and then value - 1 is
                // posted after 1000 ms. A countDown of 3 shows 00:00:03, 02, 01 and 00, then at -1
                // turns to the completed style and stops posting, about four seconds in all.
                case BOX_REWARD:
                    int reward_time = msg.what;
                    if (needChange) {
                        if (reward_time >= 0) {
                            currentRewardTime = false;
                            mRemoteViews.setTextViewText(R.id.clock_time, getTime(reward_time));
                            mRemoteViews.setInt(R.id.notification_online_reward_left, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_clock_bg);
                            mRemoteViews.setInt(R.id.notification_online_reward_left_img, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_reward);
                            mRemoteViews.setTextColor(R.id.clock_time, context.getResources().getColor(R.color.ysf_grey_999999));
                            notificationManager.notify(NotificationId, notification);
                            Message message = Message.obtain();
                            message.what = reward_time - 1;
                            message.obj = BOX_REWARD;
                            // Uses the static timeHandler, which onDestroy clears of pending ticks
                            // before setting it to null.
                            timeHandler.sendMessageDelayed(message, 1000);
                        } else {
                            currentRewardTime = true;//倒计时处理
                            mRemoteViews.setInt(R.id.notification_online_reward_left, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_get_reward_bg);
                            mRemoteViews.setInt(R.id.notification_online_reward_left_img, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_reward);
                            mRemoteViews.setTextViewText(R.id.clock_time, context.getResources().getString(com.walk.money.R.string.notification_online_complete_txt));
                            mRemoteViews.setTextColor(R.id.clock_time, Color.WHITE);
                            notificationManager.notify(NotificationId, notification);
                        }
                    } else {
                        if (reward_time >= 0) {
                            currentRewardTime = false;
                            // With needChange false, the box uses the right slot and its
                            // reward_time text, the opposite of the clock.
                            mRemoteViews.setTextViewText(R.id.reward_time, getTime(reward_time));
                            mRemoteViews.setInt(R.id.notification_online_reward_right, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_clock_bg);
                            mRemoteViews.setInt(R.id.notification_online_reward_right_img, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_reward);
                            mRemoteViews.setTextColor(R.id.reward_time, context.getResources().getColor(R.color.ysf_grey_999999));
                            notificationManager.notify(NotificationId, notification);
                            Message message = Message.obtain();
                            message.what = reward_time - 1;
                            message.obj = BOX_REWARD;
                            timeHandler.sendMessageDelayed(message, 1000);
                        } else {
                            currentRewardTime = true;//倒计时处理
                            mRemoteViews.setInt(R.id.notification_online_reward_right, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_get_reward_bg);
                            mRemoteViews.setInt(R.id.notification_online_reward_right_img, "setBackgroundResource", com.walk.money.R.drawable.notification_online_game_progress_current_reward);
                            mRemoteViews.setTextViewText(R.id.reward_time, context.getResources().getString(com.walk.money.R.string.notification_online_complete_txt));
                            mRemoteViews.setTextColor(R.id.reward_time, Color.WHITE);
                            notificationManager.notify(NotificationId, notification);
                        }
                    }
                    break;
            }
        }
    }
}
