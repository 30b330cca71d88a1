package com.dalsalia.protostar.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.eventbusbean.StartGameBean;
import com.dalsalia.protostar.common.activity.DebugLogActivity;
import com.dalsalia.protostar.common.activity.SmsInviteActivity;
import com.dalsalia.protostar.common.view.NumberPanel;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.login.activity.LoginWeChatActivity;
import com.dalsalia.protostar.login.activity.login.LoginActivity;
import com.dalsalia.protostar.login.view.ChuangLanLoginView;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.setting.activity.SettingActivity;
import com.dalsalia.protostar.setting.submodule.bindidcard.activity.BindIdCardActivity;
import com.dalsalia.protostar.unitygame.UnityPlayerActivity;
import com.dalsalia.protostar.util.download.DownloadModel;
import com.dalsalia.protostar.util.download.Downloader;
import com.dalsalia.protostar.util.share.ShareUtil;
import com.dalsalia.sdk.Feedback;
import com.dalsalia.sdk.MiitHelper;
import com.dalsalia.sdk.Share;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ConstString;
import org.cocos2dx.lua.XLBuglyReport;
import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The app's hub: opens modules, screens and games, reads the session state, and sends the app's
 * data events.
 *
 * <p>A module ({@link ModuleCfgItem}, from the hall config, banners, notices, H5 or a game's end
 * JSON) opens by its opentype:
 * <ul>
 * <li>{@link #OPEN_WEB} 1: web page; openval the url, openext the title.</li>
 * <li>{@link #OPEN_H5_GAME} 2: full-screen H5 game; openval the url.</li>
 * <li>{@link #OPEN_FUNCTION} 3: app function by openval: "2" rewarded video (openext "adPos-showPos"),
 * "3" offerwall, "4" customer service.</li>
 * <li>{@link #OPEN_ACTIVITY} 4: app screen, openval a code of {@link #openActivity(Context, int, String)},
 * openext its extra.</li>
 * <li>{@link #OPEN_SHARE} 5: share; openval the function id, openext the button id.</li>
 * <li>{@link #OPEN_HOME_TAB} 6: home tab; openval its index.</li>
 * <li>{@link #OPEN_DIALOG} 7: app dialog by openval: "1" text (openext the text), "2" how to earn
 * (openext the help type), "3" the WeChat account to follow.</li>
 * <li>{@link #OPEN_MAIN_GAME} 9: the main game; openval the game type ("" opens the game hall).</li>
 * <li>{@link #OPEN_APP} 13: another app: opened when installed, else its APK (apkdownloadurl) is
 * installed or downloaded.</li>
 * </ul>
 */
public class AppUtil {
    private static final String TAG = "AppUtil";

    public static final int OPEN_WEB = 1;
    public static final int OPEN_H5_GAME = 2;
    public static final int OPEN_FUNCTION = 3;
    public static final int OPEN_ACTIVITY = 4;
    public static final int OPEN_SHARE = 5;
    public static final int OPEN_HOME_TAB = 6;
    public static final int OPEN_DIALOG = 7;
    public static final int OPEN_MAIN_GAME = 9;
    public static final int OPEN_APP = 13;

    /** Screen codes of {@link #openActivity(Context, int, String)} (also sent by push messages). */
    public static final int ACTIVITY_SETTING = 1;
    public static final int ACTIVITY_WEB = 2;
    public static final int ACTIVITY_MAIN_GAME = 3;
    public static final int ACTIVITY_BIND_ID_CARD = 4;
    public static final int ACTIVITY_WALLET = 5;
    public static final int ACTIVITY_DEBUG_LOG = 6;
    public static final int ACTIVITY_CUSTOMER_SERVICE = 7;
    public static final int ACTIVITY_INVITE = 208;

    private static final String PREFS = "app_util";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static Boolean sFirstLaunch;
    private static String sOaid;
    private static boolean sSupportOaid;
    private static int sOaidErrorCode;

    private AppUtil() {
    }

    // ---- modules ----

    public static int onModuleEvent(Context context, ModuleCfgItem item) {
        return onModuleEvent(context, item, false, null);
    }

    /** Opens a module given as JSON (H5, game end); 0 when it was a module and opened, else -1. */
    public static int onModuleEvent(Context context, String json) {
        ModuleCfgItem item = parseModule(json);
        return item == null ? -1 : onModuleEvent(context, item, false, null);
    }

    /** Opens a module; a share module reports its result to callback. */
    public static int onModuleEvent(Context context, ModuleCfgItem item, Share.ShareCallback callback) {
        return open(context, item, false, null, callback);
    }

    /**
     * Opens a module.
     *
     * @param force  true opens a module even while it is locked
     * @param anchor the tapped view, where a folder pops up (may be null)
     * @return 0 when opened, -1 when not
     */
    public static int onModuleEvent(Context context, ModuleCfgItem item, boolean force, View anchor) {
        return open(context, item, force, anchor, null);
    }

    private static int open(Context context, ModuleCfgItem item, boolean force, View anchor, Share.ShareCallback callback) {
        if (context == null || item == null) {
            return -1;
        }
        L.i(TAG, "onModuleEvent ", item.getOpentype(), " ", item.getOpenval(), " ", item.getOpenext());
        if (!force && item.isLocked()) {
            ToastUtils.showToast(MyApp.mContext, "您尚未解锁" + (item.getName() == null ? "该功能" : item.getName())
                    + "，" + item.getToastLockText() + "后再来体验吧！");
            return -1;
        }
        if (item.IsCollection() && anchor != null && context instanceof HomeActivity) {
            item.transSval();
            ((HomeActivity) context).popFolder(anchor, item);
            return 0;
        }
        if (ConstantUtil.KEY_RoomCard.equals(item.getKey())) {
            return showJoinRoom(context);
        }
        String val = item.getOpenval() == null ? "" : item.getOpenval();
        String ext = item.getOpenext();
        switch (item.getOpentype()) {
            case OPEN_WEB:
                openWebWiew(context, val, ext);
                return 0;
            case OPEN_H5_GAME:
                openH5Game(context, val, ext);
                return 0;
            case OPEN_FUNCTION:
                return openFunction(context, val, ext);
            case OPEN_ACTIVITY:
                return openActivity(context, item.getOpenvalInt(), ext) ? 0 : -1;
            case OPEN_SHARE:
                return share(context, val, ext, callback);
            case OPEN_HOME_TAB:
                openHomeSeletedPage(context, item.getOpenvalInt());
                return 0;
            case OPEN_DIALOG:
                return openDialog(context, val, ext);
            case OPEN_MAIN_GAME:
                openMainGame(context, val);
                return 0;
            case OPEN_APP:
                openApp(context, item);
                return 0;
            default:
                L.w(TAG, "unknown module type ", item.getOpentype());
                return -1;
        }
    }

    /** The join-room panel: a complete room number goes to the server, which opens the room or clears the digits. */
    private static int showJoinRoom(Context context) {
        if (!isValidActivity(context)) {
            return -1;
        }
        NumberPanel panel = new NumberPanel(context);
        panel.show(number -> GlobalRequests.joinRoom(number, panel));
        return 0;
    }

    /** A module from JSON (an object, or the first element of an array); null when it is none. */
    private static ModuleCfgItem parseModule(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonArray()) {
                element = element.getAsJsonArray().size() > 0 ? element.getAsJsonArray().get(0) : null;
            }
            if (element == null || !element.isJsonObject() || !element.getAsJsonObject().has("opentype")) {
                return null;
            }
            return new Gson().fromJson(element, ModuleCfgItem.class);
        } catch (Exception e) {
            L.d(TAG, "not a module: ", json);
            return null;
        }
    }

    private static int openFunction(Context context, String val, String ext) {
        switch (val) {
            case "2":
                AdvManager.getInstance().playVideoAd(ext);
                return 0;
            case "3":
                AdvManager.getInstance().showJiFenQiangAD();
                return 0;
            case "4":
                Activity activity = findActivity(context);
                return activity != null && openCustomerService(activity, false) ? 0 : -1;
            default:
                L.w(TAG, "unknown function ", val);
                return -1;
        }
    }

    private static int openDialog(Context context, String val, String ext) {
        if (!isValidActivity(context)) {
            return -1;
        }
        switch (val) {
            case "1":
                DialogUtils.showTextDialog(context, ext, null, true);
                return 0;
            case "2":
                DialogUtils.showMakeMoneyDialog(context, toInt(ext, DialogUtils.DIALOG_MAKE_MONEY_0), null, true);
                return 0;
            case "3":
                DialogUtils.showWechatNumDialog(context, null, true);
                return 0;
            default:
                L.w(TAG, "unknown dialog ", val);
                return -1;
        }
    }

    private static int share(Context context, String funId, String buttonId, Share.ShareCallback callback) {
        Activity activity = findActivity(context);
        if (activity == null || TextUtils.isEmpty(funId) || TextUtils.isEmpty(buttonId)) {
            return -1;
        }
        ShareUtil shareUtil = new ShareUtil(funId, buttonId, ConstantUtil.activityType5, activity);
        if (callback != null) {
            shareUtil.setCallback(callback);
        }
        shareUtil.share();
        return 0;
    }

    /** Opens an installed app, installs its downloaded APK, or downloads it. */
    private static void openApp(Context context, ModuleCfgItem item) {
        if (!TextUtils.isEmpty(item.apkpackagename)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(item.apkpackagename);
            if (launch != null) {
                start(context, launch);
                return;
            }
        }
        if (TextUtils.isEmpty(item.apkdownloadurl)) {
            ToastUtils.showToast(MyApp.mContext, "暂未开放，敬请期待");
            return;
        }
        Downloader.getInstance().request(Downloader.fromItem(item, ConstantUtil.DOWNLOADER_FROM_CFG));
    }

    // ---- screens ----

    public static boolean openActivity(Context context, int openVal) {
        return openActivity(context, openVal, null);
    }

    /**
     * Opens an app screen by code ({@link #ACTIVITY_SETTING} and the others); openExt is the url of
     * {@link #ACTIVITY_WEB}, the game type of {@link #ACTIVITY_MAIN_GAME} and the message of
     * {@link #ACTIVITY_INVITE}. An unknown code only logs.
     *
     * @return true when a screen was opened
     */
    public static boolean openActivity(Context context, int openVal, String openExt) {
        if (context == null) {
            return false;
        }
        switch (openVal) {
            case ACTIVITY_SETTING:
                start(context, new Intent(context, SettingActivity.class));
                return true;
            case ACTIVITY_WEB:
                if (TextUtils.isEmpty(openExt)) {
                    return false;
                }
                openWebWiew(context, openExt, null);
                return true;
            case ACTIVITY_MAIN_GAME:
                openMainGame(context, openExt == null ? "" : openExt);
                return true;
            case ACTIVITY_BIND_ID_CARD:
                start(context, new Intent(context, BindIdCardActivity.class));
                return true;
            case ACTIVITY_WALLET:
                openWebWiew(context, GameConfig.redPacketCashUrl, "红包提现");
                return true;
            case ACTIVITY_DEBUG_LOG:
                start(context, new Intent(context, DebugLogActivity.class));
                return true;
            case ACTIVITY_CUSTOMER_SERVICE:
                Activity activity = findActivity(context);
                return activity != null && openCustomerService(activity, false);
            case ACTIVITY_INVITE:
                Activity host = findActivity(context);
                if (host == null) {
                    return false;
                }
                SmsInviteActivity.into(host, TextUtils.isEmpty(openExt) ? "快来和我一起玩吧！" : openExt);
                return true;
            default:
                L.w(TAG, "openActivity: unknown code ", openVal, " ext ", openExt);
                return false;
        }
    }

    /** Opens url in the app's web screen; title may be null. */
    public static void openWebWiew(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        start(context, intent);
    }

    private static void openH5Game(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        intent.putExtra("isH5Game", true);
        intent.putExtra("isScreenFull", true);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        start(context, intent);
    }

    /** Brings the home screen forward on tab index. */
    public static void openHomeSeletedPage(Context context, int index) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(HomeActivity.INTENT_KEY_OPEN_PAGE, index);
        start(context, intent);
    }

    public static void openMainGame(Context context) {
        openMainGame(context, "");
    }

    /**
     * Starts the main game: the Unity game in the snake build, the Lua game otherwise, which gets
     * the type as extra "gameType" (e.g. "-giftMarket" opens its market; "" its hall). The type is
     * kept for AdvManager, which reopens that game after a "play one more" video.
     */
    public static void openMainGame(Context context, String gameType) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(gameType)) {
            new SharedPreferencesHelper(context, "gameTypePreference").put("gameType", gameType);
        }
        Intent intent;
        if (ConstString.isSnake()) {
            intent = new Intent(context, UnityPlayerActivity.class);
        } else {
            intent = new Intent(context, AppActivity.class);
            intent.putExtra("gameType", gameType == null ? "" : gameType);
        }
        startGame(context, intent);
    }

    /** Starts the Lua game straight into room roomId (extras "gameType" and "roomId"). */
    public static void openXiongMaoRoomGame(Context context, String gameType, String roomId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppActivity.class);
        intent.putExtra("gameType", gameType == null ? "" : gameType);
        intent.putExtra("roomId", roomId);
        startGame(context, intent);
    }

    private static void startGame(Context context, Intent intent) {
        GlobalData.gaming = true;
        GlobalData.isEndGame = false;
        start(context, intent);
        EventBus.getDefault().post(new StartGameBean());
    }

    /** Opens the login flow: one-key login when its SDK is ready, else the phone login screen. */
    public static void getLoginType(Context context, String type, boolean isDialog) {
        if (context == null) {
            return;
        }
        boolean fromLogout = "0".equals(type);
        if (PrefUtils.getFirstBoolean(context, "onekeyInit", false)) {
            new ChuangLanLoginView().openLoginAuth(context, isDialog, LoginActivity.SMS_LOGIN_PHONE);
        } else {
            LoginActivity.startActivity(context, LoginActivity.SMS_LOGIN_PHONE, fromLogout);
        }
        L.i(TAG, "login type ", type);
    }

    /** Binds a phone, entranceType as LoginActivity names them: one-key dialog when ready, else by SMS. */
    public static void toBindPhoneType(Context context, int entranceType) {
        if (PrefUtils.getFirstBoolean(context, "onekeyInit", false)) {
            new ChuangLanLoginView().openLoginAuth(context, true, entranceType);
        } else {
            LoginActivity.startActivity(context, entranceType, false);
        }
    }

    /** The WeChat login screen, where guests go before binding anything. */
    public static Class<?> getWxLoginActivity() {
        return LoginWeChatActivity.class;
    }

    /** Opens customer service; false when there is no screen to open it from. */
    public static boolean openCustomerService(Activity activity, boolean fromLogin) {
        if (!isValidActivity(activity)) {
            return false;
        }
        L.i(TAG, "customer service, from login ", fromLogin);
        Feedback.openQiyu(activity);
        return true;
    }

    public static void openQQ(Context context) {
        openPackage(context, QQ_PACKAGE, "请先安装QQ");
    }

    public static void openWx(Context context) {
        openPackage(context, WECHAT_PACKAGE, "请先安装微信");
    }

    private static void openPackage(Context context, String pkg, String missing) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            ToastUtils.showToast(MyApp.mContext, missing);
            return;
        }
        start(context, intent);
    }

    /** Downloads a file a web page offers (an APK is installed when done). */
    public static void download(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Downloader.getInstance().request(new DownloadModel(url, Downloader.fileName(url),
                ConstantUtil.DOWNLOADER_FROM_WEB, 0));
    }

    private static void start(Context context, Intent intent) {
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            L.e(TAG, "cannot open ", intent, e);
        }
    }

    /** The activity behind context (through wrappers), or null. */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True when context is (or wraps) an activity that is neither finishing nor destroyed. */
    public static boolean isValidActivity(Context context) {
        Activity activity = findActivity(context);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** True while H5's dialog queue or one of DialogUtils' dialogs is on screen. */
    public static boolean dialogIsShow() {
        if (GlobalData.sDialogQueueIsShow) {
            return true;
        }
        for (Dialog dialog : DialogUtils.dialogList.values()) {
            if (dialog != null && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The mahjong build's playing-methods switch on its hall icon. */
    public static boolean isMahjonghnsyMethodsOpen() {
        return Util.isMahjonghnsy();
    }

    // ---- session ----

    /** True for a guest account, and when nobody is signed in. */
    public static boolean isGuest() {
        DataMgr dataMgr = DataMgr.getInstance();
        if (dataMgr.getUserInfoData() != null) {
            return dataMgr.getIsGuest() == 1;
        }
        return dataMgr.getLoginData() == null || dataMgr.getLoginData().isGuest == 1;
    }

    /** True when the app signs in as a guest while no user is stored (visitor login supported). */
    public static boolean isLoginUserInfo() {
        return GameConfig.guestCanLogin;
    }

    /** True during the first run of the app after install (the same answer for the whole run). */
    public static boolean isFirstLaunchApp() {
        if (sFirstLaunch == null) {
            SharedPreferences sp = prefs();
            sFirstLaunch = !sp.getBoolean("launched", false);
            sp.edit().putBoolean("launched", true).apply();
        }
        return sFirstLaunch;
    }

    /** True once: for the first login after install. */
    public static boolean isFirstGuestLogin() {
        SharedPreferences sp = prefs();
        if (sp.getBoolean("guestLogged", false)) {
            return false;
        }
        sp.edit().putBoolean("guestLogged", true).apply();
        return true;
    }

    public static void setBuglyUserId(int userId) {
        XLBuglyReport.buglySetUserId(String.valueOf(userId));
    }

    /** Asks the MSA SDK for the device's OAID; {@link #getOaid()} gives it once it arrives. */
    public static void initOaid(Context context) {
        new MiitHelper(oaid -> {
            sOaid = oaid;
            prefs().edit().putString("oaid", oaid).apply();
        }).getDeviceIds(context);
    }

    public static void setIsSupportOaid(boolean isSupport) {
        sSupportOaid = isSupport;
    }

    /** Records that the device has no OAID, with the SDK's code. */
    public static void setIsSupportOaid(boolean isSupport, int errorCode) {
        sSupportOaid = isSupport;
        sOaidErrorCode = errorCode;
        L.i(TAG, "oaid support ", isSupport, " code ", errorCode);
    }

    /** The device's OAID; "" when the device has none or it is not known yet. */
    public static String getOaid() {
        if (sOaid == null) {
            sOaid = prefs().getString("oaid", "");
        }
        return sOaidErrorCode == 0 || sSupportOaid ? sOaid : "";
    }

    private static SharedPreferences prefs() {
        return MyApp.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- files ----

    /** Text of an asset file, "" when it is missing. */
    public static String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            L.e(TAG, "no asset ", fileName);
            return "";
        }
        return sb.toString();
    }

    /** The app's download folder. */
    public static File getDownloadsFile() {
        return appDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** The app's picture folder (cached animations and images). */
    public static File getPicturesFile() {
        return appDir(Environment.DIRECTORY_PICTURES);
    }

    /** The shared picture folder where saved images show in the gallery; the app's own when not writable. */
    @SuppressWarnings("deprecation")
    public static File getExternalPicturesFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "protostar");
        if ((dir.exists() || dir.mkdirs()) && dir.canWrite()) {
            return dir;
        }
        return getPicturesFile();
    }

    private static File appDir(String type) {
        File dir = MyApp.mContext.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(MyApp.mContext.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // ---- data events ----

    /** Sends an event: its code, three space-separated parts (see {@link AppDataLogCode}). */
    public static void dataLog(String code) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", code);
        uploadDataLog(event);
    }

    public static void dataLog(String page, String area, String action) {
        dataLog(page + " " + area + " " + action);
    }

    /** An event with a number, e.g. the banner id shown (2) or clicked. */
    public static void dataLog(String page, String area, String action, int value) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", page + " " + area + " " + action);
        event.put("value", value);
        uploadDataLog(event);
    }

    /** An event with a flag, e.g. whether a red packet was opened with an account. */
    public static void dataLog(String page, String area, String action, boolean value) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", page + " " + area + " " + action);
        event.put("value", value);
        uploadDataLog(event);
    }

    /** A share button was pressed. */
    public static void shareDataLog(String inviteType, String activityType, String copywriteId) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", "share");
        event.put("inviteType", inviteType);
        event.put("activityType", activityType);
        event.put("copywriteId", copywriteId);
        uploadDataLog(event);
    }

    /** The mahjong hall icon was opened with playing method signId. */
    public static void mahjongHallLog(String signId) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", "mahjongHall");
        event.put("signId", signId);
        uploadDataLog(event);
    }

    private static final List<Map<String, Object>> sPendingEvents = new ArrayList<>();

    /**
     * Queues an event for the log collector; the queue is sent 2 s after its first event, as one
     * JSON array. Each event carries the app, user, version and time.
     */
    public static void uploadDataLog(Map<String, Object> event) {
        event.put("type", "dataLog");
        event.put("appId", GameConfig.appId);
        event.put("time", System.currentTimeMillis());
        try {
            event.put("userId", DataMgr.getInstance().getLoginUserId());
            event.put("version", UpdateversionUtils.getAppVersionName(MyApp.mContext));
        } catch (Exception ignored) {
            // no user or app context yet: the event goes without them
        }
        synchronized (sPendingEvents) {
            sPendingEvents.add(event);
            if (sPendingEvents.size() == 1) {
                Schedulers.io().scheduleDirect(AppUtil::flushDataLog, 2, TimeUnit.SECONDS);
            }
        }
    }

    private static void flushDataLog() {
        String body;
        synchronized (sPendingEvents) {
            body = new Gson().toJson(sPendingEvents);
            sPendingEvents.clear();
        }
        try {
            RetrofitManager.getInstance().getDefautService()
                    .loggerToServer(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                    .subscribeOn(Schedulers.io())
                    .subscribe(s -> L.d(TAG, "data log sent"), e -> L.w(TAG, "data log not sent ", e));
        } catch (Exception e) {
            L.w(TAG, "data log not sent ", e);
        }
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
