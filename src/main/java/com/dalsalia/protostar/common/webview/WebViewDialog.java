/*
 * Shows at most one full-screen H5 popup at a time over an activity and holds at most one more
 * request in a static waiting slot. The static show either shows the new dialog or parks it in
 * GlobalData.sDelayWebViewDialog, while the instance show records itself in
 * GlobalData.sWebViewDialog. onCreate builds a transparent FunWebView that closes the dialog
 * through its close action. dismiss destroys that view, frees the global slot, reports the close
 * and then shows the waiting dialog.
 */
package com.dalsalia.protostar.common.webview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.hall.util.LockUtil;
import com.dalsalia.protostar.helper.global.GlobalData;

import org.greenrobot.eventbus.EventBus;

/**
 * A full-screen, transparent H5 popup (the gift dialogs) opened by the "openDialogWebview"
 * command. The page closes it with "closeWebview". While one shows, the next request waits in
 * {@link GlobalData#sDelayWebViewDialog} and shows when it closes.
 */
public class WebViewDialog extends Dialog {

    public static final String CMD_OPEN = "openDialogWebview";

    private final Activity mActivity;
    private final String mUrl;
    private FunWebView mWebView;

    public WebViewDialog(Activity activity, String url) {
        super(activity, R.style.WebViewDialogStyle);
        mActivity = activity;
        mUrl = url;
    }

    /** Shows a popup for url now, or after the one that is showing closes. */
    public static void show(Activity activity, String url) {
        // A finishing activity or an empty url returns early, so nothing is shown or queued.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        WebViewDialog dialog = new WebViewDialog(activity, url);
        // There is only one waiting slot, so a second request made while one already waits
        // replaces it.
        if (GlobalData.sWebViewDialog != null && GlobalData.sWebViewDialog.isShowing()) {
            GlobalData.sDelayWebViewDialog = dialog;
        } else {
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mWebView = new FunWebView(getContext());
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // The page's close command runs dismiss, so it takes the same cleanup path as any other
        // close.
        mWebView.setCloseAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mWebView.loadUrl(WebViewUtils.assembleUrlIDs(mActivity, mUrl));
    }

    @Override
    public void show() {
        // Set before showing, so later static calls see this dialog and queue behind it.
        GlobalData.sWebViewDialog = this;
        super.show();
    }

    @Override
    public void onBackPressed() {
        // Back first steps back inside the page; the dialog is cancelled only when handleBack
        // returns false.
        if (mWebView != null && mWebView.handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss changes it. A dialog that was not showing still frees its web
        // view but skips the close report and the queued dialog.
        boolean wasShowing = isShowing();
        if (wasShowing) {
            super.dismiss();
        }
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        // The check keeps this dismiss from clearing a newer dialog that already holds the slot.
        if (GlobalData.sWebViewDialog == this) {
            GlobalData.sWebViewDialog = null;
        }
        if (!wasShowing) {
            return;
        }
        WebViewUtils.webviewLifeCycle("close", CMD_OPEN);
        EventBus.getDefault().post(LockUtil.getInstance().closeWebViewEvent);
        // The slot is emptied before next.show, so a later dismiss does not show the same dialog
        // again.
        WebViewDialog next = GlobalData.sDelayWebViewDialog;
        GlobalData.sDelayWebViewDialog = null;
        if (next != null && !mActivity.isFinishing()) {
            next.show();
        }
    }
}
