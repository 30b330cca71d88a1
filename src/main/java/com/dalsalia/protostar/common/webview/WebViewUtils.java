/*
 * Connects an H5 page running in an X5WebView to native features. Each jsxl…Interface handler
 * parses the page's JSON command and checks its cmd field, then performs a native action and
 * answers through assembleJSResult and evaluateJS. Each reply calls a named JavaScript dispatcher
 * with the callback id and a JSON result whose status is "0" on success and another code
 * otherwise. Static state is shared between calls. init supplies the Context behind the H5
 * key/value store. sH5ToAppBeanMap keeps the latest registration per cmd for later pushes, onList
 * holds channel listeners for cross-web-view messages, and videoADWebView records the last web
 * view that raised a module event or video ad. Slow work runs behind runtime permission requests
 * and, for images, on RxJava IO threads, and evaluateJS posts every script back to the web view's
 * own thread.
 */
package com.dalsalia.protostar.common.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.iruobin.android.permission.PermissionHandleCallback;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.BindWxBean;
import com.dalsalia.protostar.bean.CalendarRemind;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.WxSubscribeMsg;
import com.dalsalia.protostar.bean.appbean.JSCallBaseShareBean;
import com.dalsalia.protostar.bean.appbean.JSCallH5LogBean;
import com.dalsalia.protostar.bean.appbean.JSCallOpenWebUrl;
import com.dalsalia.protostar.bean.appbean.JSCallShareCircleBean;
import com.dalsalia.protostar.bean.appbean.JSCallShareCircleQrcode;
import com.dalsalia.protostar.bean.appbean.JSJavaProtoBean;
import com.dalsalia.protostar.bean.appbean.JsCallBackResultBean;
import com.dalsalia.protostar.bean.appbean.JsCallOpenMiniProgramBean;
import com.dalsalia.protostar.bean.appbean.JsCallSendSMSBean;
import com.dalsalia.protostar.bean.appbean.JsCallShareXXBean;
import com.dalsalia.protostar.bean.appbean.OpenUrlJsonBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.h5.AppToH5Bean;
import com.dalsalia.protostar.bean.h5.H5ToAppBean;
import com.dalsalia.protostar.bean.h5.args.JsArgsOn;
import com.dalsalia.protostar.bean.h5.args.JsArgsOpenSobotService;
import com.dalsalia.protostar.bean.h5.args.JsArgsSend;
import com.dalsalia.protostar.bean.h5.args.JsOpenH5VideoAD;
import com.dalsalia.protostar.bean.h5.data.JsDataOn;
import com.dalsalia.protostar.bean.h5.data.JsDataWebviewLifeCycle;
import com.dalsalia.protostar.common.activity.SmsInviteActivity;
import com.dalsalia.protostar.helper.AppRxObserver;
import com.dalsalia.protostar.helper.RxObserver;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.AdvManager;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.CalendarReminderUtils;
import com.dalsalia.protostar.util.ClipboardUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GjsonUtil;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ResourceUtils;
import com.dalsalia.protostar.util.SQLiteHelper;
import com.dalsalia.protostar.util.SharedPreferencesHelper;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.imageutil.ImageUtil;
import com.dalsalia.protostar.util.permission.PermissionCallbackAdapter;
import com.dalsalia.protostar.util.permission.PermissionUtils;
import com.dalsalia.protostar.util.share.BaseShareData;
import com.dalsalia.protostar.util.share.ShareManager;
import com.dalsalia.protostar.util.share.ShareUtil;
import com.dalsalia.sdk.AppInstalled;
import com.dalsalia.sdk.ContactPhone;
import com.dalsalia.sdk.Feedback;
import com.dalsalia.sdk.GetContactPhoneList;
import com.dalsalia.sdk.LaunchWeChartApi;
import com.dalsalia.sdk.MiniProgram;
import com.dalsalia.sdk.Share;
import com.dalsalia.sdk.push.AbstractPushSetting;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.cocos2dx.lib.X5WebView;

public class WebViewUtils {

    public static final String TAG = "WebViewUtils";
    //使webview执行js代码
    public static void evaluateJS(final X5WebView webView,final String result) {
        if(webView != null) {
            // Posting to the view queues the script on the web view's own thread, so callers on
            // RxJava IO threads or SDK callbacks can use this method without switching threads
            // themselves.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    L.d("WebViewUtils", "javascript:" + result);
                    String log = result;
                    // In debug builds only a prefix is logged: Math.min(length, 160) - 1
                    // characters, so a 300-character script logs its first 159 characters and a
                    // 50-character one logs 49.
                    if (GameConfig.isDebug) {
                        log = result.substring(0, Math.min(result.length(), 160) - 1);
                    }
                    L.d("TaskFg", log);
                    // The javascript: scheme makes loadUrl run the script inside the currently
                    // loaded page instead of navigating, so the page's dispatcher functions must
                    // already exist when the reply arrives.
                    webView.loadUrl("javascript:" + result);
                }
            });
        }
    }

    /**
     * Name of the SharedPreferences file behind the H5 storage methods below. Keys written there
     * by the page persist across launches until removed or cleared.
     */
    private static final String webViewUtilsSP = "webViewUtilsSharedPreference";
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    private static SQLiteHelper sqliteHelper;
    private static SharedPreferencesHelper sharedPreferencesHelper;
    private static Cursor cursor;
    private static String videoADCDDispatcher = "";
    private static String videoADCallBackID = "";
    /**
     * Holds the web view most recently passed by a transparent-proto handler, playH5VideoAD or
     * createInitialVideo. Each of those overwrites it, so only one web view is remembered at a
     * time.
     */
    public static X5WebView videoADWebView;
    private final static String VIDEO_REWARD = "videoADCacheReWard"; //缓存视频
    private final static String ONLINE_VIDEO_REWARD = "videoADOnlineReWard"; //在线视频


    /**
     * Must run before the H5 storage methods are used, because they rebuild their helper from
     * mContext when it is null. Passing an Activity here keeps that Activity referenced
     * statically.
     */
    public static void init(Context context) {
        mContext = context;
        sqliteHelper = new SQLiteHelper(mContext);
        sharedPreferencesHelper = new SharedPreferencesHelper(mContext, webViewUtilsSP);
    }


    /**
     * Returns "" for null, empty or undecodable input. Otherwise it percent-decodes as UTF-8, so
     * "a%20b" and "a+b" both become "a b".
     */
    public static String toURLDecoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }

        try {
            // The string is first encoded with the platform default charset and read back as
            // UTF-8. On a UTF-8 default this leaves the text unchanged before URLDecoder runs.
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLDecoder.decode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            // A malformed escape such as "%zz" makes URLDecoder throw IllegalArgumentException,
            // which lands here and leads to the "" result below.
            L.e("toURLDecoded error:" + paramString, localException.toString());
        }

        return "";
    }

    /**
     * Holds the latest xlHallTransparentProtoV2 command, with its dispatcher and callback id, so a
     * reply can be built later. Each new V2 call replaces the previous one.
     */
    @SuppressLint("StaticFieldLeak")
    public static JSJavaProtoBean newProtocolInfo;

   /**
    * Handles openUrl. It acknowledges the page immediately and then opens a new native web screen
    * described by the same JSON, leaving the calling page open underneath.
    */
   public static void jsOpenURlInterface(final Activity activity, final X5WebView x5WebView, String urlStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()){
            Gson gson = new Gson();
            JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if ("openUrl".equals(protocolInfo.cmd)){
                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                jsCallBackResultBean.status = "0";
                // The acknowledgement is sent before the activity starts, so status "0" means the
                // request was accepted, not that the new page loaded.
                String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                L.d("WebViewClient", "CallBackJS: " + js);
                evaluateJS(x5WebView,js);

                //h5界面当前不关闭
                OpenUrlJsonBean openUrlJsonBean = GjsonUtil.fromJson(urlStr, OpenUrlJsonBean.class);
                if (openUrlJsonBean != null) {
                    Intent intent = new Intent(activity, WebViewShareActivity.class);
                    // noSwipeBack picks WebViewShareActivity, and otherwise WebViewActivity is
                    // used. The intent created just above is replaced in both branches.
                    if (openUrlJsonBean.args.noSwipeBack) {
                        intent = new Intent(activity, WebViewShareActivity.class);
                    } else {
                        intent = new Intent(activity, WebViewActivity.class);
                    }
                    // The new screen receives the whole original JSON under "OpenUrlJson" and must
                    // parse the URL and options itself.
                    intent.putExtra("OpenUrlJson", urlStr);
                    // With hasResult the screen starts for a result under
                    // WebViewActivity.OPEN_URL_RESULT_CODE, so the calling activity's
                    // onActivityResult receives what it returns.
                    if (openUrlJsonBean.args.hasResult){
                        activity.startActivityForResult(intent, WebViewActivity.OPEN_URL_RESULT_CODE);
                    } else{
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Handles xlGetContacts by querying the phone's contacts asynchronously. Exactly one of the
     * three callbacks answers the page, and the result bean is shared between them.
     */
    public static void jsxlGetContactsInterface(final Activity activity, final X5WebView x5WebView, String urlStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()){
            final Gson gson = new Gson();
            final JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if (protocolInfo.cmd.equals("xlGetContacts")){
                final JsCallBackResultBean resultJson = new JsCallBackResultBean();
                GetContactPhoneList.queryContactPhoneList(activity, new GetContactPhoneList.GetContactsCallback() {
                    @Override
                    public void gotContacts(List<ContactPhone> contactsList) {
                        // The contact list is serialised to a JSON string and put into data, so
                        // the outer reply carries it as an escaped string that the page must parse
                        // a second time.
                        String gotContacts = gson.toJson(contactsList);
                        resultJson.status = "0";
                        resultJson.data = gotContacts;
                        String js = assembleJSResult(protocolInfo.cbDispatcher, protocolInfo.callbackId, gson.toJson(resultJson));
                        L.d("WebViewClient", "xlGetContacts CallBackJS: " + js);
                        evaluateJS(x5WebView, js);
                    }

                    @Override
                    public void shouldShowRationals(String errorMassage) {
                        // Both the rationale case and the rejected-permission case reply with
                        // status "1" and no data, so the page cannot tell them apart.
                        resultJson.status = "1";
                        String js = assembleJSResult(protocolInfo.cbDispatcher, protocolInfo.callbackId, gson.toJson(resultJson));
                        L.d("WebViewClient", "xlGetContacts CallBackJS: " + js);
                        evaluateJS(x5WebView, js);
                    }

                    @Override
                    public void contactsPermissionsReject(String errorMassage) {
                        resultJson.status = "1";
                        String js = assembleJSResult(protocolInfo.cbDispatcher, protocolInfo.callbackId, gson.toJson(resultJson));
                        L.d("WebViewClient", "xlGetContacts CallBackJS: " + js);
                        evaluateJS(x5WebView, js);
                    }

                });
            }
        }

    }




    /**
     * Handles the command spelled "xlOpenMiniPrrograms", which must match the page's spelling
     * exactly. It opens the requested mini program by programID and path.
     */
    public static void jsxlOpenMiniProgramsInterface(final Activity activity, X5WebView x5WebView, String urlStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()) {
            Gson gson = new Gson();
            JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if (protocolInfo.cmd.equals("xlOpenMiniPrrograms")) {
                JsCallOpenMiniProgramBean jsCallOpenMiniProgramBean = GjsonUtil.fromJson(urlStr, JsCallOpenMiniProgramBean.class);
                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                // Without Weixin installed nothing is opened and the page gets status "1" with
                // errorCode "2". Otherwise status "0" is sent right after the launch call,
                // whatever the launch outcome.
                if(AppInstalled.hasWeixin()){
                    MiniProgram.openMiniProgram(activity,  jsCallOpenMiniProgramBean.args.programID, jsCallOpenMiniProgramBean.args.path);
                    jsCallBackResultBean.status = "0";
                } else{
                    jsCallBackResultBean.status = "1";
                    jsCallBackResultBean.errorCode = "2";
                }
                String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                L.d("WebViewClient", "CallBackJS: " + js);
                evaluateJS(x5WebView,js);
            }
        }

    }

    /**
     * Handles xlOpenNotificationSetting. It opens the system notification settings and replies "0"
     * at once, so the page learns nothing about what the user changes there.
     */
    public static void jsxlOpenNotificationSettingInterface(final Activity activity, X5WebView x5WebView, String urlStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()) {
            Gson gson = new Gson();
            JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if (protocolInfo.cmd.equals("xlOpenNotificationSetting")) {
                AbstractPushSetting.openNotificationSetting(activity);
                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                jsCallBackResultBean.status = "0";
                String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                L.d("WebViewClient", "CallBackJS: " + js);
                evaluateJS(x5WebView,js);
            }
        }

    }

    /**
     * Handles xlisNotificationEnabled. Status is always "0", and the answer is in data as the
     * strings "true" or "false", not as JSON booleans.
     */
    public static void jsxlNotificationEnabledInterface(final Activity activity, X5WebView x5WebView, String urlStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()) {
            Gson gson = new Gson();
            JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if (protocolInfo.cmd.equals("xlisNotificationEnabled")) {

                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                if( AbstractPushSetting.isNotificationEnabled(activity)){
                    jsCallBackResultBean.data = "true";
                } else{
                    jsCallBackResultBean.data = "false";
                }
                jsCallBackResultBean.status = "0";
                String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                L.d("WebViewClient", "CallBackJS: " + js);
                evaluateJS(x5WebView,js);
            }
        }

    }

    /**
     * Handles xlOpenContactsList by opening the system contact list and acknowledging with "0".
     * Any contact the user picks is not returned through this reply.
     */
    public static void jsxlOpenContactsListInterface(final Activity activity, X5WebView x5WebView, String urlStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()) {
            Gson gson = new Gson();
            JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if (protocolInfo.cmd.equals("xlOpenContactsList")) {
                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                GetContactPhoneList.openSystemContactList(activity);
                jsCallBackResultBean.status = "0";
                String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                L.d("WebViewClient", "CallBackJS: " + js);
                evaluateJS(x5WebView,js);
            }
        }

    }

    /**
     * Handles xlHallTransparentProto. It forwards args to the module event handler as a string,
     * records the web view for later results, and replies "0" whether or not args were present.
     */
    public static void jsxlHallTransparentProtoInterface(final Activity activity, X5WebView x5WebView, String urlStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()) {
            Gson gson = new Gson();
            JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if (protocolInfo.cmd.equals("xlHallTransparentProto")) {
                if(protocolInfo.args != null) {
                    // args.toString() is what the module receives, so its format depends on the
                    // args type that GjsonUtil produced. The web view is recorded only when args
                    // exist.
                    AppUtil.onModuleEvent(activity, protocolInfo.args.toString());
                    videoADWebView = x5WebView;
                }
                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                jsCallBackResultBean.status = "0";
                String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                L.d("WebViewClient", "CallBackJS: " + js);
                evaluateJS(x5WebView,js);
            }
        }
    }

    /**
     * Handles xlHallTransparentProtoV2. Unlike the first version it sends no reply here. It keeps
     * the whole command in newProtocolInfo so a later result can use its dispatcher and callback
     * id.
     */
    public static void newJsxlHallTransparentProtoInterface(final Activity activity, X5WebView x5WebView, String urlStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()) {
            JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if (protocolInfo.cmd.equals("xlHallTransparentProtoV2")) {
                newProtocolInfo = protocolInfo;
                if(newProtocolInfo.args != null) {
                    AppUtil.onModuleEvent(activity, protocolInfo.args.toString());
                    videoADWebView = x5WebView;
                }
            }
        }
    }

    /**
     * Handles xlOpenQiYu by opening the Feedback screen and replying "0" as soon as the screen is
     * requested.
     */
    public static void jsxlOpenQiYuInterface(final Activity activity, X5WebView x5WebView, String urlStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()) {
            Gson gson = new Gson();
            JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if (protocolInfo.cmd.equals("xlOpenQiYu")) {
                Feedback.openQiyu(activity);
                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                jsCallBackResultBean.status = "0";
                String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                L.d("WebViewClient", "CallBackJS: " + js);
                evaluateJS(x5WebView,js);
            }
        }
    }

    /**
     * Handles xlOpenWeiXin by asking LaunchWeChartApi to launch the app, then replying "0" without
     * checking whether it is installed.
     */
    public static void jsxlOpenWeiXinInterface(final Activity activity, X5WebView x5WebView, String urlStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()) {
            Gson gson = new Gson();
            JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if (protocolInfo.cmd.equals("xlOpenWeiXin")) {
                LaunchWeChartApi.getWechatApi(activity);
                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                jsCallBackResultBean.status = "0";
                String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                L.d("WebViewClient", "CallBackJS: " + js);
                evaluateJS(x5WebView,js);
            }
        }
    }

    /**
     * Handles xlOpenQQ. An installed app is launched through its package's launch intent with
     * reply "0". Otherwise a toast asks the user to install it and the page gets status "-1".
     */
    public static void jsxlOpenQQInterface(final Activity activity, X5WebView x5WebView, String urlStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()) {
            Gson gson = new Gson();
            JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if (protocolInfo.cmd.equals("xlOpenQQ")) {
                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                if(AppInstalled.hasQQ()){
                    PackageManager packageManager = activity.getPackageManager();
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // entry. The hasQQ check above is what guards this call.
                    Intent it = packageManager.getLaunchIntentForPackage("com.tencent.mobileqq");
                    activity.startActivity(it);
                    jsCallBackResultBean.status = "0";
                    String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                    L.d("WebViewClient", "CallBackJS: " + js);
                    evaluateJS(x5WebView,js);
                }else{
                    ToastUtils.showToast(MyApp.mContext, ResourceUtils.getString(R.string.please_install_qq));
                    jsCallBackResultBean.status = "-1";
                    String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                    L.d("WebViewClient", "CallBackJS: " + js);
                    evaluateJS(x5WebView,js);
                }
            }
        }
    }

    /**
     * Handles xlCopyLinks. The text to copy comes from the copyStr parameter, not from the parsed
     * JSON, and the same text is echoed back in data with status "0".
     */
    public static void jsxlCopyLinksInterface(final Activity activity, X5WebView x5WebView, String urlStr, String copyStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()) {
            Gson gson = new Gson();
            JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if (protocolInfo.cmd.equals("xlCopyLinks")) {

                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                ClipboardUtil.copyStr(copyStr);
                jsCallBackResultBean.status = "0";
                jsCallBackResultBean.data = copyStr;
                String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                L.d("WebViewClient", "CallBackJS: " + js);
                evaluateJS(x5WebView,js);
            }
        }
    }

    /**
     * Handles xlOpenContactsSelected with the SMS-specific bean, so args.message is available. It
     * only checks READ_CONTACTS and never requests it.
     */
    public static void jsxlOpenContactsSelectedInterface(final Activity activity, X5WebView x5WebView, String urlStr) {
        if(activity != null && x5WebView != null && !urlStr.isEmpty()) {
            final Gson gson = new Gson();
            JsCallSendSMSBean protocolInfo = GjsonUtil.fromJson(urlStr, JsCallSendSMSBean.class);
            if (protocolInfo.cmd.equals("xlOpenContactsSelected")) {
                // With the permission, the reply "0" is sent first and then the SMS invite screen
                // opens with the message. Without it the page gets "1" and the user sees a toast.
                if(contactsPermission(activity)){
                    JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                    jsCallBackResultBean.status = "0";
                    String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                    L.d("WebViewClient", "CallBackJS: " + js);
                    evaluateJS(x5WebView,js);
                    SmsInviteActivity.into(activity,protocolInfo.args.message);
                }else{
                    JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                    jsCallBackResultBean.status = "1";
                    String js = assembleJSResult(protocolInfo.cbDispatcher,protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                    L.d("WebViewClient", "CallBackJS: " + js);
                    evaluateJS(x5WebView,js);
                    ToastUtils.showToast(activity,R.string.no_permission_contacts);
                }
            }
        }
    }

    /**
     * PermissionChecker also respects the app-op state, so a permission granted in the manifest
     * but disabled by the user returns false here. Only PERMISSION_GRANTED counts as true.
     */
    public static boolean contactsPermission(Activity activity) {
        int checkPermission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);

        return checkPermission == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Handles xlBindWeiXin through GlobalRequests.bindWx with request code 11. The page hears back
     * only after the network result arrives.
     */
    public static void jsxlBindWeiXinInterface(final Activity activity, final X5WebView x5WebView, String urlStr) {
        if (activity != null && x5WebView != null && !urlStr.isEmpty()) {
            final Gson gson = new Gson();
            final JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(urlStr, JSJavaProtoBean.class);
            if (protocolInfo.cmd.equals("xlBindWeiXin")) {
                GlobalRequests.bindWx(activity, new GlobalRequests.GlobalRequestsRequestCallBack() {
                    @Override
                    public void onGlobalRequestsRequestSuccess(int requestCode, RBResponse result) {
                        // Both callbacks ignore other request codes. A successful callback with a
                        // null result sends no reply, so the page's callback never fires in that
                        // case.
                        if (11 == requestCode) {
                            if (result != null) {
                                // The success result is cast to BindWxBean. errCode 0 maps to
                                // status "0", and any other code maps to "1".
                                BindWxBean bindWxBean = (BindWxBean) result;
                                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();

                                if(bindWxBean.getErrCode() == 0 ){
                                    jsCallBackResultBean.status =  "0";
                                } else{
                                    jsCallBackResultBean.status =  "1";
                                }


                                String js = assembleJSResult(protocolInfo.cbDispatcher, protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                                L.d("WebViewClient", "CallBackJS: " + js);
                                evaluateJS(x5WebView, js);
                            }
                        }
                    }

                    @Override
                    public void onGlobalRequestsRequestFail(int requestCode) {
                        if (11 == requestCode) {
                            JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                            jsCallBackResultBean.status = "1";
                            String js = assembleJSResult(protocolInfo.cbDispatcher, protocolInfo.callbackId,gson.toJson(jsCallBackResultBean));
                            L.d("WebViewClient", "CallBackJS: " + js);
                            evaluateJS(x5WebView, js);
                        }
                    }
                }, 11);
            }

        }
    }


    /**
     * Accepts only a plain identifier or dotted path such as "cb" or "window.app.cb". Input like
     * "a-b", "cb()" or "" fails, so nothing beyond a name is placed into the generated script.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile(
            "^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    /**
     * Matches decimal numbers such as "12", "-3.5" or "1e6". "0x1F", ".5" and "12abc" do not match
     * and get quoted as strings instead.
     */
    private static final Pattern JS_NUMBER = Pattern.compile(
            "^-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?$");

    /**
     * Returned instead of a callback script when the dispatcher name is invalid. Evaluating it
     * does nothing, so a malformed command gets no reply rather than a broken script.
     */
    private static final String JS_NO_OP = "void 0;";

    private static boolean isJsFunctionName(String name) {
        return name != null && JS_FUNCTION_NAME.matcher(name).matches();
    }

    /**
     * Numeric ids pass through bare, so "42" becomes 42 in the call. Anything else goes through
     * Gson, so "a\"b" becomes "a\"b" with escapes, and null becomes the literal null.
     */
    private static String toJsCallbackId(String callbackId) {
        if (callbackId != null && JS_NUMBER.matcher(callbackId).matches()) {
            return callbackId;
        }
        return new Gson().toJson(callbackId);
    }

    /**
     * Builds the reply script. For dispatcher "app.cb", id "7" and result {"status":"0"} it yields
     * if (typeof app.cb == "function") { app.cb(7,{"status":"0"}); }. The typeof guard turns a
     * missing function into a no-op instead of a page error. result is inserted as-is and must
     * already be valid JSON.
     */
    public static String assembleJSResult(String protoureDispatcher,String calllbackId,String result){
        if (!isJsFunctionName(protoureDispatcher)) {
            return JS_NO_OP;
        }

        String js = String.format("if (typeof %s == \"function\") { %s; }",
            protoureDispatcher, protoureDispatcher + "(" + toJsCallbackId(calllbackId) + "," + result + ")");
        return js;
    }

    /**
     * Same as assembleJSResult except that the id is always passed as a JSON string. "7" becomes
     * "7" in quotes, and a null id becomes the string "null" because String.valueOf runs before
     * Gson.
     */
    public static String assembleJSResultTwo(String protoureDispatcher,String calllbackId,String result){
        if (!isJsFunctionName(protoureDispatcher)) {
            return JS_NO_OP;
        }

        String js = String.format("if (typeof %s == \"function\") { %s; }",
            protoureDispatcher, protoureDispatcher + "(" + new Gson().toJson(String.valueOf(calllbackId)) + "," + result + ")");
        return js;
    }

    /**
     * Variant with no callback id. The dispatcher is called with result as its only argument, for
     * example app.cb({"status":"0"}).
     */
    public static String assembleJSResultTwo(String protoureDispatcher,String result){
        if (!isJsFunctionName(protoureDispatcher)) {
            return JS_NO_OP;
        }

        String js = String.format("if (typeof %s == \"function\") { %s; }",
            protoureDispatcher, protoureDispatcher + "(" + result + ")");
        return js;
    }


    /**
     * Appends user and app parameters to a page URL. For "page?x=1" it returns
     * "page?userId=…&gid=…&nickName=…&isNewbee=…&appId=…&version=…&online=…&x=1", with the page's
     * own query placed after the added parameters.
     */
    public static String assembleUrlIDs(Activity activity, String loadUrl){
        // Splitting on "?" separates the path from the existing query. The path goes in front, and
        // split[1] is re-appended after an "&".
        String[] split = loadUrl.split("\\?");
        UserInfoDataBean userInfoDataBean = DataMgr.getInstance().getUserInfoData();
        ProtostarLoginDataBean loginDataBean = DataMgr.getInstance().getLoginData();
        String ids = "";
        // A stored wxName takes precedence. The profile nickName is used only when none is stored,
        // and only when user info exists.
        String wxName = PrefUtils.getWxName(activity, "wxName","");
        if(userInfoDataBean != null){
            if (TextUtils.isEmpty(wxName)){
                wxName = userInfoDataBean.nickName;
            }

            // userId, gid and nickName are added only when user info is loaded. Without it the
            // string starts directly with "&isNewbee=".
            ids = ids + "userId=" + userInfoDataBean.getUserId();
            ids = ids + "&gid=" + userInfoDataBean.gid;
            try {
                // The nickname is URL-encoded so spaces and non-ASCII characters survive in the
                // query. If encoding throws, the raw name is appended instead.
                ids = ids + "&nickName=" + URLEncoder.encode(wxName,"UTF-8");

            } catch (Exception e){
                ids = ids + "&nickName=" + wxName;
            }

        }
        // isNewbee falls back to 0 when no login data is loaded.
        ids = ids + "&isNewbee=" + (loginDataBean != null ? loginDataBean.isNewbee : 0);
        ids = ids + "&appId=" + GameConfig.appId;
        String wxHead = PrefUtils.getWxHead(activity,"wxHead","");
        // headUrl is appended only when a stored avatar exists, and it is added without URL
        // encoding.
        if(wxHead != null && !wxHead.isEmpty()){
            ids = ids + "&headUrl=" + wxHead;
        }
        ids = ids + "&version=" + GameConfig.PROTOCOL_VERSION_H5 ;
        // online is the inverse of GameConfig.isDebug, so debug builds send online=false.
        ids = ids + "&online=" + !GameConfig.isDebug;

        L.d("WebViewClient","WebViewClient url:  " + split[0].trim() + "?" + ids.trim()
            + ((split.length>1 ? "&" : "")) + (split.length == 1 ? "" : split[1]));
        return split[0].trim() + "?" + ids.trim()
            + ((split.length>1 ? "&" : "")) + (split.length == 1 ? "" : split[1]) ;

    }

    /**
     * Writes fileByte to the path imageUrl, replacing any existing file. The written file is then
     * made readable and writable by all users so other apps handling a share can open it.
     */
    @SuppressLint({"SetWorldReadable", "SetWorldWritable"})
    public static void fileSaveLocal(String imageUrl, byte[] fileByte) {
        FileOutputStream outStream = null;
        try {
            // Writing goes ahead when external storage is mounted, or when the path is outside
            // external storage, such as the app's internal files directory. Only an external path
            // with storage unmounted is skipped.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    || !imageUrl.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                outStream = new FileOutputStream(imageUrl);
                outStream.write(fileByte);
                L.i("WebViewClient", "copy: success，" + imageUrl);

                File outFile = new File(imageUrl);
                outFile.setReadable(true, false);
                outFile.setWritable(true, false);
            } else {
                L.i("WebViewClient", "copy:fail, " + imageUrl);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores one H5 key/value pair. If init has not run yet, the helper is created from mContext
     * on first use, and exceptions from the write are printed rather than thrown.
     */
    public static void setH5StroageInConfigJson(String popDialogKey,String popDialogValue){
        try {
            if (sharedPreferencesHelper != null) {
                sharedPreferencesHelper.put(popDialogKey, popDialogValue);

            } else {
                sharedPreferencesHelper = new SharedPreferencesHelper(mContext,webViewUtilsSP);

                sharedPreferencesHelper.put(popDialogKey, popDialogValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("WebViewUtils", "popDialogKey:" + popDialogKey + " popDialogValue:" + popDialogValue);
    }


    /**
     * Returns the stored string for the key, or "" when absent. The value is cast to String, so a
     * non-string stored under the same key would throw a ClassCastException.
     */
    public static String getH5StorageFromConfigJson(String popDialogKey)  {

        if(sharedPreferencesHelper != null) {

            String o = (String) sharedPreferencesHelper.getSharedPreference(popDialogKey, "");
            L.d("WebViewUtils", "getH5StorageFromConfigJson: " + o);
            return o;

        } else{
            sharedPreferencesHelper = new SharedPreferencesHelper(mContext,webViewUtilsSP);
            String o = (String) sharedPreferencesHelper.getSharedPreference(popDialogKey, "");
            L.d("WebViewUtils", "getH5StorageFromConfigJson: " + o);
            return o;
        }


    }
    /**
     * Removes every H5 key in the webViewUtilsSharedPreference file. Other preference files are
     * not touched.
     */
    public static void clearH5StorageConfigJson(){
        L.d("WebViewUtils", "clearH5StorageConfigJson");
        if(sharedPreferencesHelper != null){
            sharedPreferencesHelper.clear();
        }else {

            sharedPreferencesHelper = new SharedPreferencesHelper(mContext, webViewUtilsSP);
            sharedPreferencesHelper.clear();
        }
    }

    /**
     * Removes a single H5 key. The helper is created lazily here as in the other storage methods.
     */
    public static void removeH5StorageConfigJson( String popDialogKey){
        L.d("WebViewUtils", "removeH5StorageConfigJson");
        if(sharedPreferencesHelper != null){
            sharedPreferencesHelper.remove(popDialogKey);
        }else {

            sharedPreferencesHelper = new SharedPreferencesHelper(mContext, webViewUtilsSP);
            sharedPreferencesHelper.remove(popDialogKey);
        }
    }

    /**
     * Asks the media scanner to index the file so it shows up in gallery apps. The application
     * context is used so the Activity is not held by the scan.
     */
    static void scanFile(final File dest, Activity activity) {
        MediaScannerConnection.scanFile(activity.getApplicationContext(),
                new String[]{dest.getAbsolutePath()}, null, null);
    }


    /**
     * Saves an image URL into the public pictures folder after requesting WRITE_EXTERNAL_STORAGE.
     * The page receives "0" on success, "1" with errorCode "2" on any error in the save chain, and
     * "1" with errorCode "3" when the permission is denied or needs a rationale.
     */
    public static void jsxlDownLoadImageInterface(Activity activity, X5WebView x5WebView,
                                                  String cbDispatcher,String callbackId,  String imgUrl){
        PermissionUtils.request(activity, new PermissionCallbackAdapter() {
            @Override
            public void onPermissionsGranted(List<String> grantedList) {
                L.d("WebViewUtils","jsxlDownLoadImageInterface");

                    // observeOn and subscribeOn both use the IO scheduler, so the download, the
                    // file write and onNext all run off the main thread. evaluateJS's post is what
                    // brings the reply back to the web view.
                    Observable.just(true)
                            .observeOn(Schedulers.io())
                            .subscribeOn(Schedulers.io())
                            .doOnNext(b ->{
                                // The file is named after the current time in milliseconds plus
                                // ".jpg", so repeated saves do not overwrite each other.
                                Bitmap bitmap = ImageUtil.getBitmapByUrl(imgUrl);
                                long date = System.currentTimeMillis();
                                File targetFile=ImageUtil.saveImage(bitmap,
                                        AppUtil.getExternalPicturesFile().getAbsolutePath(), date+".jpg");
                                try {
                                    // Inserting into MediaStore adds a gallery entry for the saved
                                    // image. A FileNotFoundException there is printed and the
                                    // chain still continues to the scan and the success reply.
                                    MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                            targetFile.getAbsolutePath(), targetFile.getName(), null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                scanFile(targetFile, activity);
                            })
                            .subscribe(new AppRxObserver<Boolean>(){
                                @Override
                                public void onNext(Boolean b) {
                                    JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                                    jsCallBackResultBean.status = "0";
                                    Gson gson = new Gson();
                                    String js = assembleJSResult(cbDispatcher,callbackId,gson.toJson(jsCallBackResultBean));
                                    L.d("WebViewClient", "CallBackJS: " + js);
                                    evaluateJS(x5WebView,js);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Any exception thrown inside doOnNext, such as a failed
                                    // download, ends up here. super.onError runs first so the base
                                    // observer's own error handling still happens.
                                    super.onError(e);
                                    JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                                    jsCallBackResultBean.status = "1";
                                    jsCallBackResultBean.errorCode = "2";
                                    Gson gson = new Gson();
                                    String js = assembleJSResult(cbDispatcher,callbackId,gson.toJson(jsCallBackResultBean));
                                    L.d("WebViewClient", "CallBackJS: " + js);
                                    evaluateJS(x5WebView,js);
                                }
                            });
            }
            @Override
            public void onPermissionsResult(List<String> grantedList, List<String> tipList, List<String> denyList) {
                // onPermissionsResult reports failure only when some permission is in the tip or
                // deny list. The granted path is left to onPermissionsGranted.
                if (tipList.size() > 0 || denyList.size() > 0) {
                    JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                    jsCallBackResultBean.status = "1";
                    jsCallBackResultBean.errorCode = "3";
                    Gson gson = new Gson();
                    String js = assembleJSResult(cbDispatcher,callbackId,gson.toJson(jsCallBackResultBean));
                    L.d("WebViewClient", "CallBackJS: " + js);
                    evaluateJS(x5WebView,js);
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 下载分享图片后按类型分享
     */
    public static void onDownloadShareImage(final Activity activity, String imageUrl, final JsCallShareXXBean shareJSXXBean,
                                            final X5WebView x5WebView, final Share.ShareCallback shareCallback) {
        // Nothing happens, including no reply, when the bean or web view is null. The image is
        // loaded through Glide as raw bytes at original size, since Integer.MIN_VALUE is Glide's
        // original-size marker.
        if (shareJSXXBean != null && x5WebView != null) {
            Glide.with(activity).load(imageUrl).asBitmap().toBytes()
                    .into(new SimpleTarget<byte[]>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                            // The bytes are written to the app's internal files directory under a
                            // millisecond timestamp name. fileSaveLocal then makes the file
                            // readable by the sharing target.
                            String localPath = activity.getBaseContext().getFilesDir().getAbsolutePath()
                                    + File.separator + System.currentTimeMillis() + ".jpg";
                            fileSaveLocal(localPath, resource);
                            // An image share sends the file itself; a link share (4, 6) goes on without its thumbnail.
                            String type = shareJSXXBean.args.type;
                            // For image types the written file must be exactly as long as the
                            // downloaded bytes. A missing or partial file is handled as a load
                            // failure, which replies "1" with errorCode "4".
                            if (!type.equals("4") && !type.equals("6") && new File(localPath).length() != resource.length) {
                                onLoadFailed(null, null);
                                return;
                            }
                            // Type 2 hands the image to the system share sheet. selector "1" means
                            // all targets and "2" means Weixin, and anything else falls to the
                            // last option. Only this type answers the page right away with "0".
                            if (shareJSXXBean.args.type.equals("2")) {
                                Share.imgToSystemShare(activity, localPath,
                                        shareJSXXBean.args.shareSelctor.equals("1") ? Share.SystemShareSelctor.All
                                                : shareJSXXBean.args.shareSelctor.equals("2") ? Share.SystemShareSelctor.Weixin
                                                : Share.SystemShareSelctor.Chuiniu);
                                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                                jsCallBackResultBean.status = "0";
                                Gson gson = new Gson();
                                String js = assembleJSResult(shareJSXXBean.cbDispatcher, shareJSXXBean.callbackId,
                                        gson.toJson(jsCallBackResultBean));
                                L.d("WebViewClient", "CallBackJS: " + js);
                                evaluateJS(x5WebView, js);
                            } else if (shareJSXXBean.args.type.equals("3")) {
                                // Type 3 shares the image to Weixin. selector "1" posts to
                                // Pengyouquan and anything else sends to a friend (Haoyou). The
                                // outcome goes to shareCallback, not to the page from here.
                                Share.imgToWeixinShare(activity, localPath,
                                        shareJSXXBean.args.shareSelctor.equals("1") ? Share.WeixinShareSelector.Pengyouquan
                                                : Share.WeixinShareSelector.Haoyou, shareCallback);
                            } else if (shareJSXXBean.args.type.equals("4")) {
                                // Type 4 shares a link card using weinUrlArgs with the saved image
                                // as thumbnail. Only selectors "1" and "2" do anything, and any
                                // other value shares nothing and sends no reply.
                                if (shareJSXXBean.args.shareSelctor.equals("1")) {
                                    Share.urlToWeixin(activity, shareJSXXBean.args.weinUrlArgs.url,
                                            shareJSXXBean.args.weinUrlArgs.title, shareJSXXBean.args.weinUrlArgs.description,
                                            localPath, Share.WeixinShareSelector.Pengyouquan, shareCallback);
                                } else if (shareJSXXBean.args.shareSelctor.equals("2")) {
                                    Share.urlToWeixin(activity, shareJSXXBean.args.weinUrlArgs.url,
                                            shareJSXXBean.args.weinUrlArgs.title, shareJSXXBean.args.weinUrlArgs.description,
                                            localPath, Share.WeixinShareSelector.Haoyou, shareCallback);
                                }
                            } else if (shareJSXXBean.args.type.equals("5")) {
                                // Type 5 shares the image to QQ. selector "1" goes to QZone, "2"
                                // to Shuoshuo, and anything else to Haoyou.
                                Share.imgToQQShare(activity, localPath,
                                        shareJSXXBean.args.shareSelctor.equals("1") ? Share.QQShareSelector.QZone
                                                : shareJSXXBean.args.shareSelctor.equals("2") ? Share.QQShareSelector.Shuoshuo
                                                : Share.QQShareSelector.Haoyou, shareCallback);
                            } else if (shareJSXXBean.args.type.equals("6")) {
                                // Type 6 shares a link to QQ for selectors "1", "2" or "3". Other
                                // selectors are ignored without a reply.
                                if (shareJSXXBean.args.shareSelctor.equals("1")) {
                                    Share.urlToQQShare(activity, shareJSXXBean.args.weinUrlArgs.url,
                                            shareJSXXBean.args.weinUrlArgs.title, shareJSXXBean.args.weinUrlArgs.description,
                                            localPath, Share.QQShareSelector.QZone, shareCallback);
                                } else if (shareJSXXBean.args.shareSelctor.equals("2")) {
                                    Share.urlToQQShare(activity, shareJSXXBean.args.weinUrlArgs.url,
                                            shareJSXXBean.args.weinUrlArgs.title, shareJSXXBean.args.weinUrlArgs.description,
                                            localPath, Share.QQShareSelector.Shuoshuo, shareCallback);
                                } else if (shareJSXXBean.args.shareSelctor.equals("3")) {
                                    Share.urlToQQShare(activity, shareJSXXBean.args.weinUrlArgs.url,
                                            shareJSXXBean.args.weinUrlArgs.title, shareJSXXBean.args.weinUrlArgs.description,
                                            localPath, Share.QQShareSelector.Haoyou, shareCallback);
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // Failure is reported only for types 2 to 6. An unknown type gets no
                            // reply when its download fails, and it also matches no branch on
                            // success.
                            if (shareJSXXBean.args.type.equals("2") || shareJSXXBean.args.type.equals("3")
                                    || shareJSXXBean.args.type.equals("4") || shareJSXXBean.args.type.equals("5")
                                    || shareJSXXBean.args.type.equals("6")) {
                                JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
                                jsCallBackResultBean.status = "1";
                                jsCallBackResultBean.errorCode = "4";
                                Gson gson = new Gson();
                                String js = assembleJSResult(shareJSXXBean.cbDispatcher, shareJSXXBean.callbackId,
                                        gson.toJson(jsCallBackResultBean));
                                L.d("WebViewClient", "CallBackJS: " + js);
                                evaluateJS(x5WebView, js);
                            }
                        }
                    });
        }
    }

    private static final Pattern PATTERN = Pattern.compile(
            "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    private static boolean isIpHost(String host) {
        return PATTERN.matcher(host).matches();
    }

    /**
     * Returns true only when the URL parses and its host is one of the listed H5 hosts or an IPv4
     * address. Null, empty or unparsable input returns false.
     */
    public static boolean isUrlInBuglyWhitelist(String h5Url) {
        ArrayList list = new ArrayList<String>() {
            {
                // 站内 h5页面 域名
                add("");
                add("h5.site.example");
                add("h5-test.site.example");
            }
        };

        L.d(TAG, "got url: " + h5Url);
        if (h5Url == null || h5Url.isEmpty()) {
            L.d(TAG, "will not show in bugly");
            return false;
        }
        try {
            // java.net.URL needs a known scheme such as http or https. A value without one throws
            // MalformedURLException and falls to the catch below.
            URL url = new URL(h5Url);
            String host = url.getHost();
            L.d(TAG, "got host: " + host);
            if (list.contains(host)) {
                L.d(TAG, "in white list");
                return true;
            }
            if (isIpHost(host)) {
                L.d(TAG, "is ip host.");
                return true;
            }
            L.d(TAG, "host not valid, will not show in bugly");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, "cant parse, will not show in bugly");
        }
        return false;
    }

    /**
     * 获取分享二维码
     *
     * @param bean
     */
    public static void getShareCircleQrcode(JSCallShareCircleQrcode bean, X5WebView x5WebView) {
        // Requests share data for the page's path and parameters from ShareManager and returns the
        // QR code to the page. The reply is skipped when the bean has no callbackId.
        String path = bean.args.path;
        Map<String, String> data = bean.args.data;
        ShareManager.NewShareCallback callback = new ShareManager.NewShareCallback() {

            @Override
            public void onSuccess(BaseShareData data) {
                L.d(TAG, "getShareCircleQrcode:" + bean.callbackId);
                if (bean.callbackId != null) {
                    String qrCode = data.qrCode;
                    L.d(TAG,
                            "getShareCircleQrcode:" + qrCode + ",eventDispatcher:" + bean.cbDispatcher);
                    JSCallShareCircleQrcode result = new JSCallShareCircleQrcode();
                    result.status = "0";
                    result.data = qrCode;
                    // The dispatcher here is the literal function name "cbDispatcher".
                    // bean.cbDispatcher is only logged, so the page must define a global
                    // cbDispatcher function to receive this reply.
                    String js = assembleJSResult("cbDispatcher", bean.callbackId, new Gson().toJson(result));

                    evaluateJS(x5WebView, js);
                }

            }

            @Override
            public void onError(String error) {
                L.d(TAG, "getShareCircleQrcode onError:" + bean.callbackId);
                if (bean.callbackId != null) {
                    L.d(TAG,
                            "getShareCircleQrcode:" + error + ",eventDispatcher:" + bean.cbDispatcher);
                    JSCallShareCircleQrcode result = new JSCallShareCircleQrcode();
                    result.status = "1";
                    // On error the message text itself is returned in data with status "1".
                    result.data = error;
                    String js = assembleJSResult("cbDispatcher", bean.callbackId, new Gson().toJson(result));
                    evaluateJS(x5WebView,js);
                }
            }
        };
        ShareManager.getInstance().getNewShareDataH5(path,data,callback);
    }

    /**
     * 原生合成分享图片
     *
     * @param bean
     */
    public static void shareCircle(JSCallShareCircleBean bean, Activity activity, final X5WebView x5WebView, boolean shareZn) {

        // Merges the page's share image with its QR code after the storage permission is granted,
        // saves the result to the gallery, optionally opens a Weixin moments share when shareZn is
        // true, and then reports to the page.
        PermissionUtils.request(activity, new PermissionHandleCallback(activity,
                "该功能需要授予文件权限才能使用",
                "该功能需要授予文件权限才能使用，请手动前往设置开启") {
            @Override
            public void onPermissionsCompleteGranted(List<String> grantedList) {
                {
                    // The loading dialog is shown before any work and hidden in both _onNext and
                    // _onError, so every path through the chain closes it.
                    DialogUtils.showLoading(activity);
                    Observable.just(true)
                            .observeOn(Schedulers.io())
                            .map(b -> {
                                // needAvatarAndName is 1 when the merged picture should also show
                                // the user's avatar and name. Any other value leaves them out.
                                boolean needAvatarAndName = bean.args.needAvatarAndName == 1;
                                String imgLink = bean.args.data.imgLink;
                                String qrCode = bean.args.data.qrCode;
                                // mergePic runs on the IO thread because the observeOn(io) above
                                // comes before map. The file it returns is registered in
                                // MediaStore and scanned before being passed on.
                                File file = ShareManager
                                        .getInstance()
                                        .mergePic(imgLink, qrCode,
                                                needAvatarAndName, activity, false);
                                try {
                                    MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                            file.getAbsolutePath(), file.getName(), null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                scanFile(file, activity);
                                return file;
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(file -> {
                                // This runs on the main thread after the second observeOn. The
                                // Weixin share's own result callback is empty, so the page is told
                                // "0" once the image is ready, not once the share completes.
                                if (shareZn) {
                                    //在主线程
                                    Share.imgToWeixinShare(activity, file.getAbsolutePath(),
                                            Share.WeixinShareSelector.Pengyouquan, new Share.ShareCallback() {
                                        @Override
                                        public void onShareResult(boolean result, Share.ShareError error, String msg) {
                                        }
                                    });
                                }
                            })
                            .subscribe(new RxObserver<File>() {
                                @Override
                                public void _onNext(File file) {
                                    L.d(TAG, "shareCircle:" + bean.callbackId);
                                    DialogUtils.hideLoading();
                                    if (bean.callbackId != null) {
                                        L.d(TAG,
                                                "shareCircle:" + "shareCircle" + ",eventDispatcher:" + bean.cbDispatcher);
                                        JSCallShareCircleBean result = new JSCallShareCircleBean();
                                        result.status = "0";
                                        result.data = "shareCircle";
                                        // The reply uses the fixed global dispatcher
                                        // "cbDispatcher" with data "shareCircle".
                                        String js = assembleJSResult("cbDispatcher", bean.callbackId, new Gson().toJson(result));
                                        evaluateJS(x5WebView, js);
                                    }
                                }

                                @Override
                                public void _onError(String errorMsg) {
                                    L.d(TAG, "shareCircle onError:" + bean.callbackId);
                                    DialogUtils.hideLoading();
                                    if (bean.callbackId != null) {
                                        L.d(TAG,
                                                "shareCircle:" + errorMsg + ",eventDispatcher:" + bean.cbDispatcher);
                                        JSCallShareCircleBean result = new JSCallShareCircleBean();
                                        result.status = "1";
                                        result.data = errorMsg;
                                        String js = assembleJSResult("cbDispatcher", bean.callbackId, new Gson().toJson(result));
                                        evaluateJS(x5WebView, js);
                                    }
                                }
                            });
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 原生按钮点击分享
     *
     * @param jsCallBaseShare
     */
    public static void share(JSCallBaseShareBean jsCallBaseShare, Activity activity, final X5WebView x5WebView) {
        // Builds a ShareUtil from the page's funId, btnId and parameters and starts the share. A
        // null data map is replaced with an empty map so ShareUtil always gets a map.
        boolean needAvatarAndName = jsCallBaseShare.args.needAvatarAndName == 1;
        String funId = jsCallBaseShare.args.funId;
        String btnId = jsCallBaseShare.args.btnId;
        Map<String, String> data = jsCallBaseShare.args.data;
        if (data == null) {
            data = new HashMap<>();
        }
        ShareUtil shareUtil = new ShareUtil(funId,btnId,data,needAvatarAndName,activity);
        // For the listed funId and btnId pairs the invite notice dialog is hidden before sharing.
        // Other combinations share with the dialog left as ShareUtil sets it.
        if (TextUtils.equals(funId, "d8rSP4Yv")) {
            if (TextUtils.equals(btnId, "fWcdHdCd") || TextUtils.equals(btnId, "lhrIZEKh")
                    || TextUtils.equals(btnId, "dzMaCsBu") || TextUtils.equals(btnId, "vlI0HYxi")) {
                shareUtil.hiddenInviteNoticeDialog();
            }
        } else if (TextUtils.equals(funId, "hIdahIgA")) {
            if (TextUtils.equals(btnId, "5mc9QOhs") || TextUtils.equals(btnId, "nSrxeEjp")
                    || TextUtils.equals(btnId, "MbD8rrzI") || TextUtils.equals(btnId, "1RPmnNH0")) {
                shareUtil.hiddenInviteNoticeDialog();
            }
        }
        shareUtil.setCallback(new Share.ShareCallback() {
                                @Override
                                public void onShareResult(boolean result, Share.ShareError errCode, String msg) {
                                    L.d(TAG, "share:" + jsCallBaseShare.callbackId);
                                    if (jsCallBaseShare.callbackId != null) {
                                        L.d(TAG,
                                                "share: errorMsg" + msg + ",eventDispatcher:" + jsCallBaseShare.cbDispatcher);
                                        JSCallBaseShareBean result1 = new JSCallBaseShareBean();
                                        // On success the k1, k3 and k5 values produced by
                                        // ShareUtil are copied into the reply with status "0". A
                                        // failure sends status "1" without them.
                                        if (result) {
                                            result1.k1 = shareUtil.getK1();
                                            result1.k3 = shareUtil.getK3();
                                            result1.k5 = shareUtil.getK5();
                                            result1.status = "0";
                                        } else {
                                            result1.status = "1";
                                        }
                                        // msg is passed as errorCode in both cases, so even a
                                        // successful share may carry text in that field.
                                        result1.errorCode = msg;
                                        String js = assembleJSResult("cbDispatcher",
                                                jsCallBaseShare.callbackId, new Gson().toJson(result1));
                                        evaluateJS(x5WebView, js);
                                    }
                                }
                            }
        ).share();
    }

    /**
     * 打开浏览器网页
     *
     * @param jsCallOpenWebUrl
     */
    public static void openWebUrl(JSCallOpenWebUrl jsCallOpenWebUrl, final Activity activity, final X5WebView x5WebView) {
        // Returns without any reply when the bean, its args or the URL is missing. This method
        // never answers the page.
        if (jsCallOpenWebUrl == null || jsCallOpenWebUrl.args == null || TextUtils.isEmpty(jsCallOpenWebUrl.args.url)) {
            return;
        }
        try {
            // ACTION_VIEW lets the system choose a browser or another app for the URL. With no
            // handler, ActivityNotFoundException, a RuntimeException, is caught and only printed.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(jsCallOpenWebUrl.args.url));
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * h5日志回传给原生
     *
     * @param jsCallH5Log
     */
    public static void h5LogToServer(JSCallH5LogBean jsCallH5Log, Activity activity, X5WebView x5WebView) {
        // Reads only callbackId from the bean and acknowledges with status "0" and data
        // "h5LogToServer" through the global "cbDispatcher" function.
        if (jsCallH5Log.callbackId != null) {
            JSCallH5LogBean result = new JSCallH5LogBean();
            result.status = "0";
            result.data = "h5LogToServer";
            String js = assembleJSResult("cbDispatcher", jsCallH5Log.callbackId, new Gson().toJson(result));
            evaluateJS(x5WebView, js);
        }
    }
    /**
     * Registrations from the page keyed by cmd, used later to push events back through the stored
     * dispatcher and callback id. Saving the same cmd again replaces the earlier entry.
     */
    private static Map<String, H5ToAppBean> sH5ToAppBeanMap = new HashMap<>();

    /**
     * 保存H5对象
     *
     * @param h5ToAppBean
     */

    public static void saveH5ToApp(H5ToAppBean h5ToAppBean) {
        // The bean's cmd is the key, so a bean with a null cmd is stored under the null key.
        sH5ToAppBeanMap.put(h5ToAppBean.cmd, h5ToAppBean);
    }


    /**
     * 删除H5对象
     *
     * @param cmd
     */
    public static void deleteH5ToApp(String cmd) {
        sH5ToAppBeanMap.remove(cmd);
    }

    /**
     * Drops every registration, after which the lifecycle, calendar, send and dialog-queue pushes
     * below find nothing and send nothing.
     */
    public static void clearH5ToApp() {
        sH5ToAppBeanMap.clear();
    }

    /**
     * Pushes a lifecycle change to the page registered under the cmd "webviewLifeCycle". The push
     * goes to HomeActivity.funWeb, whichever web view made the registration.
     */
    public static void webviewLifeCycle(final String status, String cmd) {
        H5ToAppBean h5ToAppBean = sH5ToAppBeanMap.get("webviewLifeCycle");
        if (h5ToAppBean != null && h5ToAppBean.callbackId != null && HomeActivity.funWeb != null) {
            try {
                AppToH5Bean bean = new AppToH5Bean<>("0", new JsDataWebviewLifeCycle(status, cmd));
                L.d("AppToH5 webviewLifeCycle " + bean.toString());
                // The payload carries status "0" and a JsDataWebviewLifeCycle with the given
                // status and cmd. Serialisation errors are caught so a lifecycle event cannot
                // crash the caller.
                String js = assembleJSResult(h5ToAppBean.cbDispatcher, h5ToAppBean.callbackId, bean.getJsonString());
                L.d("AppToH5 webviewLifeCycle result:" + js);
                evaluateJS(HomeActivity.funWeb, js);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        L.d("AppToH5 webviewLifeCycle " + (h5ToAppBean == null ? "h5ToAppBean is null" : h5ToAppBean.toString()));
    }

    /**
     * Adds (status 1) or removes (any other status) calendar reminders described by
     * GlobalData.sCalendarRemind, after requesting calendar read and write permission. The outcome
     * goes back through callbackCalendarRemind: "0" done, "1" permission refused, "2" missing
     * configuration or an exception.
     */
    public static void calendarRemind(final Context context, final int status, final String cmd, final FunWebView webView) {

        //判断cmd 管理配置，正常流程请求签到判断是否创建日历提醒
        if (context != null && GlobalData.sCalendarRemind != null && GlobalData.sCalendarRemind.calendar != null) {
            PermissionUtils.request(context, new PermissionCallbackAdapter() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    final CalendarRemind.CalendarBean calendar = GlobalData.sCalendarRemind.calendar;
                    try {
                        // Before adding, existing events with the same title are deleted, so
                        // running this again replaces the reminders instead of duplicating them.
                        if (status == 1) {
                            //添加
                            CalendarReminderUtils.deleteCalendarEvent(context, calendar.title);
                            if (TextUtils.equals(cmd, "onSignSuccess")) {
                                AppUtil.dataLog("2I6Q85TKQY CDXH066JLK KVW832P201");
                            }
                            //判断当前时间是否在timeRange内， 根据休服，当前时间修改意向提醒时间
                            long triggerTime = 0;
                            // timeRange is expected as "start~end" in whole hours, for example
                            // "9~21". A missing "~" or a non-number throws and the page gets "2".
                            int start = Integer.parseInt(calendar.timeRange.split("~")[0]);
                            int end = Integer.parseInt(calendar.timeRange.split("~")[1]);
                            int currentHour = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.HOUR_OF_DAY);
                            // Hours are read in GMT+8 whatever the device zone. Outside the range
                            // the base moves to today at calendar.time o'clock. At 23:15:30.250
                            // with time "10" it subtracts 13 h 15 m 30.25 s, giving 10:00:00.000
                            // today. Inside the range the base is simply now.
                            if (currentHour < start || currentHour > end) {
                                //1.当前时间不在范围内 ,获取今天当前时间的时间戳
                                int minute = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.MINUTE);
                                int second = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.SECOND);
                                int ms = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.MILLISECOND);
                                //当前完整时间戳 - 当前现实时间与目标时间的差值 - 当前时间的分秒毫秒
                                triggerTime = System.currentTimeMillis() - ((currentHour - Integer.parseInt(calendar.time))) * 60 * 60 * 1000 - minute * 60 * 1000 - second * 1000 - ms;
                            } else {
                                triggerTime = System.currentTimeMillis();
                            }
                            // One event is added per day for days days, each i full days after the
                            // base. With base today 10:00 and days "3" the events fall tomorrow,
                            // in two days and in three days at 10:00.
                            int days = Integer.parseInt(calendar.days);
                            for (int i = 1; i <= days; i++) {
                                CalendarReminderUtils.addCalendarEvent(context, calendar.title, calendar.note, triggerTime + i * 24L * 60 * 60 * 1000, 0);
                            }
                            if (TextUtils.equals(cmd, "onCalendarRemindChanged")) {
                                AppUtil.dataLog("2I6Q85TKQY CDXH066JLK 1JGNAWB670");
                            } else if (TextUtils.equals(cmd, "onSignSuccess")) {
                                AppUtil.dataLog("2I6Q85TKQY CDXH066JLK 0A6G1HQ9SK");
                            }
                            AppUtil.dataLog("2I6Q85TKQY CDXH066JLK 5HWZCEXIW1");
                        } else {
                            // Removal uses the configured title, so every event with that title is
                            // deleted.
                            CalendarReminderUtils.deleteCalendarEvent(context, GlobalData.sCalendarRemind.calendar.title);
                            if (TextUtils.equals(cmd, "onCalendarRemindChanged")) {
                                AppUtil.dataLog("2I6Q85TKQY CDXH066JLK WPJYP0F1M8");
                            }
                        }
                        // Success is reported only after all events are written. Any exception in
                        // parsing or calendar access is turned into status "2" by the catch below.
                        callbackCalendarRemind(cmd, "0", webView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackCalendarRemind(cmd, "2", webView);
                    }

                }

                @Override
                public void onPermissionsResult(List<String> grantedPermissions, List<String> tipPermissions, List<String> denyPermissions) {
                    // Granted permissions are handled in onPermissionsGranted, so this replies "1"
                    // only when something was refused or needs a rationale.
                    if (tipPermissions.size() > 0 || denyPermissions.size() > 0) {
                        callbackCalendarRemind(cmd, "1", webView);
                    }
                }
            }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        } else {
            // Without a context or a calendar configuration no permission is requested and the
            // page is told "2" at once.
            callbackCalendarRemind(cmd, "2", webView);
        }
    }

    /**
     * Looks up the registration stored under cmd and sends the status with empty data. Nothing is
     * sent if the cmd was never registered, has no callback id, or the web view is null.
     */
    public static void callbackCalendarRemind(String cmd, String status, FunWebView webView) {
        H5ToAppBean h5ToAppBean = sH5ToAppBeanMap.get(cmd);
        if (h5ToAppBean != null && h5ToAppBean.callbackId != null && webView != null) {
            try {
                AppToH5Bean bean = new AppToH5Bean<>(status, "");
                L.d("AppToH5 calendarRemind " + bean.toString());
                String js = assembleJSResult(h5ToAppBean.cbDispatcher, h5ToAppBean.callbackId, bean.getJsonString());
                L.d("AppToH5 calendarRemind result:" + js);
                evaluateJS(webView, js);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消息通道
     */
    static List<H5ToAppBean<JsArgsOn>> onList = new ArrayList<>();

    /**
     * Registers a channel listener. Entries are only appended, so the same web view can listen to
     * several channels and duplicates all fire.
     */
    public static void saveOn(H5ToAppBean<JsArgsOn> onBean) {
        onList.add(onBean);
    }

    /**
     * Removes every listener belonging to the given web view id, for example when that page goes
     * away. Walking from the end keeps indices of unvisited entries unchanged as items are
     * removed.
     */
    public static void removeOn(int webviewId) {
        for (int i = onList.size() - 1; i >= 0; i--) {
            H5ToAppBean<JsArgsOn> h5ToAppBean = onList.get(i);
            if (h5ToAppBean.args != null) {
                int webViewIdOn = h5ToAppBean.args.webviewId;
                if (webViewIdOn == webviewId) {
                    onList.remove(h5ToAppBean);
                }
            }
        }
    }

    /**
     * Delivers a message to every listener on the same channel, across all web views.
     * TextUtils.equals treats two null channels as equal, and a send with no matching listener is
     * dropped.
     */
    public static void send(H5ToAppBean<JsArgsSend> sendBean) {
        for (H5ToAppBean<JsArgsOn> onBean : onList) {
            if (onBean.args != null && sendBean.args != null) {
                String channelOn = onBean.args.channel;
                String channel = sendBean.args.channel;
                if (TextUtils.equals(channelOn, channel)) {
                    //找到他
                    callbackOn(sendBean, onBean);
                }
            }
        }
    }

    /**
     * Acknowledges a send to the page registered under cmd with status "0" and empty data. It is
     * separate from the delivery to listeners in callbackOn.
     */
    public static void callbackSend(String cmd, FunWebView webView) {
        try {
            H5ToAppBean h5ToAppBean = sH5ToAppBeanMap.get(cmd);
            if (h5ToAppBean != null && h5ToAppBean.callbackId != null && webView != null) {
                AppToH5Bean bean = new AppToH5Bean<>("0", "");
                L.d("AppToH5 callbackSend " + bean.toString());
                String js = assembleJSResult(h5ToAppBean.cbDispatcher, h5ToAppBean.callbackId, bean.getJsonString());
                L.d("AppToH5 callbackSend result:" + js);
                evaluateJS(webView, js);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the listener's payload from its own messageId and channel plus the sender's
     * webviewId, url and data. The payload goes to the listener's web view, looked up by id in
     * WebViewController.
     */
    public static void callbackOn(H5ToAppBean<JsArgsSend> sendBean, H5ToAppBean<JsArgsOn> onBean) {
        try {
            if (sendBean != null && onBean != null && onBean.args != null && sendBean.args != null && onBean.callbackId != null) {
                JsDataOn dataOn = new JsDataOn(onBean.args.messageId, onBean.args.channel, sendBean.args.webviewId, sendBean.args.url, sendBean.args.data);
                AppToH5Bean bean = new AppToH5Bean<>("0", dataOn);
                L.d("AppToH5 callbackOn " + bean.toString());
                String js = assembleJSResult(onBean.cbDispatcher, onBean.callbackId, bean.getJsonString());
                L.d("AppToH5 callbackOn result:" + js);
                WebViewController webViewController = WebViewController.getInstance();
                // The listener's web view is looked up at delivery time. If it has been closed and
                // is no longer found, the message is dropped without an error.
                FunWebView webView = webViewController.getWebView(onBean.args.webviewId);
                if (webView != null) {
                    evaluateJS(webView, js);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the page registered under cmd with status "0" and empty data. Its flow matches
     * callbackSend, including the log tags.
     */
    public static void dialogQueueLifeCycle(String cmd, FunWebView webView) {
        try {
            H5ToAppBean h5ToAppBean = sH5ToAppBeanMap.get(cmd);
            if (h5ToAppBean != null && h5ToAppBean.callbackId != null && webView != null) {
                AppToH5Bean bean = new AppToH5Bean<>("0", "");
                L.d("AppToH5 callbackSend " + bean.toString());
                String js = assembleJSResult(h5ToAppBean.cbDispatcher, h5ToAppBean.callbackId, bean.getJsonString());
                L.d("AppToH5 callbackSend result:" + js);
                evaluateJS(webView, js);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the map-based callbacks, the registration is passed in directly, so it replies even
     * if nothing was saved under its cmd.
     */
    public static void callbackOpenSobotService(H5ToAppBean<JsArgsOpenSobotService> h5ToAppBean,FunWebView webView) {
        try {
            if (h5ToAppBean != null &&  h5ToAppBean.callbackId != null && webView != null) {
                AppToH5Bean bean = new AppToH5Bean<>("0", "");
                L.d("AppToH5 callbackOpenSobotService " + bean.toString());
                String js = assembleJSResult(h5ToAppBean.cbDispatcher, h5ToAppBean.callbackId, bean.getJsonString());
                L.d("AppToH5 callbackOpenSobotService result:" + js);
                evaluateJS(webView, js);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知h5 cmd 请求状态
     */
    public static void notifyCmdStatusToH5(FunWebView webView, String cmd){
        // Parses the full command JSON in the cmd parameter and answers with status "404" and the
        // command's name in data. The page's callback thus learns which request this status
        // applies to.
        Gson gson = new Gson();
        JSJavaProtoBean protocolInfo = GjsonUtil.fromJson(cmd, JSJavaProtoBean.class);
        JsCallBackResultBean resultBean = new JsCallBackResultBean();
        resultBean.status = "404";
        resultBean.data = protocolInfo.cmd;
        String js = assembleJSResult(protocolInfo.cbDispatcher, protocolInfo.callbackId, new Gson().toJson(resultBean));
        evaluateJS(webView, js);
    }

    /**
     * H5 拉起播放视频广告
     */
    public static void playH5VideoAD(String json, FunWebView x5WebView){

        // Records the web view before handing the ad JSON to AdvManager, replacing any web view
        // recorded earlier.
        videoADWebView = x5WebView;

        AdvManager.getInstance().playH5VideoAd(json);


    }

    /**
     * Delegates to AdvManager with the parsed registration and the web view. Nothing is recorded
     * in videoADWebView here.
     */
    public static void createVideoCasualClick(H5ToAppBean<JsOpenH5VideoAD> h5ToAppBean, FunWebView webView){
        AdvManager.getInstance().createVideoCasualClick(h5ToAppBean,webView);
    }

    /**
     * Like playH5VideoAD, it records the web view first and then passes the raw JSON to AdvManager
     * to create the initial video.
     */
    public static void createInitialVideo(String json, FunWebView x5WebView) {
        videoADWebView = x5WebView;
        AdvManager.getInstance().createInitialVideo(json);
    }

    /**
     * Replies with the message bean's toString() as the result argument. The reply is valid JSON
     * only when that toString() produces JSON.
     */
    public static void wxSubscribeMessage(String cbDispatcher, String callbackId, WxSubscribeMsg wxSubscribeMsg, FunWebView webView){
        try{
            String js = assembleJSResult(cbDispatcher, callbackId, wxSubscribeMsg.toString());
            L.d("wxSubscribeMessage", js);
            evaluateJS(webView, js);
        } catch (Exception e){
            // Exceptions such as a null message bean are only logged with their message, and the
            // page gets no reply.
            L.d("wxSubscribeMessage", e.getMessage());
        }
    }

}
