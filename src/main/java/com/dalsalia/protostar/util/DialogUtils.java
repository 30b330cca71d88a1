/*
 * Static helpers that build and show the app's popups: red packets, tips, loading spinners, the
 * update prompt, share and invite flows, growth reminders and the play-method picker. Many popups
 * go through addDialog, which keeps one dialog per string key in dialogList and dismisses whatever
 * held that key before, so isShowing, dismissBykey and clear can find them later. The red-packet
 * popups share the static redPacketConfig: each shows the cached values at once and overwrites
 * them when its own config request succeeds. Popups opened at an H5 page's request report back
 * through closeDialogToH5Status, which answers the request that showDialogForH5 stored and then
 * forgets it. Several helpers return null when the window cannot be shown, so callers must check
 * the result.
 */
package com.dalsalia.protostar.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.bugly.crashreport.CrashReport;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.appapi.AppApi;
import com.dalsalia.protostar.bean.CommonBean;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.PlayingMethodsBean;
import com.dalsalia.protostar.bean.PopupLastDayRewardBean;
import com.dalsalia.protostar.bean.PopupSetting;
import com.dalsalia.protostar.bean.RedPacketConfigDataBean;
import com.dalsalia.protostar.bean.RedPacketConfigResultBean;
import com.dalsalia.protostar.bean.RemindIncomeBean;
import com.dalsalia.protostar.bean.ShareSignBean;
import com.dalsalia.protostar.bean.ShareSignConfigDataBean;
import com.dalsalia.protostar.bean.UpdateResultBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.appbean.JSCallOpenAppDialog;
import com.dalsalia.protostar.bean.appbean.JsCallBackResultBean;
import com.dalsalia.protostar.bean.eventbusbean.DownloaderEvent;
import com.dalsalia.protostar.bean.eventbusbean.HallModuleEvent;
import com.dalsalia.protostar.bean.eventbusbean.OpenAppDialogEvent;
import com.dalsalia.protostar.bean.eventbusbean.PlayingMethodsEvent;
import com.dalsalia.protostar.bean.step.StepReward;
import com.dalsalia.protostar.common.adapter.IconAdapter;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.common.dialog.PriorityDialog;
import com.dalsalia.protostar.common.dialog.RedPacketDialog;
import com.dalsalia.protostar.common.webview.FunWebView;
import com.dalsalia.protostar.common.webview.WebViewUtils;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.hall.adapter.PlayingMethodsAdapter;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.home.util.homepop.HomePopup;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.click.ClickInspector;
import com.dalsalia.protostar.util.download.Downloader;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;
import com.dalsalia.protostar.util.share.ShareManager;
import com.dalsalia.protostar.util.share.ShareUtil;
import com.dalsalia.protostar.util.share.module.BtnShareData;
import com.dalsalia.sdk.AppInstalled;
import com.dalsalia.sdk.LaunchWeChartApi;
import com.dalsalia.sdk.Share;
import com.dalsalia.sdk.UserDefaultForLua;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;

/**
 * dialog 工具<br/>
 * 弹出的dialog统一调用addDialog, 参照showNewRedBagDialog<br/>
 */
public class DialogUtils {
    /**
     * Most recent dialog from showLoading, kept so hideLoading can close it. The field is never
     * reset to null; closeDialog ignores it once it has stopped showing.
     */
    private static Dialog mLoadingDialog = null;
    /**
     * Most recent dialog from showWaiting, kept for hideLoginLoading. Like mLoadingDialog it keeps
     * its last value after the dialog is dismissed.
     */
    private static Dialog mLoginLoadingDialog = null;
    /**
     * Registry of keyed dialogs, holding at most one entry per key. Entries leave only through
     * dismissBykey, clear, or replacement in addDialog. A dialog dismissed some other way can stay
     * listed until its key is reused, which is why isShowing also checks the dialog's own
     * isShowing().
     */
    public static HashMap<String, Dialog> dialogList = new HashMap<String, Dialog>();
    /**
     * Handler that polls Wi-Fi state for the update popup. showUpdate replaces it, and that
     * popup's dismiss listener stops and clears it only if it is still the handler that popup
     * created.
     */
    public static Handler handler;

    /**
     * Last red-packet config returned by the server. The unopened and opened red-packet popups
     * read it at once for text and artwork, and replace it after each request that returns errCode
     * 0.
     */
    public static RedPacketConfigDataBean redPacketConfig;

    /**
     * Registers a dialog under a key and replaces any earlier holder of that key: the old dialog
     * is dismissed and removed before the new one goes in. For example, two showLoading calls in a
     * row leave only the second spinner on screen. IllegalArgumentException from dismiss, which
     * the window manager throws when the window is no longer attached, is swallowed so the new
     * dialog is still registered.
     */
    public static void addDialog(String name, Dialog dialog) {
        if (dialogList.get(name) != null) {
            try {
                dialogList.get(name).dismiss();
            } catch (IllegalArgumentException e) {
            }
            dialogList.remove(name);
        }
        dialogList.put(name, dialog);
    }

    /**
     * Closes every registered dialog, then empties the map in one step after the loop instead of
     * removing entries while iterating over the key set.
     */
    public static void clear() {
        for (String key : dialogList.keySet()) {
            Dialog dialog = dialogList.get(key);
            if (dialog != null) {
                closeDialog(dialog);
            }
        }
        dialogList.clear();
    }

    /**
     * Dismisses and unregisters the dialog held under a key. A key with no entry is a no-op, and a
     * detached window's IllegalArgumentException is ignored as in addDialog.
     */
    public static void dismissBykey(String key) {
        if (dialogList.get(key) != null) {
            try {
                dialogList.get(key).dismiss();
            } catch (IllegalArgumentException e) {
            }
            dialogList.remove(key);
        }
    }

    /**
     * True only when a dialog is registered under the key and is on screen now. Several show
     * methods use this as a single-instance guard.
     */
    public static boolean isShowing(String key) {
        return dialogList.get(key) != null && dialogList.get(key).isShowing();
    }

    /**
     * Forwards a config refresh to each registered RedPacketDialog; dialogs of any other type are
     * skipped.
     */
    public static void refreshConfig() {
        for (String key : dialogList.keySet()) {
            Dialog dialog = dialogList.get(key);
            if (dialog instanceof RedPacketDialog) {
                ((RedPacketDialog) dialog).refreshConfig();
            }
        }
    }

    //红包弹窗
    public static RedPacketDialog redPacketDialog;
    /**
     * Registry key for the unopened red-packet popup. showNewRedBagOpenedDialog dismisses by this
     * key so the two popups never stack.
     */
    public static String NEW_RED_BAG_KEY = "showNewRedBagDialog";

    /**
     * Shows the unopened red-packet popup, or caches it while the splash flag is set, then wires
     * its buttons and refreshes its artwork from the server. closeCallback runs when the dialog
     * reports it has closed. isDelay is passed straight to RedPacketDialog.show.
     */
    public static void showNewRedBagDialog(final Context ctx, final Runnable closeCallback, View bottomView, boolean isDelay) {
        // Returns early when a popup under this key is already on screen. A popup that is only
        // cached is not showing, so a repeat call during splash replaces it through addDialog.
        if (isShowing(NEW_RED_BAG_KEY)) {
            return;
        }
        final RedPacketDialog dialog = new RedPacketDialog(ctx, R.style.DialogNoFrame, bottomView);
        // The popup is registered before content is set or shown, so dismissBykey and
        // refreshConfig can reach it even in the cached, unshown case.
        addDialog(NEW_RED_BAG_KEY, dialog);
        dialog.setContentView(R.layout.popup_redbag);
        // While the splash flag is set the popup is created but not shown; it is stored in
        // redPacketDialog, and the show-time log entry is skipped.
        if (!MyApp.isSplash) {
            AppUtil.dataLog(AppDataLogCode.newRedPacketShowLog);
            dialog.show(isDelay);
        } else {
            L.i("DialogUtils", "cache dialog without show");
            redPacketDialog = dialog;
        }
        // Back key and outside taps cannot close the popup; only the handlers below call close.
        dialog.setCancelable(false);
        AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_74YMAQOPHO_3YDR1ODLUF);
        final ImageView img = (ImageView) dialog.findViewById(R.id.redpacket_bg);

        // The isTiShen flag picks the kind of open button: a plain ImageView with a code-driven
        // pulse, or an SVGA animation with the server-configured background.
        if (ConstString.isTiShen) {
            final ImageView openView = (ImageView) dialog.findViewById(R.id.redbag_open);

            // Both scale axes run 0.9 to 1.1 and back to 0.9 over the set's 1000 ms, linearly and
            // forever, so the button pulses once per second until cancelled.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(openView, "scaleX", 0.9f, 1.1f, 0.9f);
            animator1.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(openView, "scaleY", 0.9f, 1.1f, 0.9f);
            animator2.setRepeatCount(ValueAnimator.INFINITE);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(1000);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(animator1, animator2);
            animatorSet.start();
            // The animation repeats infinitely, so it is cancelled on any dismissal to stop it
            // together with the dialog.
            dialog.setOnDismissListener(dialog1 -> animatorSet.cancel());
            // On close the popup is unregistered first, then closeCallback runs. There is no null
            // check here, so callers of this branch must pass a non-null Runnable.
            dialog.setClosedCallBack(() -> {
                dismissBykey(NEW_RED_BAG_KEY);
                closeCallback.run();
            });
            // The open button closes the popup and starts the login flow through getLoginType with
            // type "3"; the background image below does the same.
            openView.setOnClickListener(view -> {
                dialog.close();
                AppUtil.getLoginType(ctx, "3", false);
                AppUtil.dataLog("SBW7XCDFXT 74YMAQOPHO UAA9RRPKS5");
            });

        } else {
            final SVGAImageView openView = (SVGAImageView) dialog.findViewById(R.id.redbag_open);
            String iconUrl = "DT_UIFX_KaiHongBao.svga";
            SVGALoader.loadRX(ctx, openView, iconUrl);
            // Uses the cached config's image at once when one exists; the request at the end of
            // the method may replace it with fresher art.
            if (redPacketConfig != null) {
                showImage(ctx, R.drawable.redbag_bg, redPacketConfig.iconUrl, img);
            }

            // Same close sequence as the other branch, plus stopping the SVGA animation and
            // clearing it before the caller's callback runs.
            dialog.setClosedCallBack(() -> {
                dismissBykey(NEW_RED_BAG_KEY);
                openView.stopAnimation(true);
                closeCallback.run();
            });
            openView.setOnClickListener(view -> {
                dialog.close();
                AppUtil.getLoginType(ctx, "3", false);
                AppUtil.dataLog("SBW7XCDFXT 74YMAQOPHO UAA9RRPKS5");
            });
        }

        // Tapping the background artwork acts exactly like the open button.
        img.setOnClickListener(view -> {
            dialog.close();
            AppUtil.getLoginType(ctx, "3", false);
            AppUtil.dataLog("SBW7XCDFXT 74YMAQOPHO UAA9RRPKS5");
        });
        // In walk mode the secondary button gets a different label; its behaviour below is
        // unchanged.
        if (ConstString.isWalk()) {
            ((TextView) dialog.findViewById(R.id.popup_play_first)).setText(R.string.step_moment);
        }
        // The secondary button only closes the popup, without starting login.
        dialog.findViewById(R.id.popup_play_first).setOnClickListener(view -> {
            AppUtil.dataLog("SBW7XCDFXT 74YMAQOPHO X6SNCFR2C8");
            dialog.close();
        });

        // The config request needs the user id. Without user info the popup keeps the cached or
        // default artwork and no request is sent.
        final UserInfoDataBean bean = DataMgr.getInstance().getUserInfoData();
        if (bean == null) {
            return;
        }
        // The config URL is formatted from the app id, a fixed 0 and the user id, in the order the
        // format string expects.
        String url = String.format(AppApi.redpacketConfigUrl,//
                GameConfig.appid, 0, bean.userId);
        L.d("HttpMgr", "" + url);
        HttpMgr.getInstance().get(url, new HttpMgr.ParamRunnable<String>() {
            @Override
            public void didReceiveMsg(int taskCount, String... param) {
                // taskCount 0 is taken as success and param[0] as the response body. Only errCode
                // 0 replaces the shared config and reloads the background image.
                if (taskCount == 0) {
                    RedPacketConfigResultBean dataBean = GjsonUtil.fromJson(param[0], RedPacketConfigResultBean.class);
                    if (dataBean.getErrCode() == 0) {
                        redPacketConfig = dataBean.data;
                        showImage(ctx, R.drawable.redbag_bg, redPacketConfig.iconUrl, img);
                    }
                }
            }
        });
    }

    /**
     * Loads a remote image into the view, showing errId if the load fails. Glide is bound to the
     * application context, so the request is not tied to an activity's lifecycle. A null context
     * does nothing; IllegalArgumentException or NullPointerException from the load is logged and
     * sent to the crash reporter instead of propagating.
     */
    private static void showImage(Context ctx, int errId, String iconUrl, ImageView imageView) {
        if (ctx != null) {
            try {
                Glide.with(ctx.getApplicationContext()).load(iconUrl).error(errId).crossFade().into(imageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            } catch (NullPointerException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Registry key for the open-hall popup.
     */
    public static String OPEN_HALL_DIALOG_KEY = "showOpenHallDialog";

    /**
     * Shows the open-hall popup at most once per install, unless it is already on screen. The
     * persisted flag is set only by the close button; closeCallback, when given, runs on every
     * dismissal.
     */
    public static void showOpenHallDialog(final Context ctx, final Runnable closeCallback) {
        if (isShowing(OPEN_HALL_DIALOG_KEY)) {
            return;
        }
        // This flag becomes true only when the close button is pressed. The dialog stays
        // cancelable by the back key, and a back-key dismissal leaves the flag false, so the popup
        // can appear again later.
        if (PrefUtils.getIsShowOpenHall(ctx, false)) {
            return;
        }
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoBg);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.popup_new_open_hall, null);
        builder.setView(view);
        final View closeButton = view.findViewById(R.id.popup_btn);

        final AlertDialog dialog = builder.show();
        // Global on-screen flag for other code to read; it is set true here and false in the
        // dismiss listener, whatever closes the dialog.
        GlobalData.openHallDialogIsShowing = true;
        AppUtil.dataLog(AppDataLogCode.WDT00Y4HF_JDQAMELRKW_FUCS9A9NPK);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.closeDialog(dialog);
                PrefUtils.setIsShowOpenHall(ctx, true);
            }
        });

        // On every dismissal the on-screen flag is cleared. When a callback was supplied,
        // isShowOpenHallDialog is also reset, except in guider new mode, and then the callback
        // runs. With no callback, isShowOpenHallDialog is left as it was.
        dialog.setOnDismissListener(dialog1 -> {
            GlobalData.openHallDialogIsShowing = false;
            if (closeCallback != null) {
                if (!VisitorAndGuiderMode.isGuiderNewMode()) {
                    GlobalData.isShowOpenHallDialog = false;
                }
                closeCallback.run();
            }
        });
        // A transparent window background leaves only the inflated layout's own shape visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        // Registered only after show(); on the early-return paths above nothing is registered.
        addDialog(OPEN_HALL_DIALOG_KEY, dialog);
    }

    //开过红包弹窗
    public static String NEW_RED_BAG_OPENED_KEY = "showNewRedBagOpenedDialog";

    /**
     * Shows the already-opened red-packet popup with the reward amount and unit, closes the
     * unopened popup, and refreshes the values from the server. okCallback runs when the open
     * button is pressed and may be null.
     */
    public static void showNewRedBagOpenedDialog(final Context ctx, final Runnable okCallback, View bottomView) {
        if (isShowing(NEW_RED_BAG_OPENED_KEY)) {
            return;
        }
        RedPacketDialog dialog = new RedPacketDialog(ctx, R.style.DialogNoFrame, bottomView, true);
        // If setting the layout throws NullPointerException, the error is reported and the method
        // returns before anything is shown or registered.
        try {
            dialog.setContentView(R.layout.popup_redbag_login_in);
        } catch (NullPointerException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return;
        }
        // The popup animates the card view, blocks the back key, and is shown with the delay flag
        // set before it is registered.
        dialog.setAniView(R.id.redbag_layout);
        dialog.setPreventKeyBack(true);
        dialog.show(true);
        addDialog(NEW_RED_BAG_OPENED_KEY, dialog);
        AppUtil.dataLog(AppDataLogCode.WDT00Y4HF_JDQAMELRKW_WKPW3K7ELP);

        View view = dialog.getCurrentView();
        // Clears any click listener on the root view, so taps outside the open button do nothing.
        view.setOnClickListener(null);
        final TextView obtain = (TextView) view.findViewById(R.id.popup_text);
        final TextView unit = (TextView) view.findViewById(R.id.popup_unit);
        final ImageView img = (ImageView) view.findViewById(R.id.redpacket_bg);
        final View openButton = view.findViewById(R.id.redbag_open);

        // In TiShen mode the unit label is hidden but keeps its space (INVISIBLE, not GONE), so
        // the layout does not shift.
        if (ConstString.isTiShen) {
            unit.setVisibility(View.INVISIBLE);
        }

        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide flag is cleared before the caller's callback runs, so that callback
                // sees it as false. The popup itself is not closed here.
                Guide.getInst().guide = false;
                if (okCallback != null) {
                    okCallback.run();
                }
                AppUtil.dataLog("SBW7XCDFXT 51DJSDBB20 UZ5MMJAIDX");
            }
        });
        // Closes the unopened red-packet popup now that the opened one is up, so only one
        // red-packet popup is on screen.
        dismissBykey(NEW_RED_BAG_KEY);

        // Fills amount, unit and background from the cached config first. Example: rewardMoney 0.3
        // with a desc of the currency unit shows "0.3" next to it until the request below returns.
        if (redPacketConfig != null) {
            obtain.setText(redPacketConfig.rewardMoney + "");
            unit.setText(redPacketConfig.desc);
            showImage(ctx, R.drawable.redbag_bg_logined, redPacketConfig.backGroundUrl, img);
        }

        AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_51DJSDBB20_C0D5XJ0MD9);
        final UserInfoDataBean bean = DataMgr.getInstance().getUserInfoData();
        if (bean == null) {
            return;
        }
        String url = String.format(AppApi.redpacketConfigUrl,//
                GameConfig.appid, 0, bean.userId);
        L.d("HttpMgr", "" + url);
        // The request callback reaches the context only through this weak reference, so a pending
        // response does not keep the context alive; the image load is skipped if the context has
        // been collected.
        final WeakReference<Context> ctx1 = new WeakReference<>(ctx);
        HttpMgr.getInstance().get(url, new HttpMgr.ParamRunnable<String>() {
            @Override
            public void didReceiveMsg(int taskCount, String... param) {
                // Same success rule as the unopened popup: taskCount 0 and errCode 0. A null data
                // object leaves the labels as they were.
                if (taskCount == 0) {
                    Gson gson = new Gson();
                    RedPacketConfigResultBean dataBean = GjsonUtil.fromJson(param[0], RedPacketConfigResultBean.class);
                    if (dataBean.getErrCode() == 0) {
                        redPacketConfig = dataBean.data;
                        if (redPacketConfig != null) {
                            obtain.setText(redPacketConfig.rewardMoney + "");
                            unit.setText(redPacketConfig.desc);
                            // The weak reference may have been cleared while the request was in
                            // flight; in that case the text is still updated but the image is not
                            // loaded.
                            if (ctx1 != null && ctx1.get() != null) {
                                showImage(ctx1.get(), R.drawable.redbag_bg_logined, redPacketConfig.backGroundUrl, img);
                            }
                        }
                    }
                }
            }
        });
    }

    //分享好友红包弹窗
    public static void showFriendRedBagDialog(Context ctx, final Runnable okCallback, final Runnable closeCallback) {
        // Shows the share-a-friend red-packet popup. The open and close buttons both close it
        // first, then run their own optional callback. It is registered under its own key, so a
        // repeat call replaces the earlier one.
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.popup_redbag_share, null);
        builder.setView(view);
        View openButton = view.findViewById(R.id.redbag_open);
        View closeButton = view.findViewById(R.id.popup_close);

        final AlertDialog dialog = builder.show();

        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(dialog);
                if (okCallback != null) {
                    okCallback.run();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(dialog);
                if (closeCallback != null) {
                    closeCallback.run();
                }
            }
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The registry key here is the method name, not a shared constant.
        addDialog("showFriendRedBagDialog", dialog);
    }

    //分享好友开过红包弹窗
    public static void showFriendRedBagOpenedDialog(Context ctx, final Runnable okCallback, final Runnable closeCallback) {
        // Shows the share-a-friend popup for a red packet already opened, with the same button
        // pattern as showFriendRedBagDialog.
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        final View view = inflater.inflate(R.layout.popup_redbag_share_opened, null);
        builder.setView(view);
        final View openButton = view.findViewById(R.id.redbag_open);
        final View closeButton = view.findViewById(R.id.popup_close);

        final AlertDialog dialog = builder.show();

        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(dialog);
                if (okCallback != null) {
                    okCallback.run();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(dialog);
                if (closeCallback != null) {
                    closeCallback.run();
                }
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Registered under the opened red-packet key, so this popup and showNewRedBagOpenedDialog
        // replace each other instead of stacking.
        addDialog(NEW_RED_BAG_OPENED_KEY, dialog);
    }

    /**
     * Layout selectors for showMakeMoneyDialog. Values 0 to 3 each map to one layout; any other
     * value makes the method return without showing anything.
     */
    public static final int DIALOG_MAKE_MONEY_0 = 0;
    public static final int DIALOG_MAKE_MONEY_1 = 1;
    public static final int DIALOG_MAKE_MONEY_2 = 2;
    public static final int DIALOG_MAKE_MONEY_3 = 3;
    //阻挡提示弹窗
    public static void showMakeMoneyDialog(final Context ctx, int type, final Runnable okCallback) {
        // Same as the four-argument form with no HallModuleEvent on dismiss.
        showMakeMoneyDialog(ctx, type, okCallback, false);
    }

    /**
     * Shows a blocking hint popup that closes itself after a five-second countdown or when its
     * button is pressed; either way okCallback runs once. With event true, a HallModuleEvent is
     * posted whenever the dialog is dismissed.
     */
    public static void showMakeMoneyDialog(final Context ctx, int type, final Runnable okCallback, final boolean event) {
        int id;
        switch (type) {
            case DIALOG_MAKE_MONEY_0:
                id = R.layout.popup_help_make_money;
                break;
            case DIALOG_MAKE_MONEY_1:
                id = R.layout.popup_help_make_money1;
                break;
            case DIALOG_MAKE_MONEY_2:
                id = R.layout.popup_help_make_money2;
                break;
            case DIALOG_MAKE_MONEY_3:
                id = R.layout.popup_help_make_money3;
                break;
            default:
                return;
        }

        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(id, null);
        builder.setView(view);
        final View closeButton = view.findViewById(R.id.help_open);
        final TextView txtView = (TextView) view.findViewById(R.id.help_makemoney_count);
        // In TiShen mode, types 0 and 3 strip the literal "赚钱" from the action label; every other
        // type keeps the layout text.
        if (ConstString.isTiShen && (type == DIALOG_MAKE_MONEY_0 || type == DIALOG_MAKE_MONEY_3)) {
            TextView actionTxtView = (TextView) view.findViewById(R.id.action_get_money);
            final String actionText = actionTxtView.getText().toString();
            actionTxtView.setText(actionText.replace("赚钱", ""));
        }

        final AlertDialog dialog = builder.show();

        // Pressing the button dismisses the dialog, and the dismiss listener cancels the timer, so
        // onFinish cannot run okCallback a second time.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(dialog);
                if (okCallback != null) {
                    okCallback.run();
                }
            }
        });

        // Counts down 5000 ms in 1000 ms steps. Each tick shows whole seconds left by integer
        // division, e.g. 3400 ms left shows "3". When it finishes, the dialog closes and
        // okCallback runs, just as if the button had been pressed.
        final CountDownTimer timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtView.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                closeDialog(dialog);
                if (okCallback != null) {
                    okCallback.run();
                }

            }
        };
        timer.start();
        // Any dismissal, whether by button, timer, back key or replacement in addDialog, cancels
        // the timer. Only then is the optional event posted.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timer.cancel();
                if (event) EventBus.getDefault().post(HallModuleEvent.getInstance());
            }
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // All four types share one key, so a new hint replaces an older one still on screen.
        addDialog("showMakeMoneyDialog", dialog);
    }

    //验证码输入框弹窗
    public static View showVerifyCodeDialog(Context ctx, final Runnable okCallback) {
        // Shows the verification-code input and returns its inflated view, so the caller can read
        // the entered code. The OK button is optional in the layout; when present it closes the
        // dialog and runs okCallback.
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        final View view = inflater.inflate(R.layout.verify_code_input, null);
        builder.setView(view);
        final View closeButton = view.findViewById(R.id.btn_ok);

        final AlertDialog dialog = builder.show();
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog(dialog);
                    if (okCallback != null) {
                        okCallback.run();
                    }
                }
            });
        }
        // The dialog is stored as the view's tag, so a caller holding only the returned view can
        // still close it.
        view.setTag(dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        addDialog("showVerifyCodeDialog", dialog);
        return view;
    }

    //提示框
    public static View showTipsDialog(Context ctx, int tipsType, String content, final Runnable okCallback) {
        // Same as the five-argument form with no callback for the second button.
        return showTipsDialog(ctx, tipsType, content, okCallback, null);
    }

    /**
     * Shows a two-button tip popup that cannot be cancelled. The leave button runs okCallback and
     * the back button runs secondOkCallBack, each after closing. Returns the inflated view with
     * the dialog as its tag, or null when the dialog could not be shown.
     */
    public static View showTipsDialog(final Context ctx, int tipsType, String content, final Runnable okCallback, final Runnable secondOkCallBack) {
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        final View view = inflater.inflate(R.layout.dialog_tips, null);
        builder.setView(view);
        TextView btnLeave = view.findViewById(R.id.tv_leave);
        TextView btnBack = view.findViewById(R.id.tv_back);
        TextView tvTitle = view.findViewById(R.id.temp);
        TextView tvContent = view.findViewById(R.id.tv_content);
        // tipsType 0 ignores the given content and uses the cancel-bind-phone string, with its own
        // button labels and colours set below.
        if (tipsType == 0) {
            content = ctx.getString(R.string.cancel_bind_phone);
        }
        // Content with exactly one line break is split into title and body: "Title\nBody" fills
        // both views. Any other content, such as "A\nB\nC" or text with no break, goes wholly into
        // the title and the body view is hidden. Empty content leaves the layout's own text.
        if (!TextUtils.isEmpty(content)) {
            String[] contents = content.split("\n");
            if (contents.length == 2) {
                tvTitle.setText(contents[0]);
                tvContent.setText(contents[1]);
            } else {
                tvTitle.setText(content);
                tvContent.setVisibility(View.GONE);
            }
        }
        if (tipsType == 0) {
            btnLeave.setText(ctx.getString(R.string.button_cancel_text));
            btnBack.setText(ctx.getString(R.string.continue_register));
            tvTitle.setTextColor(ContextCompat.getColor(ctx, R.color.ff5a5a));
            tvContent.setTextColor(ContextCompat.getColor(ctx, R.color.c_6dd6d6));
        }
        AlertDialog dialog = null;
        try {
            // The popup is shown only for an Activity that is not destroyed. Any other context, a
            // destroyed activity or BadTokenException returns null, and nothing is registered.
            if (ctx instanceof Activity && !((Activity) ctx).isDestroyed()) {
                dialog = builder.show();
            }
        } catch (WindowManager.BadTokenException e) {
            return null;
        }
        if (dialog == null) {
            return null;
        }
        // The leave button is null-checked, but the back button below is not, so the layout must
        // contain tv_back.
        if (btnLeave != null) {
            final AlertDialog finalDialog = dialog;
            btnLeave.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog(finalDialog);
                    if (okCallback != null) {
                        okCallback.run();
                    }
                }
            });
        }
        final AlertDialog finalDialog = dialog;
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(finalDialog);
                if (secondOkCallBack != null) {
                    secondOkCallBack.run();
                }
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R 1W50LPX46D");
            }
        });
        view.setTag(dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Every tip shares this one key, so a new tip replaces one still on screen.
        addDialog("showTipsDialoGg", dialog);
        return view;
    }

    /**
     * Shows the privacy-policy consent popup at 90% of screen width. The two links open the user
     * agreement and privacy policy in a web view; agree closes and runs okCallback; disagree
     * records the refusal and ends the process. Returns the inflated view with the dialog as its
     * tag.
     */
    public static View showPrivacyPolicyDialog(final Context ctx, final Runnable okCallback) {
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        final View view = inflater.inflate(R.layout.dialog_privacy_policy, null);
        builder.setView(view);
        View btnDisagreeView = view.findViewById(R.id.tv_disagree);
        View btnAgreeView = view.findViewById(R.id.tv_agree);
        TextView tvPrivacyPolicyAgreement = view.findViewById(R.id.tv_privacy_policy_agreement);
        TextView tvPrivacyPolicy = view.findViewById(R.id.tv_privacy_policy);
        AlertDialog dialog = builder.show();
        // Width is changed after show(), once the dialog's window is attached.
        setDialogMatchParent(dialog);
        tvPrivacyPolicyAgreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openWebWiew(ctx, GameConfig.userAgreementUrl, ctx.getString(R.string.title_useragreement));
            }
        });
        tvPrivacyPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openWebWiew(ctx, GameConfig.privacyPolicyUrl, ctx.getString(R.string.title_privacyPolicy));
            }
        });
        if (btnAgreeView != null) {
            btnAgreeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog(dialog);
                    if (okCallback != null) {
                        okCallback.run();
                    }
                }
            });
        }
        // Disagreeing writes false to the privacy-popup preference, closes the dialog, and exits
        // the process through System.exit(0).
        btnDisagreeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.setIsShowPrivacyPolicyDialog(ctx, false);
                closeDialog(dialog);
                System.exit(0);
            }
        });
        view.setTag(dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        addDialog("showPrivacyPolicyDialog", dialog);
        return view;
    }

    /**
     * Sets the dialog window's width to 90% of the default display width, truncated to int; e.g.
     * 1080 px gives 972 px. Height and other window attributes are left unchanged. The display
     * comes from the application context, not from the dialog's own context.
     */
    public static void setDialogMatchParent(Dialog dialog) {
        Window window = dialog.getWindow();
        Display d = ((WindowManager) MyApp.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams windowLp = window.getAttributes();
        windowLp.width = (int) (d.getWidth() * 0.9); // 设置dialog宽度为屏幕的90%

        window.setAttributes(windowLp);
    }

    /**
     * Delegates with testTime 0, meaning the spinner stays until it is hidden or replaced.
     */
    public static Dialog showLoading(final Context ctx) {
        return showLoading(ctx, 0);
    }

    /**
     * Returns null when called off the main thread or when the window token is invalid; otherwise
     * returns the shown spinner, registered under "showLoading".
     */
    @Nullable
    public static Dialog showLoading(final Context ctx, long testTime) {
        // Only the main looper may show the spinner; calls from any other thread return null
        // without showing anything.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return null;
        }
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.popup_loading, null);
        builder.setView(view);
        AlertDialog dialog;
        try {
            dialog = builder.show();
        } catch (WindowManager.BadTokenException e) {
            return null;
        }
        // Saved before registration so hideLoading can reach this spinner even after another
        // dialog takes its registry key.
        mLoadingDialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        // A positive testTime closes the spinner after that many milliseconds through a Handler on
        // the calling (main) looper; 0 or less never closes it automatically.
        if (testTime > 0) {
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    closeDialog(dialog);
                }
            }, testTime);
        }

        // A new spinner replaces any dialog registered under "showLoading", including one from
        // showWaiting.
        addDialog("showLoading", dialog);
        return dialog;
    }

    /**
     * Shows the login waiting spinner, only for a live Activity, with optional auto-close after
     * testTime ms. It is registered under the same "showLoading" key as showLoading, so each of
     * the two replaces the other.
     */
    public static Dialog showWaiting(final Context ctx, long testTime) {
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoBg);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.popup_waiting, null);
        builder.setView(view);
        AlertDialog dialog = null;
        try {
            if (ctx instanceof Activity && !((Activity) ctx).isDestroyed()) {
                dialog = builder.show();
            }
        } catch (WindowManager.BadTokenException e) {
            // dialog is still null when show() throws, so this returns null just as the check
            // below does.
            return dialog;
        }
        if (dialog == null) {
            return null;
        }
        // Saved for hideLoginLoading before registration.
        mLoginLoadingDialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        if (testTime > 0) {
            final AlertDialog finalDialog = dialog;
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    closeDialog(finalDialog);
                }
            }, testTime);
        }

        addDialog("showLoading", dialog);
        return dialog;
    }

    /**
     * Shows a "+amount" red-packet notice with a local GIF and closes it after showTime ms when
     * showTime is positive; 0 or less leaves it up. Returns null when the window token is invalid.
     */
    public static Dialog showObtainRedPacket(final Context ctx, String redPacket, long showTime) {
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoBg);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.my_redpackdialog_layout, null);
        ImageView imageView = view.findViewById(R.id.iv_bg);
        TextView textView = view.findViewById(R.id.my_redpackdialog_tv);
        // The amount is placed between a plus sign and a fixed suffix, e.g. "5" shows "+5红包券".
        textView.setText("+" + redPacket + "红包券");
        GlideLoader.getInstance().loadLocalGif(R.drawable.gif_ic_get_ticket, imageView, null);
        builder.setView(view);
        AlertDialog dialog;
        try {
            dialog = builder.show();
        } catch (WindowManager.BadTokenException e) {
            return null;
        }
        dialog.setCanceledOnTouchOutside(false);
        if (showTime > 0) {
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    closeDialog(dialog);
                }
            }, showTime);
        }

        // Has its own key, so it does not replace a loading spinner.
        addDialog("showObtainRedPacket", dialog);
        return dialog;
    }

    /**
     * Closes the last showLoading spinner. Repeat calls are harmless because closeDialog skips
     * dialogs that are not showing.
     */
    public static void hideLoading() {
        if (mLoadingDialog != null) {
            closeDialog(mLoadingDialog);
        }
    }

    /**
     * Closes the last showWaiting spinner, with the same repeat-call behaviour as hideLoading.
     */
    public static void hideLoginLoading() {
        if (mLoginLoadingDialog != null) {
            closeDialog(mLoginLoadingDialog);
        }
    }

    /**
     * 弹出提示框
     */
    public static View showTip(final Context ctx, String content) {
        // Shows a one-button message popup and returns its view, or null when the window token is
        // invalid. The button only closes the dialog.
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        final View view = inflater.inflate(R.layout.popup_tip, null);
        builder.setView(view);
        AlertDialog dialog;
        try {
            dialog = builder.show();
        } catch (WindowManager.BadTokenException e) {
            return null;
        }
        dialog.setCanceledOnTouchOutside(false);


        final View closeButton = view.findViewById(R.id.popup_i_know);
        final TextView textView = (TextView) view.findViewById(R.id.popup_text);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(dialog);
            }
        });

        // Concatenating with "" turns a null content into the text "null".
        textView.setText(content + "");

        // All simple tips share this key, so a new one replaces the previous one.
        addDialog("showTip", dialog);

        return view;
    }

    /**
     * 更新弹窗的 key
     */
    public static String UPDATE = "showUpdate";

    /**
     * 弹出更新弹窗
     *
     * @param updateCallBack -1 不弹窗; 0 立即更新; 1 跳过; 2 非强制更新时点立即更新后关闭
     */
    @SuppressLint("HandlerLeak")
    public static View showUpdate(final Context ctx, final HttpMgr.ParamRunnable<String> updateCallBack, UpdateResultBean.DataBean dataBean, Update.EntryType entryType) {

        // Nothing is shown, and the callback gets -1, when there is no update data, when
        // Util.compareVersion on the fixed version and the offered version returns false, or when
        // the update is not forced and the entry point is the splash screen.
        if (dataBean == null || !Util.compareVersion("2.30.0", dataBean.getUpdateVer()) || (!dataBean.isIsForce() && Update.EntryType.splash == entryType)) {
            if (updateCallBack != null) {
                updateCallBack.didReceiveMsg(-1);
            }
            return null;
        }
        // The key is captured so the dismiss listener can check the registry still holds this
        // exact dialog.
        final String dialogKey = UPDATE;
        AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 18LQZ4GIPR");
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        final View view = inflater.inflate(R.layout.popup_update, null);
        builder.setView(view);
        AlertDialog dialog;
        try {
            // If show() throws BadTokenException, null is returned without calling the callback.
            dialog = builder.show();
        } catch (WindowManager.BadTokenException e) {
            return null;
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final TextView updateContent = view.findViewById(R.id.update_content);
        final View updateJumpBtn = view.findViewById(R.id.update_jump_btn);
        final View updateRightNowBtn = view.findViewById(R.id.update_right_now_btn);
        final TextView updateVersion = view.findViewById(R.id.update_version);
        final View updateNoWifiTip = view.findViewById(R.id.update_no_wifi_tip);
        final View updateForceTip = view.findViewById(R.id.update_force_tip);
        updateVersion.setText("V" + dataBean.getUpdateVer());
        try {
            // From API 24 the notice HTML is parsed in compact mode; older versions use the
            // one-argument form. Any exception leaves the layout's default text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                updateContent.setText(Html.fromHtml(dataBean.getNotice(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                updateContent.setText(Html.fromHtml(dataBean.getNotice()));
            }
        } catch (Exception e) {

        }
        final boolean isForce = dataBean.isIsForce();
        // Skip button: clears the stored update info. For an optional update it closes the popup,
        // posts ShareSignBean(false) and reports 1. For a forced update it calls System.exit(0),
        // which ends the process.
        updateJumpBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.setVersionUpdateInfo(ctx, "");
                if (!isForce) {
                    closeDialog(dialog);
                    EventBus.getDefault().post(new ShareSignBean(false));
                    if (updateCallBack != null) {
                        updateCallBack.didReceiveMsg(1);
                    }
                } else {
                    System.exit(0);
                    AppManager.finishAllActivity();
                }
            }
        });
        if (isForce) {
            updateForceTip.setVisibility(View.VISIBLE);
        } else {
            updateForceTip.setVisibility(View.GONE);
        }
        // Update-now button: always posts ShareSignBean(false), clears the stored info and reports
        // 0. An optional update is then closed and reports 2 as well; a forced one stays on
        // screen.
        updateRightNowBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ShareSignBean(false));
                PrefUtils.setVersionUpdateInfo(ctx, "");
                if (updateCallBack != null) {
                    updateCallBack.didReceiveMsg(0);
                }
                if (!isForce) {
                    closeDialog(dialog);
                    if (updateCallBack != null) {
                        updateCallBack.didReceiveMsg(2);
                    }
                }
            }
        });

        // Returning true consumes every key, including back, so only the two buttons can close the
        // popup.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                return true;
            }
        });
        // Stops any poll left by an earlier update popup before this one installs its own handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Poll that reruns every second while it is running: it schedules the next message through
        // whatever handler the static field holds at that moment and shows the no-Wi-Fi tip
        // whenever Wi-Fi is not connected. The no-argument Handler binds to the calling thread's
        // looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (DialogUtils.handler != null) {
                    DialogUtils.handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    L.d("handler", "show update null");
                }
                if (NetworkUtils.isWifiConnected(ctx)) {
                    updateNoWifiTip.setVisibility(View.GONE);
                } else {
                    updateNoWifiTip.setVisibility(View.VISIBLE);
                }
            }
        };
        handler.sendEmptyMessageDelayed(1, 1000);
        // Keeps this popup's own handler so the dismiss listener can tell whether a later
        // showUpdate has replaced the static one.
        final Handler pollHandler = handler;

        // On any dismissal: clears the alert preference, stops polling only if the static handler
        // is still this popup's, removes the registry entry only if it still maps to this dialog,
        // then shows the home popup for the current tab.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PrefUtils.setIsShowAlert(ctx, false);
                if (handler != null && handler == pollHandler) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                // The identity check keeps a newer update popup registered under the same key from
                // being dismissed by this older one's listener.
                if (dialogList.get(dialogKey) == dialog) {
                    DialogUtils.dismissBykey(dialogKey);
                }
                HomePopup.getInstance().show(HomeActivity.mCurPosition);
            }
        });

        addDialog(dialogKey, dialog);
        return view;
    }

    /**
     * Null-safe dismiss that acts only on dialogs still showing, so double closes and hide calls
     * after a dismissal do nothing. IllegalArgumentException from a window that is no longer
     * attached is swallowed.
     */
    static void closeDialog(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }

    /**
     * 显示领取红包弹窗
     */
    public static View showRedPacketObtain(final Context ctx) {
        // Shows the red-packet obtained popup with no buttons wired and returns its view with the
        // dialog as its tag; the caller attaches the handlers and closes it.
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        final View view = inflater.inflate(R.layout.popup_redpacket_obtain, null);
        builder.setView(view);

        AlertDialog dialog = builder.show();
        view.setTag(dialog);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        addDialog("showRedPacketObtain", dialog);
        return view;
    }

    /**
     * 滑动验证弹窗
     */
    public static View showVerifyCodeSeekBarDialog(final Context ctx, final Runnable okCallback) {
        // Shows a slider check. The user drags seekBar1 and seekBar mirrors its progress.
        // Releasing within the accepted window shows the verified state and, after 2000 ms, closes
        // the dialog and runs okCallback; any other release resets the slider to 0.
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoBg);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        final View view = inflater.inflate(R.layout.verify_code_input_seek, null);
        builder.setView(view);
        final View verifyState = view.findViewById(R.id.verify_state);
        final SeekBar seekBar = view.findViewById(R.id.seek_bar);
        final SeekBar seekBar1 = view.findViewById(R.id.seek_bar1);
        final AlertDialog dialog = builder.show();
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean fromUser) {
                // Copies the dragged bar's progress to the display bar on every change, including
                // the reset to 0 below.
                seekBar.setProgress(seekBar1.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The parameter here is the dragged bar, not the outer display bar. Only progress
                // strictly between 60 and 70 passes: 65 succeeds, while 60 and 70 both reset.
                if (seekBar.getProgress() > 60 && seekBar.getProgress() < 70) {
                    verifyState.setVisibility(View.VISIBLE);
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            closeDialog(dialog);
                            if (okCallback != null) {
                                okCallback.run();
                            }
                        }
                    }, 2000);

                } else {
                    // Resetting the dragged bar also zeroes the display bar through
                    // onProgressChanged above.
                    seekBar.setProgress(0);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        addDialog("showVerifyCodeSeekBarDialog", dialog);
        return view;
    }

    public static void showTextDialog(final Context ctx, String text, final Runnable okCallback) {
        // Same as the four-argument form with no HallModuleEvent.
        showTextDialog(ctx, text, okCallback, false);
    }

    /**
     * Shows a text popup with one button that cannot be cancelled. The button closes it, runs
     * okCallback, and posts HallModuleEvent when event is true. This popup is not added to the
     * registry.
     */
    public static void showTextDialog(final Context ctx, String text, final Runnable okCallback, final boolean event) {
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.popup_opentype_dialog, null);
        builder.setView(view);
        TextView txt = (TextView) view.findViewById(R.id.txt_content);
        txt.setText(text);
        final View openButton = view.findViewById(R.id.popup_btn);

        final AlertDialog dialog = builder.show();

        openButton.setOnClickListener((View v) -> {
            closeDialog(dialog);
            if (okCallback != null) {
                okCallback.run();
            }
            if (event) EventBus.getDefault().post(HallModuleEvent.getInstance());
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Shows the network-failure popup, which cannot be cancelled. Its button sets both the guest
     * and login failure preferences to 1 and restarts the application.
     */
    public static void showNetFailDialog(final Context ctx) {
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.net_fail, null);
        builder.setView(view);
        final View openButton = view.findViewById(R.id.popup_btn);

        final AlertDialog dialog = builder.show();

        openButton.setOnClickListener((View v) -> {
            closeDialog(dialog);
            PrefUtils.setGuestfial(ctx, 1);
            PrefUtils.setLoginfial(ctx, 1);
            ApkUtils.restartApplication(ctx);
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Shows the copy-WeChat-number popup. Both buttons close it and run okCallback; the go button
     * also launches WeChat, which casts ctx to Activity, so callers must pass an Activity. With
     * event true, any dismissal posts HallModuleEvent.
     */
    public static void showWechatNumDialog(final Context ctx, final Runnable okCallback, final boolean event) {
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.popup_copy_wechat_num, null);
        builder.setView(view);

        final AlertDialog dialog = builder.show();

        view.findViewById(R.id.btn_close).setOnClickListener((View v) -> {
            closeDialog(dialog);
            if (okCallback != null) {
                okCallback.run();
            }
        });
        view.findViewById(R.id.btn_gowechat).setOnClickListener((View v) -> {
            closeDialog(dialog);
            if (okCallback != null) {
                okCallback.run();
            }
            LaunchWeChartApi.getWechatApi((Activity)ctx);
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener((DialogInterface di) -> {
            if (event) EventBus.getDefault().post(HallModuleEvent.getInstance());
        });
    }

    /**
     * 看视频点击领取奖励弹窗
     */
    public static void showVideoRewardDialog(final Context ctx, String rewardType, String rewardContent, final Runnable okCallback) {
        // Shows a full-screen video-reward popup with the reward text on its main button. The
        // close button only closes; the again button closes and runs okCallback, except for the
        // fixed full-stamina message, which turns it into a plain confirm.
        final Dialog dialog = new Dialog(ctx, R.style.rewardDialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        final View view = inflater.inflate(R.layout.popup_video_reward, null);
        dialog.setContentView(view);

        // Screen size comes from the Activity's window manager, so ctx must be an Activity. The
        // view is then set again with a layout size equal to the full screen in pixels.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));

        Button text = (Button) dialog.findViewById(R.id.img_btn1);
        text.setText(rewardContent);
        ImageView img = (ImageView) dialog.findViewById(R.id.img_light);
        ImageView img_bean = (ImageView) dialog.findViewById(R.id.img_bean);
        TextView text_btn = (TextView) dialog.findViewById(R.id.text_btn);
        // In chess and newTtxq modes the text button is hidden; it is null-checked here but not in
        // the red-packet branch below.
        if (ConstString.isChess() || ConstString.isNewTtxq()) {
            if (text_btn != null) {
                text_btn.setVisibility(View.GONE);
            }
        }
        // The "red-packet" reward type also hides the text button and swaps the icon to the coupon
        // image.
        if ("red-packet".equals(rewardType)) {
            text_btn.setVisibility(View.GONE);
            img_bean.setImageResource(R.drawable.reward_coupon);
        }

        View btn_close = dialog.findViewById(R.id.btn_close);
        dialog.show();
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(dialog);
            }
        });
        View btn_again = dialog.findViewById(R.id.btn_again);
        // For this exact content the second button's label becomes "确认", and its click below skips
        // okCallback.
        if ("体力已满".equals(rewardContent)) {
            TextView textView = view.findViewById(R.id.txt_again);
            textView.setText("确认");
        }
        btn_again.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(dialog);
                if (okCallback != null) {
                    if (!"体力已满".equals(rewardContent)) {
                        okCallback.run();
                    }
                }
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the play-one-more popup. Close only closes; again closes and runs okCallback if given.
     * This popup is not registered.
     */
    public static void showPlayOneMoreDialog(final Context ctx, final Runnable okCallback) {
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        final View view = inflater.inflate(R.layout.popup_video_play_one, null);
        builder.setView(view);
        final View btn_close = view.findViewById(R.id.btn_close);
        final AlertDialog dialog = builder.show();
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog(dialog);
            }
        });
        view.findViewById(R.id.btn_again).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog(dialog);
                if (okCallback != null) {
                    okCallback.run();
                }
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Logs the show, then shows the video-confirm popup, with the same close and again wiring as
     * showPlayOneMoreDialog.
     */
    public static void showVideoConfirmDialog(final Context ctx, final Runnable okCallback) {
        AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "0TT7CWMI67");
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        final View view = inflater.inflate(R.layout.popup_video_confirm, null);
        builder.setView(view);
        final View btn_close = view.findViewById(R.id.btn_close);
        final AlertDialog dialog = builder.show();
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog(dialog);
            }
        });
        view.findViewById(R.id.btn_again).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog(dialog);
                if (okCallback != null) {
                    okCallback.run();
                }
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Asks before a download over mobile data, showing the model's size in red. Confirm starts the
     * download and then dismisses; close only dismisses. The popup cannot be cancelled.
     */
    public static void showDownloaderReconfirmDialog(Context ctx, DownloaderEvent event) {
        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
        builder.setView(LayoutInflater.from(ctx).inflate(R.layout.dialog_downloader_reconfirm, null));
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(Html.fromHtml("您当前处于数据流量状态，大约需要加载<font color='#FF0000'>" + event.getModel().getSizeStr() + "</font>资源"));
        dialog.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Downloader.getInstance().download(event.getModel());
                dialog.dismiss();
            }
        });
    }

    /**
     * Registry key for the share-sign popup.
     */
    public static String SHARE_SIGN_KEY = "showShareSign";

    /**
     * Requests the share-sign config and shows the popup only after that request returns.
     * ticketCount, when non-null, overrides the count label. The button closes and runs
     * okCallback; the close icon closes and answers any pending H5 request.
     */
    public static void showShareSign(final Context ctx, final Runnable okCallback, final String ticketCount) {
        AloneHttpRequest.getInst().getShareSignConfig((code, msg, dataBean) -> {
            // Only code 0 with data builds the popup; any other result shows nothing and runs no
            // callback.
            if (code == 0 && dataBean != null) {
                try {
                    // The config arrives as a JSON string in val. Malformed JSON is caught below
                    // and only printed, so no popup appears.
                    ShareSignConfigDataBean jsonBean = GjsonUtil.fromJson(dataBean.val, ShareSignConfigDataBean.class);
                    if (jsonBean != null) {
                        final String dialogKey = SHARE_SIGN_KEY;
                        AlertDialog.Builder builder = new Builder(ctx, R.style.DialogNoFrame);
                        LayoutInflater inflater = LayoutInflater.from(ctx);
                        final View view = inflater.inflate(R.layout.popup_sign_share, null);
                        builder.setView(view);
                        final View shareSignTicketClose = view.findViewById(R.id.popup_share_sign_ticket_close);
                        final TextView shareSignTicketBtn = view.findViewById(R.id.popup_share_sign_ticket_btn);
                        final TextView popupTicketCount = view.findViewById(R.id.popup_ticket_count);
                        if (ticketCount != null) {
                            popupTicketCount.setText(ticketCount + "");
                        }

                        final AlertDialog dialog = builder.show();
                        AppUtil.dataLog(AppDataLogCode.WDT00Y4HF_JDQAMELRKW_WQSCP4WLAS);//分享签到弹窗展示
                        view.setTag(dialog);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        shareSignTicketClose.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unless the H5 test flag is set, closing clears the stored
                                // share-sign result info before the H5 page is answered.
                                if (!sH5CallAppDialogTest) PrefUtils.setShareSignResultInfo(ctx, "");
                                closeDialog(dialog);
                                closeDialogToH5();
                                AppUtil.dataLog("W2KESVB025 Y8IAYFD4B2 WX7NOOI1L7");
                            }
                        });
                        shareSignTicketBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeDialog(dialog);
                                if (okCallback != null) {
                                    okCallback.run();
                                }
                                AppUtil.dataLog("W2KESVB025 Y8IAYFD4B2 FS4LBW2FAC");
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        final TextView popupShareSignTitle = (TextView) view.findViewById(R.id.popup_share_sign_title);
                        final TextView popupShareSignTitle1 = (TextView) view.findViewById(R.id.popup_share_sign_title1);
                        final TextView popupShareSignBtnTip = (TextView) view.findViewById(R.id.popup_share_sign_btn_tip);

                        final ImageView popupShareSignTicketImg = (ImageView) view.findViewById(R.id.popup_share_sign_ticket_img);
                        final TextView popupTicketCountDesc = (TextView) view.findViewById(R.id.popup_ticket_count_desc);

                        // Registered before the remaining texts and images are filled in.
                        addDialog(dialogKey, dialog);
                        L.d("ShareSignBean", "ShareSignConfigDataBean ok");
                        popupShareSignBtnTip.setText(jsonBean.btnText2);
                        popupShareSignTitle.setText(jsonBean.titleText);
                        popupShareSignTitle1.setText(jsonBean.introduction);

                        showImage(ctx, R.drawable.popup_share_sign_ticket, jsonBean.icon, popupShareSignTicketImg);
                        shareSignTicketBtn.setText(jsonBean.btnText1);
                        // A missing desc or an unparsable colour string is caught, leaving the
                        // description with its layout defaults.
                        try {
                            popupTicketCountDesc.setTextColor(Color.parseColor(jsonBean.desc.color));
                            popupTicketCountDesc.setText(jsonBean.desc.text);
                        } catch (Exception e) {
                        }
                    } else {
                        L.d("ShareSignBean", "ShareSignConfigDataBean null");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Picks a random index into the list that differs from numOld, retrying until it does. Returns
     * -1 for a null or empty list and 0 for a one-item list, so a single line is shown without
     * retrying. Example: with 3 items and numOld 1, any draw of 1 is rejected and drawn again;
     * numOld -1 accepts the first draw.
     */
    private static int getContents(List<String> mContentsList, int numOld) {
        if (mContentsList != null) {
            int size = mContentsList.size();
            if (size != 0) {
                if (mContentsList.size() == 1) {
                    return 0;
                }
                int numNew = RandomUtil.integer(0, size - 1);
                if (numNew == numOld) {
                    return getContents(mContentsList, numOld);
                }
                return numNew;
            }
        }
        return -1;
    }

    /**
     * Shows the invite-share popup with a random message, an optional avatar and a pulsing share
     * button, unless the activity is invalid or a popup from this flow is already held in
     * ShareManager.sShareCycleDialog. In either of those cases the H5 caller is answered at once.
     */
    public static void showShareCycleDialog(final Activity context, final BtnShareData data, final List<String> mContentsList, String url) {
        AlertDialog.Builder builder = new Builder(context, R.style.DialogNoFrame);
        builder.setView(View.inflate(context, R.layout.dialog_baseshare_invite_notice, null));
        // The static slot in ShareManager acts as the single-instance guard; only the two buttons
        // wired in addClickShareCycleDialog clear it.
        if (!AppUtil.isValidActivity(context) || ShareManager.sShareCycleDialog != null) {
            closeDialogToH5();
            return;
        }
        ShareManager.sShareCycleDialog = builder.show();
        AppUtil.dataLog(AppDataLogCode.WDT00Y4HF_JDQAMELRKW_1Y8RMOFM3O);
        Dialog dialog = ShareManager.sShareCycleDialog;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // 内容
        TextView mTvContents = dialog.findViewById(R.id.tv_contents);
        TextView mTvChangeContent = dialog.findViewById(R.id.tv_change_content);
        TextView mTvChatContents = dialog.findViewById(R.id.tv_chat_contents);
        ImageView mIvChatAvatar = dialog.findViewById(R.id.iv_chat_avatar);
        Button mBtnOpen = dialog.findViewById(R.id.btn_open);
        //添加微动
        btnBreatheAnimator(mBtnOpen);
        // 默认内容
        int contents = getContents(mContentsList, -1);
        // -1 only for a null or empty list; then the layout's default message stays.
        if (contents != -1) {
            String content = mContentsList.get(contents);
            String str = "false";
            if (Boolean.parseBoolean(str)) {
                content = content.replace("提现", "兑换").replace("提", "兑换");
            }
            mTvContents.setText(content);
            mTvChatContents.setText(content);
        }
        // 图片
        ImageManagerUtils.RoundTransformation roundTransformation = new ImageManagerUtils.RoundTransformation(context, 4);
        // 默认头像
        if (!StringUtils.isEmpty(url)) {
            // The avatar is loaded with corners rounded by 4; an empty url leaves the default
            // picture.
            GlideLoader.getInstance().loadRemote(url, mIvChatAvatar, null, roundTransformation);
        }
        // The button label follows the share target chosen in data.
        mBtnOpen.setText(data.isShareQQ() ? "去QQ告诉他" : "去微信告诉他");


        // The list is read here without a null check, so callers must pass a non-null list. With
        // one message the change link is hidden, since there is nothing to switch to.
        if (mContentsList.size() == 1) {
            mTvChangeContent.setVisibility(View.GONE);
        } else {
            // 替换文字下划线和监听
            mTvChangeContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTvChangeContent.setVisibility(View.VISIBLE);
            // Each tap draws an index different from the one on screen, tracked in current, and
            // shows it in both the message and the chat-bubble views.
            mTvChangeContent.setOnClickListener(new OnClickListener() {
                private int current = contents;

                @Override
                public void onClick(View v) {
                    int contents = getContents(mContentsList, current);
                    if (contents != -1) {
                        current = contents;
                        String content = mContentsList.get(contents);
                        String str = "false";
                        if (Boolean.parseBoolean(str)) {
                            content = content.replace("提现", "兑换").replace("提", "兑换");
                        }
                        mTvContents.setText(content);
                        mTvChatContents.setText(content);
                    }
                    AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_6O80X5V0OC);
                }
            });
        }
        // Button handlers are wired last, once the message text is in place.
        addClickShareCycleDialog(context, data, dialog, mBtnOpen, mTvContents);
    }

    /**
     * Wires the invite popup's buttons. Both dismiss it and clear the static slot so the flow can
     * open again. Open copies the displayed message and sends it; close moves to the second notice
     * with the same message.
     */
    private static void addClickShareCycleDialog(final Activity context, final BtnShareData data, final Dialog dialog, Button mBtnOpen, final TextView mTvContents) {
        mBtnOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ShareManager.sShareCycleDialog = null;
                String text = mTvContents.getText().toString();
                ClipboardUtil.copyStr(text);
                // QQ branch: opens the QQ app with the message on the clipboard and shows
                // share-success step 1 straight away. Otherwise the text goes to a WeChat friend,
                // and step 1 is shown in the share callback whatever result it reports.
                if (data.isShareQQ()) {
                    AppUtil.openQQ(context);
                    ShareManager.getInstance().showShareSuccessDialog(context, 1);
                } else {
                    Share.textToWeixin(context, text, Share.WeixinShareSelector.Haoyou, new Share.ShareCallback() {
                        @Override
                        public void onShareResult(boolean b, Share.ShareError shareError, String s) {
                            ShareManager.getInstance().showShareSuccessDialog(context, 1);
                        }
                    });
                }
                AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_1J4JQQWYKO);
            }
        });

        // Closing does not end the flow: the second notice opens with the current message text.
        dialog.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareManager.sShareCycleDialog = null;
                ShareManager.getInstance().showInviteNoticeSecondDialog(context, data, mTvContents.getText().toString());
                AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_O8LK3I62MC);
            }
        });
    }

    /**
     * Starts an endless breathing animation that scales the view from 1 to 1.1 and back, 700 ms
     * each way. Nothing here cancels it; it runs as long as the view's animator does.
     */
    private static void btnBreatheAnimator(View view) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.1f);
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        animator1.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.1f);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(animator1, animator2);
        animator.setDuration(700).start();
    }

    /**
     * Shows share-success step i and offers the next share. i counts completed shares from 0; each
     * share reopens this popup through ShareManager with i + 1, so the flow repeats until the user
     * closes it. Invalid activities answer the H5 caller and return.
     */
    public static void showShareSuccess(final Activity context, int i) {
        AlertDialog.Builder Builder = new Builder(context, R.style.DialogNoFrame);
        Builder.setView(View.inflate(context, R.layout.dialog_baseshare_share_success, null));
        // The builder is made before this check, but nothing is shown for an invalid activity.
        if (!AppUtil.isValidActivity(context)) {
            closeDialogToH5();
            return;
        }
        AlertDialog dialog = Builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView mTvContent = dialog.findViewById(R.id.tv_content);
        Button btnShare = dialog.findViewById(R.id.btn_share);
        mTvContent.setText(Html.fromHtml("分享到3个不同的群聊<br/>提现成功率高达<font color=\"#FF3C4D\">98%</font>"));
        dialog.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                closeDialogToH5();
            }
        });
        //按钮添加微动
        btnBreatheAnimator(btnShare);
        // Step for the next success popup, e.g. i 0 leads to step 1 and i 2 to step 3.
        final int step = i + 1;
        // When i is 2 and QQ is installed, the next share targets QQ friends; every other case
        // targets a WeChat group. The same condition picks the share id below.
        btnShare.setText(i == 2 && AppInstalled.hasQQ() ? "继续分享给QQ好友" : "继续分享给微信群");
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // 是否是第三次
                boolean is3 = i == 2 && AppInstalled.hasQQ();
                // The share id switches with the QQ condition; the other ShareUtil arguments are
                // fixed for this flow.
                final String id = is3 ? "rZMG30QH" : "kYcbDN0C";
                new ShareUtil("PuhrBRNO", id, "5", context)
                        .hiddenInviteNoticeDialog()
                        .share();
                // The next success popup is opened right after share() is called, without waiting
                // for a share result.
                ShareManager.getInstance().showShareSuccessDialog(context, step);
                if (is3) {
                    AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_JO8DTLK306);
                } else {
                    AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_GSGEPF963E);
                }
            }
        });

    }

    /**
     * Shows the second invite notice with noticeText as its headline. Stop and close share one
     * handler that answers the H5 caller; open copies contents, opens QQ or WeChat according to
     * shareData, and restarts the success flow at step 1.
     */
    public static void showInviteNoticeSecondDialog(final Activity context, final BtnShareData shareData, final String contents, final String noticeText) {
        AlertDialog.Builder Builder = new Builder(context, R.style.DialogNoFrame);
        Builder.setView(View.inflate(context, R.layout.dialog_baseshare_stopshare, null));
        if (!AppUtil.isValidActivity(context)) {
            closeDialogToH5();
            return;
        }
        AlertDialog dialog = Builder.show();
        AppUtil.dataLog(AppDataLogCode.WDT00Y4HF_JDQAMELRKW_NMBI6K4CYO);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView mTvV2Title = dialog.findViewById(R.id.tv_v2);
        Button btnOpen = dialog.findViewById(R.id.btn_open);
        mTvV2Title.setText(noticeText);

        // Shared by the stop and close buttons, so both end the flow in the same way.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                closeDialogToH5();
                AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_JS1GPLNG35);
            }
        };

        dialog.findViewById(R.id.btn_stop).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.btn_close).setOnClickListener(onClickListener);
        btnOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ClipboardUtil.copyStr(contents);
                if (shareData.isShareQQ()) {
                    AppUtil.openQQ(context);
                } else {
                    AppUtil.openWx(context);
                }
                ShareManager.getInstance().showShareSuccessDialog(context, 1);
                AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_YCWIJ4VXOO);
            }
        });
    }

    /**
     * Shows the friend-play growth reminder from nextData. Close reports the reminder as not
     * confirmed and polls the next queued reminder. Share starts a share, whose callback polls the
     * queue, and also reports not confirmed.
     */
    static void showGrowDialogFriendPaly(final HomeActivity context, final RemindIncomeBean.DataBean nextData) {
        AlertDialog.Builder builder = new Builder(context, R.style.DialogNoFrame);
        builder.setView(View.inflate(context, R.layout.dialog_grow_friend_play, null));
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // growDialogClose tells the presenter the reminder was seen; the poll then
                // advances GrowDialogManager to its next dialog.
                growDialogClose(context, nextData.type, nextData.lastTime, false);
                GrowDialogManager.getInstance().poll();
            }
        });
        Button btnShare = dialog.findViewById(R.id.btn_share);
        // This path does not poll here, because growDialogDoShare polls in its share callback;
        // each dialog advances the queue once.
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                growDialogDoShare(context, "LzizC4Ks", "10");
                AppUtil.dataLog(AppDataLogCode.FriendPalyLog);
                dialog.dismiss();
                growDialogClose(context, nextData.type, nextData.lastTime, false);
            }
        });

        AppUtil.dataLog(AppDataLogCode.showFriendPalyLog);

        ImageView ivAvatar1 = dialog.findViewById(R.id.iv_avatar1);
        ImageView ivAvatar2 = dialog.findViewById(R.id.iv_avatar2);
        ImageView ivAvatar3 = dialog.findViewById(R.id.iv_avatar3);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        TextView tvMoney = dialog.findViewById(R.id.tv_money);
        tvMoney.setText(nextData.getMoney());
        btnShare.setText(nextData.button);
        // The content's #friendcount# placeholder is replaced with nextData.count.
        String text = replaceGrowDialogText(nextData.content, nextData.count);
        tvContent.setText(text);
        growDialogFillAvatar(nextData, ivAvatar1, ivAvatar2, ivAvatar3);
    }

    /**
     * Replaces every #friendcount# in text with count, e.g. "You have #friendcount# friends" with
     * 3 gives "You have 3 friends". Text without the placeholder is returned as is; text must not
     * be null.
     */
    private static String replaceGrowDialogText(String text, int count) {
        if (text.contains("#friendcount#")) {
            return text.replace("#friendcount#", count + "");
        }
        return text;
    }

    /**
     * Shows the friend-bind growth reminder with title, money in yuan, content and up to three
     * avatars. Close works as in the friend-play reminder; share reports the reminder as confirmed
     * (true).
     */
    static void showGrowDialogFriendBind(final HomeActivity context, final RemindIncomeBean.DataBean nextData) {
        AlertDialog.Builder builder = new Builder(context, R.style.DialogNoFrame);
        builder.setView(View.inflate(context, R.layout.dialog_grow_friend_bind, null));
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                growDialogClose(context, nextData.type, nextData.lastTime, false);
                GrowDialogManager.getInstance().poll();
            }
        });
        Button btnShare = dialog.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                growDialogDoShare(context, "3koJfI1T", "11");
                dialog.dismiss();
                // Unlike friend-play and withdraw, sharing here is reported as confirmed.
                growDialogClose(context, nextData.type, nextData.lastTime, true);
                AppUtil.dataLog(AppDataLogCode.FriendBindLog);
            }
        });

        AppUtil.dataLog(AppDataLogCode.showFriendBindLog);
        ImageView ivAvatar1 = dialog.findViewById(R.id.iv_avatar1);
        ImageView ivAvatar2 = dialog.findViewById(R.id.iv_avatar2);
        ImageView ivAvatar3 = dialog.findViewById(R.id.iv_avatar3);
        TextView tvTitle = dialog.findViewById(vallavel.com.novel.R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        TextView tvMoney = dialog.findViewById(R.id.tv_money);
        tvMoney.setText(nextData.getMoney() + "元");
        tvTitle.setText(replaceGrowDialogText(nextData.title, nextData.count));
        btnShare.setText(nextData.button);
        String text = replaceGrowDialogText(nextData.content, nextData.count);
        tvContent.setText(text);
        growDialogFillAvatar(nextData, ivAvatar1, ivAvatar2, ivAvatar3);
    }

    /**
     * Shows the friend-unplay growth reminder; its wiring matches showGrowDialogFriendBind,
     * including confirmed on share.
     */
    static void showGrowDialogFriendUnplay(final HomeActivity context, final RemindIncomeBean.DataBean nextData) {
        AlertDialog.Builder builder = new Builder(context, R.style.DialogNoFrame);
        builder.setView(View.inflate(context, R.layout.dialog_grow_friend_unplay, null));
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                growDialogClose(context, nextData.type, nextData.lastTime, false);
                GrowDialogManager.getInstance().poll();
            }
        });
        Button btnShare = dialog.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                growDialogDoShare(context, "U1SWxnhP", "12");
                dialog.dismiss();
                growDialogClose(context, nextData.type, nextData.lastTime, true);
                AppUtil.dataLog(AppDataLogCode.FriendUnplayLog);
            }
        });
        AppUtil.dataLog(AppDataLogCode.showFriendUnplayLog);
        ImageView ivAvatar1 = dialog.findViewById(R.id.iv_avatar1);
        ImageView ivAvatar2 = dialog.findViewById(R.id.iv_avatar2);
        ImageView ivAvatar3 = dialog.findViewById(R.id.iv_avatar3);
        TextView tvTitle = dialog.findViewById(vallavel.com.novel.R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        TextView tvMoney = dialog.findViewById(R.id.tv_money);
        tvMoney.setText(nextData.getMoney() + "元");
        tvTitle.setText(replaceGrowDialogText(nextData.title, nextData.count));
        btnShare.setText(nextData.button);
        String text = replaceGrowDialogText(nextData.content, nextData.count);
        tvContent.setText(text);
        growDialogFillAvatar(nextData, ivAvatar1, ivAvatar2, ivAvatar3);
    }

    /**
     * Shows the withdraw growth reminder with money and content but no avatars. Share reports not
     * confirmed, as in friend-play.
     */
    static void showGrowDialogWithdraw(final HomeActivity context, final RemindIncomeBean.DataBean nextData) {
        AlertDialog.Builder builder = new Builder(context, R.style.DialogNoFrame);
        builder.setView(View.inflate(context, R.layout.dialog_grow_withdraw, null));
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                growDialogClose(context, nextData.type, nextData.lastTime, false);
                GrowDialogManager.getInstance().poll();
            }
        });
        Button btnShare = dialog.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                growDialogDoShare(context, "wUMlSCF1", "13");
                dialog.dismiss();
                growDialogClose(context, nextData.type, nextData.lastTime, false);
                AppUtil.dataLog(AppDataLogCode.WithdrawLog);
            }
        });
        AppUtil.dataLog(AppDataLogCode.showWithdrawLog);
        TextView tvMoney = dialog.findViewById(R.id.tv_money);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvMoney.setText(nextData.getMoney());
        btnShare.setText(nextData.button);
        String text = replaceGrowDialogText(nextData.content, nextData.count);
        tvContent.setText(text);
    }

    /**
     * Loads up to three circular avatars from headUrls; further URLs are ignored. The first slot
     * is always used when the list is not empty. The second and third are made visible only when
     * their URLs exist, e.g. two URLs leave the third avatar as laid out. Failed loads show the
     * default avatar.
     */
    private static void growDialogFillAvatar(RemindIncomeBean.DataBean nextData, ImageView ivAvatar1, ImageView ivAvatar2, ImageView ivAvatar3) {
        if (nextData.headUrls == null || nextData.headUrls.size() == 0) {
            return;
        }
        ImageUtil.CallBack callBack = new ImageUtil.CallBack() {
            @Override
            public void onSuccess(ImageView view) {

            }

            @Override
            public void onFailed(ImageView view, int defaultRes) {
                view.setImageResource(R.drawable.default_avatar);
            }
        };
        GlideLoader.getInstance().loadRemoteCircle(nextData.headUrls.get(0), ivAvatar1, callBack);
        if (nextData.headUrls.size() >= 2) {
            GlideLoader.getInstance().loadRemoteCircle(nextData.headUrls.get(1), ivAvatar2, callBack);
            ivAvatar2.setVisibility(View.VISIBLE);
        }
        if (nextData.headUrls.size() >= 3) {
            GlideLoader.getInstance().loadRemoteCircle(nextData.headUrls.get(2), ivAvatar3, callBack);
            ivAvatar3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a spinner, then shares with the given id and type. Whatever the result, the callback
     * polls the next reminder, then toasts success or failure. The spinner is not hidden here.
     */
    private static void growDialogDoShare(final HomeActivity context, String id, String type) {
        showLoading(context);
        new ShareUtil("NBimIj1Y", id, type, context)
                .setCallback((b, shareError, s) -> {
                    GrowDialogManager.getInstance().poll();
                    if (b) {
                        ToastUtils.showToast(MyApp.mContext, "分享成功");
                    } else {
                        ToastUtils.showToast(MyApp.mContext, "分享失败");
                    }
                }).share();
    }

    /**
     * Forwards the reminder type, its lastTime and whether it was confirmed to the home presenter.
     */
    private static void growDialogClose(HomeActivity context, String type, int lastTime, boolean isEnsure) {
        context.getPresenter().remindEnsure(type, lastTime, isEnsure);
    }

    /**
     * Shows yesterday's reward popup through PriorityDialog, which cannot be cancelled. The show
     * time is stored when it appears. Open shares and dismisses; close dismisses and answers the
     * H5 caller.
     */
    public static void showLastDayRewardPDialog(final Activity context, PopupLastDayRewardBean.DataBean dataBean) {
        final PriorityDialog priorityDialog = new PriorityDialog(context, R.style.DialogNoFrame, 2);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_p_last_day_reward, null);
        priorityDialog.setContentView(view);
        priorityDialog.setCanceledOnTouchOutside(false);
        priorityDialog.setCancelable(false);

        SVGAImageView svgaImageIcon = view.findViewById(R.id.svga_icon);
        SVGALoader.loadRX(context, svgaImageIcon, "hongbaozhuandong.svga");

        initLastDayData(dataBean, view, context);
        // The timestamp under "popupLastdayreward" is written when the window is actually shown,
        // not when it is built.
        priorityDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                PrefUtils.setTime(context, "popupLastdayreward");
            }
        });
        view.findViewById(R.id.iv_open).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareUtil("PuhrBRNO", "gKyPfNA2", "5", context).share();
                priorityDialog.dismiss();
                AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_ZOHDFSUDJY);
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                priorityDialog.dismiss();
                closeDialogToH5();
                AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_EVYP4XIW2J);
            }
        });
        priorityDialog.show();
        AppUtil.dataLog(AppDataLogCode.WDT00Y4HF_JDQAMELRKW_25CTUIB92Y);
    }

    /**
     * Fills the invite and tribute rewards and the two friend lists. Each reward picks its icon by
     * the 10000 threshold and is formatted with StringUtils.redTicketRule2.
     */
    private static void initLastDayData(PopupLastDayRewardBean.DataBean dataBean, View view, Activity context) {
        TextView tvInviteReward = view.findViewById(R.id.tv_invite_reward);
        ImageView ivInviteReward = view.findViewById(R.id.iv_invite_reward);
        TextView tvTributeReward = view.findViewById(R.id.tv_tribute_reward);
        ImageView ivTributeReward = view.findViewById(R.id.iv_tribute_reward);

        FrameLayout flFrist = view.findViewById(R.id.fl_frist);
        TextView tvTitleFrist = flFrist.findViewById(R.id.tv_title_frist);
        RecyclerView recyclerviewFrist = flFrist.findViewById(R.id.recyclerview_frist);

        FrameLayout flSecond = view.findViewById(R.id.fl_second);
        TextView tvTitleSecond = flSecond.findViewById(R.id.tv_title_second);
        RecyclerView recyclerviewSecond = flSecond.findViewById(R.id.recyclerview_second);

        // At or above 10000 the right-hand icon and its extra label are shown; below, the
        // left-hand icon. Example: 12000 gives the right icon, 9999 the left.
        int i = 10000;
        if (dataBean.inviteReward >= i) {
            ivInviteReward.setImageResource(R.drawable.icon_dialog_p_right);
            view.findViewById(R.id.tv_invite_reward_y).setVisibility(View.VISIBLE);
        } else {
            ivInviteReward.setImageResource(R.drawable.icon_dialog_p_left);
        }
        tvInviteReward.setText(StringUtils.redTicketRule2(dataBean.inviteReward));


        if (dataBean.tributeReward >= i) {
            ivTributeReward.setImageResource(R.drawable.icon_dialog_p_right);
            view.findViewById(R.id.tv_tribute_reward_y).setVisibility(View.VISIBLE);
        } else {
            ivTributeReward.setImageResource(R.drawable.icon_dialog_p_left);
        }
        tvTributeReward.setText(StringUtils.redTicketRule2(dataBean.tributeReward));

        // Each friend section appears only when its list has entries; its title is formatted with
        // that list's size.
        initFlFrist(flFrist, tvTitleFrist, recyclerviewFrist, dataBean.rewardFriends, "昨日徒弟上线 (%s人)", context);
        initFlFrist(flSecond, tvTitleSecond, recyclerviewSecond, dataBean.tributeFriends, "昨日徒弟上贡 (%s人)", context);
    }

    /**
     * Shows one friend section for a non-empty list, with the count in the title (e.g. 5 friends
     * makes "(%s人)" read "(5人)"), and fills a horizontal, non-scrolling icon list. A null or empty
     * list leaves the section as laid out.
     */
    private static void initFlFrist(FrameLayout flFrist, TextView tvTitleFrist, RecyclerView recyclerviewFrist, List<PopupLastDayRewardBean.Friend> friends, String title, Activity context) {
        if (friends == null || friends.size() == 0) {
            return;
        }
        flFrist.setVisibility(View.VISIBLE);
        tvTitleFrist.setText(String.format(title, friends.size()));
        IconAdapter adapter = new IconAdapter(context);
        // Vertical scrolling is disabled, and an IndexOutOfBoundsException during child layout is
        // caught and printed instead of propagating.
        recyclerviewFrist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerviewFrist.setAdapter(adapter);
        recyclerviewFrist.setNestedScrollingEnabled(false);
        adapter.setData(friends);
    }

    /**
     * Shows the level-up popup. It needs a non-zero gid, a non-empty share income and a positive
     * tribute percent; otherwise the H5 caller gets status failure with code -1 and nothing is
     * shown.
     */
    public static void showLevelUpPDialog(final Activity context) {
        if (DataMgr.getInstance().getUserGid() == 0) {
            closeDialogToH5Status(false, -1);
            return;
        }
        final String myShareIncome = ShareManager.getInstance().getMyShareIncome();
        final int tributePercent = ShareManager.getInstance().getTributePercent();
        if (TextUtils.isEmpty(myShareIncome) || tributePercent <= 0) {
            closeDialogToH5Status(false, -1);
            return;
        }

        final PriorityDialog priorityDialog = new PriorityDialog(context, R.style.DialogNoFrame, 4);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_p_level_up, null);
        priorityDialog.setContentView(view);
        priorityDialog.setCanceledOnTouchOutside(false);
        priorityDialog.setCancelable(false);

        SVGAImageView svgaImageIcon = view.findViewById(R.id.svga_icon);
        SVGALoader.loadRX(context, svgaImageIcon, "hongbaozhuandong.svga");

        TextView tvSubcontent = view.findViewById(R.id.tv_subcontent);
        TextView tvContent = view.findViewById(R.id.tv_content);

        // The percent is shown in red inside the HTML text, e.g. 10 shows "10%".
        tvSubcontent.setText(Html.fromHtml("徒弟打牌获得红包券 师傅也能获得<font color='#FF0000'>"
                + tributePercent + "%</font>奖励"));
        tvContent.setText(myShareIncome);

        view.findViewById(R.id.iv_open).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareUtil("PuhrBRNO", "MRRUl6yt", "5", context).share();
                priorityDialog.dismiss();
                AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_9C16W762CT);
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing opens the second level-up popup before dismissing this one.
                showLevelUpSecondPDialog(context);
                priorityDialog.dismiss();
                AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_802KLQMH5H);
            }
        });
        // The first-time flag for this popup is cleared only when it actually appears.
        priorityDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                PrefUtils.setFirstBoolean(context, "levelUpPDialog", false);
            }
        });
        priorityDialog.show();
        AppUtil.dataLog(AppDataLogCode.WDT00Y4HF_JDQAMELRKW_B5MDUH19B6);
    }

    /**
     * Shows the second level-up popup. With no share income it returns without showing anything
     * and without answering the H5 caller.
     */
    public static void showLevelUpSecondPDialog(final Activity context) {
        String myShareIncome = ShareManager.getInstance().getMyShareIncome();
        if (TextUtils.isEmpty(myShareIncome)) {
            return;
        }
        final PriorityDialog priorityDialog = new PriorityDialog(context, R.style.DialogNoFrame, 4);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_p_level_up_second, null);
        priorityDialog.setContentView(view);
        priorityDialog.setCanceledOnTouchOutside(false);
        priorityDialog.setCancelable(false);

        TextView tvV2 = view.findViewById(R.id.tv_v2);
        Button btnOpen = view.findViewById(R.id.btn_open);

        tvV2.setText(myShareIncome);
        // Shared by the stop and close buttons: dismiss and answer the H5 caller.
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                priorityDialog.dismiss();
                closeDialogToH5();
                AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_79E987I9UA);
            }
        };

        view.findViewById(R.id.btn_stop).setOnClickListener(close);
        view.findViewById(R.id.btn_close).setOnClickListener(close);
        btnOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareUtil("PuhrBRNO", "3A4G4G5n", "5", context).share();
                priorityDialog.dismiss();
                AppUtil.dataLog(AppDataLogCode.HB96RTO6P_YKJXQA52VQ_TZITJGW0UY);
            }
        });
        priorityDialog.show();

    }

    /**
     * Asks whether to cancel a download. Confirm removes it through Downloader.removeExplicit and
     * dismisses; cancel only dismisses. Nothing is shown for an invalid activity context.
     */
    public static void showCancelDownloaderDialog(Context context, String message) {
        if (!AppUtil.isValidActivity(context)) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.DialogNoFrame);
        dialog.setContentView(R.layout.dialog_cancel_downloader);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Downloader.getInstance().removeExplicit();
                dialog.dismiss();
            }
        });
    }

    /**
     * Registry key for the play-method picker.
     */
    public static String PLAY_METHOD = "PlayMethod";

    /**
     * Shows the play-method picker with a top grid and a more grid, each three columns and
     * non-scrolling, in which the current method is marked. Both grids share one click handler
     * that calls choosePlayMethod. GlobalData.sMajiangPlayingMethods must be non-null here.
     */
    public static void showPlayMethodDialog(Context context) {
        if (!AppUtil.isValidActivity(context) ||
                !AppUtil.isMahjonghnsyMethodsOpen()
        ) {
            return;
        }
        if (isShowing(PLAY_METHOD)) {
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.DialogNoFrame);
        // Registered before show, and unregistered by the dismiss listener below, so isShowing
        // guards against a second picker.
        addDialog(PLAY_METHOD, dialog);
        dialog.setContentView(R.layout.dialog_playing_method);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        dialog.setOnDismissListener(dialogInterface -> {
            dismissBykey(PLAY_METHOD);
        });

        LinearLayout llTop = dialog.findViewById(R.id.ll_top);
        RecyclerView rvTop = dialog.findViewById(R.id.rv_top);
        LinearLayout llMethods = dialog.findViewById(R.id.ll_methods);
        RecyclerView rvMethods = dialog.findViewById(R.id.rv_methods);

        View.OnClickListener onClickListener = v -> {
            choosePlayMethod(context, dialog, v);
        };

        // Each section appears only with a non-empty list; the current method id is -1 when none
        // is set, so no item matches.
        if (GlobalData.sMajiangPlayingMethods.top != null && GlobalData.sMajiangPlayingMethods.top.size() != 0) {
            PlayingMethodsAdapter adapter = new PlayingMethodsAdapter(context,
                GlobalData.sMajiangCurr != null ? GlobalData.sMajiangCurr.methodId : -1,
                onClickListener,
                true // 顶部玩法
            );
            rvTop.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
            rvTop.setAdapter(adapter);
            rvTop.setItemAnimator(new DefaultItemAnimator());
            rvTop.setNestedScrollingEnabled(false);
            adapter.setData(GlobalData.sMajiangPlayingMethods.top);
        } else {
            llTop.setVisibility(View.GONE);
        }
        if (GlobalData.sMajiangPlayingMethods.more == null || GlobalData.sMajiangPlayingMethods.more.size() == 0) {
            llMethods.setVisibility(View.GONE);
        } else {
            PlayingMethodsAdapter adapter = new PlayingMethodsAdapter(context,
                GlobalData.sMajiangCurr != null ? GlobalData.sMajiangCurr.methodId : -1,
                onClickListener,
                false
            );
            rvMethods.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
            rvMethods.setAdapter(adapter);
            rvMethods.setItemAnimator(new DefaultItemAnimator());
            rvMethods.setNestedScrollingEnabled(false);
            adapter.setData(GlobalData.sMajiangPlayingMethods.more);
        }
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Saves the method stored as the clicked view's tag: it posts appId, userId (0 without user
     * info) and the method id as hometownCode. The picker is dismissed at once, before the reply.
     * On success the choice is stored for the game layer, made current, announced on EventBus and
     * confirmed in a popup; errors are ignored.
     */
    private static void choosePlayMethod(Context context, Dialog dialog, View v) {
        PlayingMethodsBean.MethodsBean tag = (PlayingMethodsBean.MethodsBean) v.getTag();
        UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
        // Capacity 4 with load factor 1 holds the three entries without resizing.
        HashMap<String, Number> params = new HashMap<>(4, 1);
        params.put("appId", GameConfig.appid);
        params.put("userId", userInfoData == null ? 0 : userInfoData.userId);
        params.put("hometownCode", tag.methodId);
        String json = new Gson().toJson(params);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json
        );
        // Runs through the default schedulers; onSubscribe and onError do nothing, so a failed
        // request leaves the current method unchanged with no message.
        RetrofitManager.getInstance().getDefautService()
                .setHometown(requestBody)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    protected void onError(ApiException e) {
                    }

                    // The user id is read again at reply time, and the choice is stored for the
                    // game layer under "PROTOSTAR_MJ_TYPE_" plus that id.
                    @Override
                    public void onNext(CommonBean commonBean) {
                        UserInfoDataBean userInfoData1 = DataMgr.getInstance().getUserInfoData();
                        if (userInfoData1 != null) {
                            UserDefaultForLua.setStringForKey("PROTOSTAR_MJ_TYPE_" + userInfoData1.userId, "" + tag.methodId);
                        }
                        GlobalData.sMajiangCurr = tag;
                        EventBus.getDefault().post(new PlayingMethodsEvent());

                        onChoosePlayMethodSuccess(context);
                    }
                });
        dialog.dismiss();
    }

    /**
     * Shows the switch-success popup naming the current method; start opens the main game. Nothing
     * is shown for an invalid activity context.
     */
    private static void onChoosePlayMethodSuccess(Context context) {
        if (!AppUtil.isValidActivity(context)) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.DialogNoFrame);

        dialog.setContentView(R.layout.dialog_choose_play_method_success);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvContent = dialog.findViewById(R.id.tv_content);
        // Reads GlobalData.sMajiangCurr, which onNext has just set to the chosen method.
        tvContent.setText(Html.fromHtml("当前玩法成功切换为<font color=\"#FF3C4D\">" + "【" + GlobalData.sMajiangCurr.methodName + "】" + "</font><br/>立即开始一场牌局吧！"));

        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_start).setOnClickListener(v -> {
            AppUtil.openMainGame(context);
            dialog.dismiss();
        });
    }

    /**
     * Returns true only when a setting with this id exists and its open flag is false; with no
     * matching setting it returns false.
     */
    public static boolean dialogIsShowForPriorityCfg(int type) {
        PopupSetting setting = getDialogPriorityCfg(type);
        if (setting != null) {
            return !setting.open;
        }
        return false;
    }

    /**
     * Linear scan of the popup settings held by ClickInspector. With duplicate ids the last match
     * wins; with none, or an empty list, it returns null.
     */
    public static PopupSetting getDialogPriorityCfg(int type) {
        PopupSetting cfgAb = null;
        if (ClickInspector.getInstance().mPopupSettings != null && ClickInspector.getInstance().mPopupSettings.size() > 0) {
            for (PopupSetting cfg : ClickInspector.getInstance().mPopupSettings) {
                if (cfg.id == type) {
                    cfgAb = cfg;
                }
            }
        }
        return cfgAb;
    }

    /**
     * Stores the H5 request, even a null one, which clears any earlier pending request, then posts
     * an event with the requested dialog id. The dialog that opens later answers it through
     * closeDialogToH5Status.
     */
    public static void showDialogForH5(final JSCallOpenAppDialog sJSCallOpenAppDialog) {
        GlobalData.sJSCallOpenAppDialog = sJSCallOpenAppDialog;
        if (sJSCallOpenAppDialog == null || sJSCallOpenAppDialog.args == null) {
            return;
        }
        EventBus.getDefault().post(new OpenAppDialogEvent(sJSCallOpenAppDialog.args.id));
    }

    /**
     * Test switch read by showShareSign: while true, closing that popup keeps the stored
     * share-sign result info.
     */
    public static boolean sH5CallAppDialogTest = false;

    /**
     * Reports success with error code 0 to the pending H5 request.
     */
    public static void closeDialogToH5() {
        closeDialogToH5Status(true, 0);
    }

    /**
     * Answers the pending H5 dialog request, if there is one and the home web view exists. Status
     * "0" means success and "1" failure; the error code is sent as text and the request's args are
     * echoed back as JSON. The pending request is then cleared, so each one is answered at most
     * once. Without a web view it stays pending.
     */
    public static void closeDialogToH5Status(boolean success, int errorCode) {
        JSCallOpenAppDialog sJSCallOpenAppDialog = GlobalData.sJSCallOpenAppDialog;
        if (HomeActivity.funWeb != null && sJSCallOpenAppDialog != null && sJSCallOpenAppDialog.args != null) {
            JsCallBackResultBean callBackResultBean = new JsCallBackResultBean();
            callBackResultBean.status = success ? "0" : "1";
            callBackResultBean.errorCode = errorCode + "";

            callBackResultBean.data = new Gson().toJson(sJSCallOpenAppDialog.args);
            L.d(FunWebView.TAG, "JSCallOpenAppDialog callback data:" + callBackResultBean.data);
            String callBackStr = WebViewUtils.assembleJSResult(sJSCallOpenAppDialog.cbDispatcher, sJSCallOpenAppDialog.callbackId, new Gson().toJson(callBackResultBean));
            L.d(FunWebView.TAG, "JSCallOpenAppDialog callback result:" + callBackStr);
            WebViewUtils.evaluateJS(HomeActivity.funWeb, callBackStr);
            // Clearing after evaluating JS is what keeps later close calls from answering the same
            // request again.
            GlobalData.sJSCallOpenAppDialog = null;
        }
    }

    /**
     * Shows the game-update-failed popup at 440×300 dp, centred. Each button calls its callback
     * method and then dismisses. Nothing is shown if the activity is finishing.
     */
    public static void gameUpdateFailedDialog(Activity activity, AppActivity.gameUpdateFailedDialog callBack) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_game_update_failed);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        ImageView server = dialog.findViewById(R.id.customer_service);
        server.setOnClickListener(view -> {
            callBack.customerServiceClick();
            dialog.dismiss();
        });

        ImageView repairAtOnce = dialog.findViewById(R.id.repair_at_once);
        repairAtOnce.setOnClickListener(view -> {
            callBack.repairAtOnce();
            dialog.dismiss();
        });
        // Consumes every key, back included, so although the dialog is cancelable only the two
        // buttons close it.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(window).getAttributes();
        layoutParams.width = DensityUtils.dp2px(activity, 440);
        layoutParams.height = DensityUtils.dp2px(activity, 300);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * Shows the pay reminder. Both buttons dismiss it, and the key listener consumes back presses.
     * Nothing is shown if the activity is finishing.
     */
    public static void payRemindDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_pay_remind);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        ImageView payRemindClose = dialog.findViewById(R.id.pay_remind_close);
        TextView payRemindOk = dialog.findViewById(R.id.pay_remind_ok);
        payRemindOk.setOnClickListener(v -> dialog.dismiss());
        payRemindClose.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnKeyListener((dialog1, keyCode, event) -> true);
        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * Shows the step-limit popup full screen with the boundary and coupon values. Exchange logs
     * the tap and opens the exchange module through AppUtil.onModuleEvent; close and give up only
     * dismiss. Nothing is shown if the dialog has no window.
     */
    public static void showStepLimitDialog(Activity activity, StepReward data) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_step_limit);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        TextView step = dialog.findViewById(R.id.step);
        step.setText(String.format(ResourceUtils.getString(R.string.today_step_over), data.boundary));
        String sub = String.format(ResourceUtils.getString(R.string.get_reward_with_video), data.coupon);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(sub);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.RED);
        // Colours the formatted text red from character 7 to its end. setSpan throws if the text
        // is shorter than 7 characters, so the string resource must keep at least that many before
        // the highlighted part.
        stringBuilder.setSpan(blueSpan, 7, sub.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView subStep = dialog.findViewById(R.id.subStep);
        subStep.setText(stringBuilder);

        dialog.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.giveUp).setOnClickListener(v -> dialog.dismiss());
        // Builds a module item with opentype OPEN_FUNCTION, openval "2" and a fixed openext, hands
        // it to AppUtil.onModuleEvent, then dismisses.
        dialog.findViewById(R.id.exchange).setOnClickListener(v -> {
            AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_8V4C593AJO);
            ModuleCfgItem item = new ModuleCfgItem();
            item.setOpenval(String.valueOf(2));
            item.setOpentype(AppUtil.OPEN_FUNCTION);
            item.setOpenext("96-1439");
            AppUtil.onModuleEvent(activity, item);
            dialog.dismiss();
        });
        dialog.show();
        AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_72SV3PFONM);
    }

    /**
     * Shows the payment-success popup with earnCoupon formatted into its text. Both buttons
     * dismiss it, back presses are consumed, and nothing is shown if the activity is finishing.
     */
    public static void paySuccessDialog(Activity activity, String earnCoupon) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_pay_success);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        ImageView payRemindClose = dialog.findViewById(R.id.pay_success_close);
        TextView payRemindOk = dialog.findViewById(R.id.pay_success_confirm);
        TextView payRemindContent = dialog.findViewById(R.id.pay_success_content);
        payRemindContent.setText(String.format(activity.getString(R.string.pay_success_content), earnCoupon));
        payRemindOk.setOnClickListener(v -> dialog.dismiss());
        payRemindClose.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnKeyListener((dialog1, keyCode, event) -> true);
        if (!activity.isFinishing())
            dialog.show();
    }

}
