/*
 * Offers WeChat and phone login, and when started with autoWechat true it begins WeChat
 * authorization straight from initData. Each tap goes through onClick: WeChat goes to the
 * presenter's bindWx, the phone link switches to the phone login, help opens customer service, and
 * the agreement and privacy links open WebViewActivity. The presenter shows and hides the waiting
 * dialog through showProgressDialog and hideProgressDialog, which share mWaitDialog. onDestroy
 * dismisses that dialog so none outlives the window.
 */
package com.dalsalia.protostar.login.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.login.presenter.LoginWechatPresenter;
import com.dalsalia.protostar.login.view.IOneKeyLoginView;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.sdk.AppInstalled;
import com.dalsalia.sdk.Feedback;

/**
 * WeChat login screen. The WeChat button runs {@link LoginWechatPresenter#bindWx}, which authorizes,
 * logs in and opens home (or the phone binding the server asks for); the phone link switches to
 * the phone login (one-key when ready, else by SMS).
 */
@CreatPresenter(LoginWechatPresenter.class)
public class LoginWeChatActivity extends BaseActivity<IOneKeyLoginView, LoginWechatPresenter>
        implements IOneKeyLoginView, View.OnClickListener {

    /**
     * DataMgr key of the WeChat user of a WeChat login under way; the phone screens bind it to the
     * phone account when they find it.
     */
    public static final String WECHAT_TMP_INFO = "WECHAT_TMP_INFO";

    /** true: WeChat was already chosen (one-key page), authorize at once. */
    private static final String EXTRA_AUTO_WECHAT = "autoWechat";

    /**
     * The waiting dialog now showing, or null; only showProgressDialog sets it and
     * hideProgressDialog clears it.
     */
    private Dialog mWaitDialog;

    /**
     * A non-Activity context, such as the application context, has no task to start into, so
     * FLAG_ACTIVITY_NEW_TASK is added for it.
     */
    public static void startActivity(Context context, boolean autoWechat) {
        Intent intent = new Intent(context, LoginWeChatActivity.class);
        intent.putExtra(EXTRA_AUTO_WECHAT, autoWechat);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login_wechat;
    }

    @Override
    public void setViewClickListener() {
        getViewID(R.id.login_back).setOnClickListener(this);
        getViewID(R.id.login_help).setOnClickListener(this);
        getViewID(R.id.wechat_login_btn).setOnClickListener(this);
        getViewID(R.id.phone_login).setOnClickListener(this);
        getViewID(R.id.login_protocol).setOnClickListener(this);
        getViewID(R.id.login_privacy_policy).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing extra reads as false, so a plain launch waits for the WeChat button instead of
        // authorizing.
        if (getIntent().getBooleanExtra(EXTRA_AUTO_WECHAT, false)) {
            toWechatLogin();
        }
    }

    private void toWechatLogin() {
        // Without the WeChat app installed, authorization cannot start, so the user gets a toast
        // and the presenter is never called.
        if (!AppInstalled.hasWeixin()) {
            ToastUtils.showToast(MyApp.mContext, R.string.wechat_not_installed);
            return;
        }
        getPresenter().bindWx(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_back) {
            finish();
        } else if (id == R.id.login_help) {
            Feedback.openQiyu(this);
            AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT 7MI1VF3BCY");
        } else if (id == R.id.wechat_login_btn) {
            // Only a tap that NoFastClickUtils.validClick(500) accepts starts authorization, so a
            // quick double tap does not run bindWx twice.
            if (NoFastClickUtils.validClick(500)) {
                toWechatLogin();
            }
        } else if (id == R.id.phone_login) {
            if (NoFastClickUtils.validClick(500)) {
                // Saves the phone choice twice: in DataMgr.loginWay for this run and in prefs
                // under LOGIN_WAY_INDEX. AppUtil.getLoginType then opens the phone login, and
                // finish keeps back from returning here.
                DataMgr.loginWay = 1;
                PrefUtils.setId(MyApp.mContext, "LOGIN_WAY_INDEX", 1);
                AppUtil.getLoginType(this, "1", false);
                finish();
            }
        } else if (id == R.id.login_protocol) {
            openWeb(GameConfig.userAgreementUrl, getString(R.string.ddz_protocol0));
        } else if (id == R.id.login_privacy_policy) {
            openWeb(GameConfig.privacyPolicyUrl, getString(R.string.privacy_policy0));
        }
    }

    /**
     * Hands url and title to WebViewActivity as Bundle extras under the keys "url" and "title".
     */
    private void openWeb(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showProgressDialog() {
        // Dismisses any earlier dialog first, so repeated calls never stack two dialogs or drop
        // the reference to one that is still showing.
        hideProgressDialog();
        // A destroyed activity cannot host a dialog window; in that case mWaitDialog stays null.
        if (!isDestroyed()) {
            mWaitDialog = DialogUtils.showWaiting(this, 0L);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Only a showing dialog is dismissed, but the field is cleared in every case.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
        mWaitDialog = null;
    }

    /**
     * The requests made from this screen report nothing through these callbacks, so both are
     * empty.
     */
    @Override
    public void onRequestSuccess(int requestCode, RBResponse response) {
    }

    @Override
    public void onRequestFail(int requestCode) {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog is not left attached to a finished
        // window.
        hideProgressDialog();
        super.onDestroy();
    }
}
