/*
 * Hosts H5 pages in an X5 web view and turns their JSON messages into native actions. Each
 * instance registers with WebViewController during construction. Its JsBridge posts every message
 * onto the view's thread, where handleJsMessage checks the destroyed flag and the page host,
 * parses a JSJavaProtoBean, records this view as the static instance and runs dispatch. A command
 * that dispatch does not handle goes to WebViewUtils.notifyCmdStatusToH5. The host's feature list
 * gates downloads, links to other apps and taskRefresh, and destroy undoes the registration and
 * answers any pending file chooser.
 */
package com.dalsalia.protostar.common.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.dalsalia.protostar.bean.appbean.JSCallBaseShareBean;
import com.dalsalia.protostar.bean.appbean.JSCallH5LogBean;
import com.dalsalia.protostar.bean.appbean.JSCallOpenAppDialog;
import com.dalsalia.protostar.bean.appbean.JSCallOpenWebUrl;
import com.dalsalia.protostar.bean.appbean.JSCallPreventDefaultAction;
import com.dalsalia.protostar.bean.appbean.JSCallShareCircleBean;
import com.dalsalia.protostar.bean.appbean.JSCallShareCircleQrcode;
import com.dalsalia.protostar.bean.appbean.JSJavaProtoBean;
import com.dalsalia.protostar.bean.appbean.JsCallBackResultBean;
import com.dalsalia.protostar.bean.appbean.JsCallShareXXBean;
import com.dalsalia.protostar.bean.h5.H5ToAppBean;
import com.dalsalia.protostar.bean.h5.args.JsArgsDialogQueueLifeCycle;
import com.dalsalia.protostar.bean.h5.args.JsArgsOn;
import com.dalsalia.protostar.bean.h5.args.JsArgsOpenSobotService;
import com.dalsalia.protostar.bean.h5.args.JsArgsSend;
import com.dalsalia.protostar.bean.h5.args.JsOpenH5VideoAD;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.click.ClickInspector;
import com.dalsalia.sdk.Feedback;
import com.dalsalia.sdk.Share;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.cocos2dx.lib.X5WebView;
import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's H5 web view. Pages call native code through the JavaScript object
 * {@value #JS_INTERFACE_NAME}: {@code xlNative.postMessage(JSON.stringify({cmd, args, cbDispatcher, callbackId}))}.
 * Each command is handled on the main thread (mostly by {@link WebViewUtils}) and answered with
 * {@code cbDispatcher(callbackId, result)}; an unknown command is answered with status "404".
 */
public class FunWebView extends X5WebView {

    public static final String TAG = "FunWebView";
    public static final String JS_INTERFACE_NAME = "xlNative";

    /** Feature: a download link asks for confirmation ({@link WebViewDownloadDialog}). */
    public static final int FEATURE_DOWNLOADER = 15;
    /** Feature: links with an app scheme (weixin://, intent://, tel: ...) open other apps. */
    public static final int FEATURE_OPEN_APP = 16;
    /** Feature: the page may register a "taskRefresh" callback ({@link #getTaskRefreshBean()}). */
    public static final int FEATURE_TASK_REFRESH = 18;

    /**
     * The host activity must pass its onActivityResult for this request code to this view, or the
     * page's file input gets no answer.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 21235;

    /**
     * A weak reference, so a closed view is not kept alive; it is replaced on each handled command
     * and cleared by destroy.
     */
    private static WeakReference<FunWebView> sInstance = new WeakReference<>(null);
    /**
     * Static, so WebViewUtils.init runs once per process whichever instance is built first.
     */
    private static boolean sUtilsReady = false;

    private final Gson mGson = new Gson();
    /**
     * Read by hasFeature and replaced whole by setFeatureList; it is empty by default, so no
     * feature is on.
     */
    private final List<Integer> mFeatureList = new ArrayList<>();
    /**
     * Never null, because setCallback substitutes an empty adapter for null.
     */
    private FunWebViewCallbackAdapter mCallback = new FunWebViewCallbackAdapter();
    /**
     * The id that WebViewController.add returns; destroy uses it to unregister, and "on" and
     * "send" use it as their default webviewId.
     */
    private int mWebViewId;
    private JSJavaProtoBean mTaskRefreshBean;
    /**
     * The page's pending file-chooser answer; it is answered once and then cleared.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private Runnable mCloseAction;
    /**
     * Once set, commands, back navigation and a second destroy are all ignored.
     */
    private boolean mDestroyed = false;
    /** Host of the last page that native code loaded here, and the page now shown. */
    private String mLoadedHost;
    /**
     * Set by loadUrl and again by onPageStarted, so it follows redirects and links the page itself
     * opens.
     */
    private String mPageUrl;

    /**
     * Every constructor ends in init, so each instance is registered and wired the same way.
     */
    public FunWebView(Context context) {
        super(context);
        init();
    }

    public FunWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FunWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The web view that last sent a command to native code, or the home page's web view when
     * none has.
     */
    public static FunWebView getInstance() {
        FunWebView webView = sInstance.get();
        // Falls back to the home page's view when no command has been handled yet or the last
        // sender has been destroyed or collected.
        return webView != null ? webView : HomeActivity.funWeb;
    }

    private void init() {
        if (!sUtilsReady) {
            WebViewUtils.init(getContext().getApplicationContext());
            sUtilsReady = true;
        }
        // Registration happens before the bridge is added, so the id is ready for the first
        // command.
        mWebViewId = WebViewController.getInstance().add(this);
        // Content debugging is switched on only in debug builds.
        if (GameConfig.isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
        setWebViewClient(new FunWebViewClient());
        setWebChromeClient(new FunWebChromeClient());
        // Without FEATURE_DOWNLOADER, or without a live activity, the download request is ignored.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                L.d(TAG, "onDownloadStart: " + url);
                Activity activity = getActivity();
                if (hasFeature(FEATURE_DOWNLOADER) && activity != null && !activity.isFinishing()) {
                    new WebViewDownloadDialog(activity, url).show();
                }
            }
        });
    }

    public void setCallback(FunWebViewCallbackAdapter callback) {
        mCallback = callback != null ? callback : new FunWebViewCallbackAdapter();
    }

    /** Features this page may use: {@link #FEATURE_DOWNLOADER}, {@link #FEATURE_OPEN_APP}, {@link #FEATURE_TASK_REFRESH}. */
    public void setFeatureList(List<Integer> featureList) {
        // Copies the entries rather than keeping the caller's list; null clears all features.
        mFeatureList.clear();
        if (featureList != null) {
            mFeatureList.addAll(featureList);
        }
    }

    public boolean hasFeature(int feature) {
        // The int is boxed, and contains compares it by value.
        return mFeatureList.contains(feature);
    }

    /** Id of this web view in the H5 message channel. */
    public int getWebViewId() {
        return mWebViewId;
    }

    /** The page's "taskRefresh" request (its callbackId is answered on a refresh), null until sent or after a new page starts. */
    public JSJavaProtoBean getTaskRefreshBean() {
        return mTaskRefreshBean;
    }

    /** What the "closeWebview" command does; by default a {@link WebViewActivity} host finishes. */
    public void setCloseAction(Runnable closeAction) {
        mCloseAction = closeAction;
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean handleBack() {
        // Always false after destroy, so the host then handles Back itself.
        if (!mDestroyed && canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (mFilePathCallback != null) {
                // parseResult yields the chosen Uris, or null when the chooser was cancelled;
                // clearing the field means the page is answered once.
                mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mFilePathCallback = null;
            }
        } else if (requestCode == WebViewActivity.OPEN_URL_RESULT_CODE) {
            // An activity opened by the "openUrl" command has returned, so the page is told
            // through a "close" lifecycle event.
            WebViewUtils.webviewLifeCycle("close", "openUrl");
        }
    }

    public void onDestroy() {
        destroy();
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            mLoadedHost = Uri.parse(url).getHost();
            mPageUrl = url;
        }
        super.loadUrl(url);
    }

    /** Commands come only from a page on the app's H5 host or on the host native code loaded. */
    private boolean isTrustedPage() {
        // Accepts a page on the app's H5 host or on the host of the last loadUrl; before any URL
        // is known, every command is refused.
        return mPageUrl != null && (GameConfig.isH5Page(mPageUrl) || TextUtils.equals(Uri.parse(mPageUrl).getHost(), mLoadedHost));
    }

    @Override
    public void destroy() {
        // Makes repeated calls no-ops, since onDestroy and the framework can both call destroy.
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        // Unregisters this id from H5 channel listeners and the controller before the native view
        // goes away.
        WebViewUtils.removeOn(mWebViewId);
        WebViewController.getInstance().remove(mWebViewId);
        if (sInstance.get() == this) {
            sInstance = new WeakReference<>(null);
        }
        if (WebViewUtils.videoADWebView == this) {
            WebViewUtils.videoADWebView = null;
        }
        // A pending file chooser is answered with null so the page's input is not left waiting.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        stopLoading();
        // Removes the bridge object before super.destroy tears down the view.
        removeJavascriptInterface(JS_INTERFACE_NAME);
        super.destroy();
    }

    /**
     * Runs one H5 command given as JSON ({@code {cmd, args, cbDispatcher, callbackId}}) from a
     * trusted page. Must be called on the main thread; the JavaScript object posts here.
     */
    public void handleJsMessage(String json) {
        // Silently drops messages after destroy, empty ones, and those from a page that fails the
        // host check.
        if (mDestroyed || TextUtils.isEmpty(json) || !isTrustedPage()) {
            return;
        }
        JSJavaProtoBean proto;
        // Malformed JSON is logged and dropped with no reply to the page.
        try {
            proto = mGson.fromJson(json, JSJavaProtoBean.class);
        } catch (Exception e) {
            L.e(TAG, "bad H5 message: " + json, e);
            return;
        }
        // A message without cmd is ignored with no reply, not even the unknown-command status.
        if (proto == null || TextUtils.isEmpty(proto.cmd)) {
            return;
        }
        L.d(TAG, "H5 cmd: " + proto.cmd + " webviewId:" + mWebViewId);
        // Set before dispatch, so handlers that call getInstance reach this view.
        sInstance = new WeakReference<>(this);
        try {
            // Only a false return sends the unknown-command status; handled commands reply through
            // their own handlers or not at all.
            if (!dispatch(proto, json, getActivity())) {
                WebViewUtils.notifyCmdStatusToH5(this, json);
            }
        } catch (Exception e) {
            L.e(TAG, "H5 cmd " + proto.cmd + " failed", e);
        }
    }

    /**
     * Returns true for every known command even when nothing was done, for example with no
     * activity; false only for an unknown cmd or taskRefresh without its feature.
     */
    private boolean dispatch(JSJavaProtoBean proto, String json, Activity activity) {
        String cmd = proto.cmd;
        switch (cmd) {
            case "openUrl":
                WebViewUtils.jsOpenURlInterface(activity, this, json);
                return true;
            case "xlGetContacts":
                WebViewUtils.jsxlGetContactsInterface(activity, this, json);
                return true;
            case "xlOpenMiniPrrograms":
                WebViewUtils.jsxlOpenMiniProgramsInterface(activity, this, json);
                return true;
            case "xlOpenNotificationSetting":
                WebViewUtils.jsxlOpenNotificationSettingInterface(activity, this, json);
                return true;
            case "xlisNotificationEnabled":
                WebViewUtils.jsxlNotificationEnabledInterface(activity, this, json);
                return true;
            case "xlOpenContactsList":
                WebViewUtils.jsxlOpenContactsListInterface(activity, this, json);
                return true;
            case "xlHallTransparentProto":
                WebViewUtils.jsxlHallTransparentProtoInterface(activity, this, json);
                return true;
            case "xlHallTransparentProtoV2":
                WebViewUtils.newJsxlHallTransparentProtoInterface(activity, this, json);
                return true;
            case "xlOpenQiYu":
                WebViewUtils.jsxlOpenQiYuInterface(activity, this, json);
                return true;
            case "xlOpenWeiXin":
                WebViewUtils.jsxlOpenWeiXinInterface(activity, this, json);
                return true;
            case "xlOpenQQ":
                WebViewUtils.jsxlOpenQQInterface(activity, this, json);
                return true;
            case "xlCopyLinks":
                // argString also accepts args given as a plain string instead of {"copyStr": ...}.
                WebViewUtils.jsxlCopyLinksInterface(activity, this, json, argString(proto.args, "copyStr"));
                return true;
            case "xlOpenContactsSelected":
                WebViewUtils.jsxlOpenContactsSelectedInterface(activity, this, json);
                return true;
            case "xlBindWeiXin":
                WebViewUtils.jsxlBindWeiXinInterface(activity, this, json);
                return true;
            case "xlDownLoadImage":
                // Without an activity, nothing is downloaded and the page gets no reply.
                if (activity != null) {
                    WebViewUtils.jsxlDownLoadImageInterface(activity, this, proto.cbDispatcher,
                            proto.callbackId, argString(proto.args, "imgUrl"));
                }
                return true;
            case "xlShareImage": {
                // The message is parsed again into its typed bean; with null args or no activity,
                // nothing happens.
                JsCallShareXXBean bean = mGson.fromJson(json, JsCallShareXXBean.class);
                if (activity != null && bean.args != null) {
                    WebViewUtils.onDownloadShareImage(activity, bean.args.imageUrl, bean, this,
                            shareCallback(bean.cbDispatcher, bean.callbackId));
                }
                return true;
            }
            case "getShareCircleQrcode": {
                JSCallShareCircleQrcode bean = mGson.fromJson(json, JSCallShareCircleQrcode.class);
                if (bean.args != null) {
                    WebViewUtils.getShareCircleQrcode(bean, this);
                }
                return true;
            }
            // Both commands go to shareCircle; the flag is true only for "shareCircleToWx".
            case "shareCircle":
            case "shareCircleToWx": {
                JSCallShareCircleBean bean = mGson.fromJson(json, JSCallShareCircleBean.class);
                if (activity != null && bean.args != null && bean.args.data != null) {
                    WebViewUtils.shareCircle(bean, activity, this, "shareCircleToWx".equals(cmd));
                }
                return true;
            }
            case "share": {
                JSCallBaseShareBean bean = mGson.fromJson(json, JSCallBaseShareBean.class);
                if (activity != null && bean.args != null) {
                    WebViewUtils.share(bean, activity, this);
                }
                return true;
            }
            case "openWebUrl":
                if (activity != null) {
                    WebViewUtils.openWebUrl(mGson.fromJson(json, JSCallOpenWebUrl.class), activity, this);
                }
                return true;
            case "h5Log":
                L.i(TAG, "h5Log: " + proto.args);
                WebViewUtils.h5LogToServer(mGson.fromJson(json, JSCallH5LogBean.class), activity, this);
                return true;
            case "setH5Storage":
                // Always replies status "0" with empty data once the store call returns.
                WebViewUtils.setH5StroageInConfigJson(argString(proto.args, "key"), argString(proto.args, "value"));
                reply(proto, "0", "");
                return true;
            case "getH5Storage":
                // The reply's data is whatever the store holds for the key.
                reply(proto, "0", WebViewUtils.getH5StorageFromConfigJson(argString(proto.args, "key")));
                return true;
            case "removeH5Storage":
                WebViewUtils.removeH5StorageConfigJson(argString(proto.args, "key"));
                reply(proto, "0", "");
                return true;
            case "clearH5Storage":
                WebViewUtils.clearH5StorageConfigJson();
                reply(proto, "0", "");
                return true;
            case "getWebviewId":
                // The id is sent as a string, for example "3".
                reply(proto, "0", String.valueOf(mWebViewId));
                return true;
            case "webviewLifeCycle":
                WebViewUtils.saveH5ToApp(mGson.fromJson(json, H5ToAppBean.class));
                return true;
            case "onCalendarRemindChanged":
            case "onSignSuccess": {
                WebViewUtils.saveH5ToApp(mGson.fromJson(json, H5ToAppBean.class));
                // Status defaults to 1 when missing or not numeric; the double is truncated, so
                // 2.7 becomes 2.
                int status = (int) argNumber(proto.args, "status", 1);
                // Falls back to the view's own context when no activity is found.
                Context context = activity != null ? activity : getContext();
                WebViewUtils.calendarRemind(context, status, cmd, this);
                return true;
            }
            case "on": {
                H5ToAppBean<JsArgsOn> bean = mGson.fromJson(json, type(new TypeToken<H5ToAppBean<JsArgsOn>>() {}));
                if (bean.args != null) {
                    // A missing webviewId parses as 0 and is replaced with this view's id, which
                    // ties the registration to the id that destroy removes.
                    if (bean.args.webviewId <= 0) {
                        bean.args.webviewId = mWebViewId;
                    }
                    WebViewUtils.saveOn(bean);
                }
                return true;
            }
            case "send": {
                H5ToAppBean<JsArgsSend> bean = mGson.fromJson(json, type(new TypeToken<H5ToAppBean<JsArgsSend>>() {}));
                if (bean.args != null) {
                    if (bean.args.webviewId <= 0) {
                        bean.args.webviewId = mWebViewId;
                    }
                    if (TextUtils.isEmpty(bean.args.url)) {
                        // Without an explicit url, the page currently shown is used.
                        bean.args.url = getUrl();
                    }
                    WebViewUtils.saveH5ToApp(bean);
                    WebViewUtils.send(bean);
                    WebViewUtils.callbackSend(cmd, this);
                }
                return true;
            }
            case "dialogQueueLifeCycle": {
                H5ToAppBean<JsArgsDialogQueueLifeCycle> bean =
                        mGson.fromJson(json, type(new TypeToken<H5ToAppBean<JsArgsDialogQueueLifeCycle>>() {}));
                if (bean.args != null) {
                    // "complete" marks the queue as closed; any other state, null included, marks
                    // it as showing, and the args are then posted on the EventBus.
                    GlobalData.sDialogQueueIsShow = !"complete".equals(bean.args.state);
                    EventBus.getDefault().post(bean.args);
                }
                WebViewUtils.saveH5ToApp(bean);
                WebViewUtils.dialogQueueLifeCycle(cmd, this);
                return true;
            }
            case "openSobotService": {
                H5ToAppBean<JsArgsOpenSobotService> bean =
                        mGson.fromJson(json, type(new TypeToken<H5ToAppBean<JsArgsOpenSobotService>>() {}));
                // The service screen opens only with an activity, but the page is answered either
                // way.
                if (activity != null) {
                    Feedback.openQiyu(activity);
                }
                WebViewUtils.callbackOpenSobotService(bean, this);
                return true;
            }
            case "playH5VideoAD":
                WebViewUtils.playH5VideoAD(videoId(json), this);
                return true;
            case "createInitialVideo":
                WebViewUtils.createInitialVideo(videoId(json), this);
                return true;
            case "createVideoCasualClick":
                WebViewUtils.createVideoCasualClick(
                        mGson.fromJson(json, type(new TypeToken<H5ToAppBean<JsOpenH5VideoAD>>() {})), this);
                return true;
            case "openAppDialog":
                DialogUtils.showDialogForH5(mGson.fromJson(json, JSCallOpenAppDialog.class));
                return true;
            case "preventDefaultAction": {
                JSCallPreventDefaultAction bean = mGson.fromJson(json, JSCallPreventDefaultAction.class);
                if (bean.args != null) {
                    ClickInspector.getInstance().init(bean);
                }
                return true;
            }
            case "performDefaultAction":
                // The id defaults to 0; isDefault follows argBoolean, so "1" and "true" both count
                // as true.
                ClickInspector.getInstance().performDefaultAction((int) argNumber(proto.args, "id", 0),
                        argBoolean(proto.args, "isDefault"));
                return true;
            case "taskRefresh":
                // Without FEATURE_TASK_REFRESH the command counts as unknown, and the page gets
                // the unknown-command status.
                if (!hasFeature(FEATURE_TASK_REFRESH)) {
                    return false;
                }
                // Kept until the next page starts; onPageStarted clears it.
                mTaskRefreshBean = proto;
                return true;
            case "openDialogWebview":
                if (activity != null) {
                    WebViewDialog.show(activity, argString(proto.args, "url"));
                }
                // Replies "1" when there was no activity to show the dialog on, and "0" otherwise.
                reply(proto, activity != null ? "0" : "1", "");
                return true;
            case "closeWebview":
                close(activity);
                return true;
            default:
                return false;
        }
    }

    private void close(Activity activity) {
        // A custom close action takes precedence; otherwise only a WebViewActivity host is
        // finished, and other hosts ignore the command.
        if (mCloseAction != null) {
            mCloseAction.run();
        } else if (activity instanceof WebViewActivity) {
            activity.finish();
        }
    }

    private void reply(JSJavaProtoBean proto, String status, String data) {
        // Wraps status and data into the result JSON and runs cbDispatcher(callbackId, result) in
        // the page.
        JsCallBackResultBean result = new JsCallBackResultBean();
        result.status = status;
        result.data = data;
        WebViewUtils.evaluateJS(this,
                WebViewUtils.assembleJSResult(proto.cbDispatcher, proto.callbackId, mGson.toJson(result)));
    }

    private Share.ShareCallback shareCallback(final String cbDispatcher, final String callbackId) {
        return new Share.ShareCallback() {
            @Override
            public void onShareResult(boolean isSuccess, Share.ShareError shareError, String msg) {
                JsCallBackResultBean result = new JsCallBackResultBean();
                // Status "0" on success and "1" otherwise; the message travels in errorCode.
                result.status = isSuccess ? "0" : "1";
                result.errorCode = msg;
                WebViewUtils.evaluateJS(FunWebView.this,
                        WebViewUtils.assembleJSResult(cbDispatcher, callbackId, mGson.toJson(result)));
            }
        };
    }

    private String videoId(String json) {
        H5ToAppBean<JsOpenH5VideoAD> bean = mGson.fromJson(json, type(new TypeToken<H5ToAppBean<JsOpenH5VideoAD>>() {}));
        // Returns "" when args are missing.
        return bean.args != null ? bean.args.videoID : "";
    }

    private static Type type(TypeToken<?> token) {
        return token.getType();
    }

    /** args itself when it is a plain value, else its member key; "" when absent. */
    private static String argString(JsonElement args, String key) {
        // Examples: args "abc" gives "abc" whatever the key; {"copyStr":"x"} gives "x";
        // {"copyStr":{"a":1}} gives {"a":1} as text; an array or a missing key gives "".
        if (args == null || args.isJsonNull()) {
            return "";
        }
        if (args.isJsonPrimitive()) {
            return args.getAsString();
        }
        JsonElement value = member(args, key);
        if (value == null) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * A non-numeric string such as "abc" throws in getAsDouble and falls back to the default; "3"
     * gives 3.0.
     */
    private static double argNumber(JsonElement args, String key, double defaultValue) {
        JsonElement value = member(args, key);
        try {
            return value != null && value.isJsonPrimitive() ? value.getAsDouble() : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Accepts JSON true, or a value whose text is "true" or "1"; the number 1 counts, but 1.0
     * becomes "1.0" and is false.
     */
    private static boolean argBoolean(JsonElement args, String key) {
        JsonElement value = member(args, key);
        if (value == null || !value.isJsonPrimitive()) {
            return false;
        }
        if (value.getAsJsonPrimitive().isBoolean()) {
            return value.getAsBoolean();
        }
        String text = value.getAsString();
        return "true".equals(text) || "1".equals(text);
    }

    /**
     * Returns null for non-object args, a missing key or a JSON null, so callers see a single
     * absent case.
     */
    private static JsonElement member(JsonElement args, String key) {
        if (args == null || !args.isJsonObject()) {
            return null;
        }
        JsonObject object = args.getAsJsonObject();
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    /** The activity hosting this view, unwrapping dialog and theme wrappers. */
    public Activity getActivity() {
        // Walks down the ContextWrapper chain (theme or dialog wrappers) to the first Activity;
        // null when the chain ends without one.
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A null scheme (relative URL) counts as web; callers pass the scheme lowercased.
     */
    private static boolean isWebScheme(String scheme) {
        return scheme == null || "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "about".equals(scheme) || "data".equals(scheme) || "javascript".equals(scheme);
    }

    /** The object pages reach as {@value #JS_INTERFACE_NAME}; public so the bridge can call it. */
    public class JsBridge {
        @JavascriptInterface
        public void postMessage(final String json) {
            // Bridge calls arrive off the UI thread; post queues the message onto the view's
            // thread, as handleJsMessage requires.
            post(new Runnable() {
                @Override
                public void run() {
                    handleJsMessage(json);
                }
            });
        }
    }

    private class FunWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL, or one with a web scheme, is loaded by the view itself.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            String scheme = Uri.parse(url).getScheme();
            if (isWebScheme(scheme == null ? null : scheme.toLowerCase())) {
                return false;
            }
            Activity activity = getActivity();
            // Every other scheme is kept out of the view: it goes to another app only with
            // FEATURE_OPEN_APP and an activity, and is dropped otherwise.
            if (hasFeature(FEATURE_OPEN_APP) && activity != null) {
                try {
                    Intent intent = url.startsWith("intent:")
                            ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Adding BROWSABLE and clearing the component and selector makes the system
                    // choose among activities that accept browsable links, not a target named in
                    // the URL.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
                    // No matching app, or a malformed intent: URI, is only logged; the link stays
                    // consumed.
                    L.w(TAG, "no app for " + url);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updates the URL that the host check uses and drops the old page's taskRefresh
            // registration.
            mPageUrl = url;
            mTaskRefreshBean = null;
            mCallback.onPageStarted();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mCallback.onPageFinished(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            L.w(TAG, "onReceivedError " + errorCode + " " + description + " " + failingUrl);
            mCallback.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class FunWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            Activity activity = getActivity();
            if (activity == null) {
                return false;
            }
            // A chooser still open is answered with null before the new one replaces it, so each
            // callback gets exactly one answer.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            try {
                activity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // When no activity can pick files, the callback is dropped and false hands the
                // request back to the web view.
                mFilePathCallback = null;
                return false;
            }
            return true;
        }
    }
}
