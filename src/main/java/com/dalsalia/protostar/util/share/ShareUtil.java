/*
 * Drives one share action for a function and button pair. It resolves the cached button config,
 * checks that the target app and the data are usable, asks for storage permission for QQ, loads
 * the share payload and hands it to a channel-specific BaseShare. The failure paths here, and
 * results reported back by the channel, end in onShareResult. That method hides the loading
 * dialog, reports non-cancel failures, forwards to the optional callback, and either shows the
 * share cycle dialog or closes the H5 dialog. mBtnShareData is the shared state: it is created in
 * the constructor, filled with the converted config before the payload loads, and read by the k
 * getters.
 */
package com.dalsalia.protostar.util.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.iruobin.android.permission.PermissionHandleCallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.NoShowShareBtnId;
import com.dalsalia.protostar.helper.AppRxObserver;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.ResourceUtils;
import com.dalsalia.protostar.util.permission.PermissionUtils;
import com.dalsalia.protostar.util.share.action.QQShare;
import com.dalsalia.protostar.util.share.action.SystemShare;
import com.dalsalia.protostar.util.share.action.WXShare;
import com.dalsalia.protostar.util.share.module.BtnShareData;
import com.dalsalia.sdk.AppInstalled;
import com.dalsalia.sdk.Share;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

public class ShareUtil implements Share.ShareCallback {
    /**
     * These codes are passed as errorMessage to onShareResult. commonToast recognizes 40001 and
     * 40002 and shows an install prompt for each.
     */
    private static final String ERROR_CODE_REQUEST_ERROR_BTN_SHARE_DATA = "40010";
    private static final String ERROR_CODE_WEIXIN_NOT_INSTALLED = "40001";
    private static final String ERROR_CODE_QQ_NOT_INSTALLED = "40002";
    private static final String ERROR_CODE_ILLEGAL_BTN_SHARE_DATA = "30010";
    private static final String ERROR_CODE_UNHANDLED_SHARE_VIA = "30001";
    private static final String ERROR_CODE_UNHANDLED_SHARE_TYPE = "30002";

    private Activity mActivity;
    private String mFunId;
    private String mButtonId;

    private BtnShareData mBtnShareData;
    /**
     * Cleared by hiddenInviteNoticeDialog, or by share() for buttons listed in
     * GlobalData.sNoShowShareBtnIds. onShareResult reads it to decide whether to show the share
     * cycle dialog.
     */
    private boolean showInviteNoticeDialog = true;

    private Share.ShareCallback mCallback;

    public ShareUtil(String funId, String buttonId, String rawResource, Activity activity) {
        mFunId = funId;
        mButtonId = buttonId;
        mActivity = activity;
        mBtnShareData = new BtnShareData(rawResource);
    }

    /**
     * Builds BtnShareData from request params and the H5 flag instead of from a raw resource
     * string.
     */
    public ShareUtil(String funId, String buttonId, Map<String, String> params, boolean isH5, Activity activity) {
        mFunId = funId;
        mButtonId = buttonId;
        mActivity = activity;
        mBtnShareData = new BtnShareData(params, isH5);
    }

    public ShareUtil setCallback(Share.ShareCallback callback) {
        mCallback = callback;
        return this;
    }

    public ShareUtil hiddenInviteNoticeDialog() {
        this.showInviteNoticeDialog = false;
        return this;
    }

    public void share() {
        // The loading dialog is shown only when share() runs on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            DialogUtils.showLoading(mActivity);
        }
        // Sets this global flag on every share attempt; nothing in this class clears it.
        MyApp.shareTAG = true;

        BaseShareCfg baseShareCfg;

        // 提审状态下使用固定的按钮配置（VFOensya、XjhhGDyj）
        if (ResourceUtils.isTiShen()) {
            // When ResourceUtils.isTiShen() is true, a fixed pair of function and button ids
            // replaces mFunId and mButtonId. refreshBtnBaseShareCfg uses the same substitution.
            baseShareCfg = ShareManager.getInstance().getLocalBtnBaseShareCfg("VFOensya", "XjhhGDyj");
        } else {
            baseShareCfg = ShareManager.getInstance().getLocalBtnBaseShareCfg(mFunId, mButtonId);
        }

        if (baseShareCfg == null) {
            // With no cached config, it fetches one and calls share() again on success, or fails
            // with 40010 on error.
            refreshBtnBaseShareCfg(true);
            return;
        }
        // castChild returns null for an unknown k5, and onInterceptShare reports that before any
        // field is read.
        BaseShareCfg anotherShareCfg = baseShareCfg.castChild();
        //点击分享按钮的拦截器
        if (onInterceptShare(anotherShareCfg)) {
            return;
        } else if (GlobalData.sNoShowShareBtnIds != null && GlobalData.sNoShowShareBtnIds.size() > 0) {
            for (NoShowShareBtnId id : GlobalData.sNoShowShareBtnIds) {
                if (TextUtils.equals(mButtonId, id.shareBtnId)) {
                    hiddenInviteNoticeDialog();
                    break;
                }
            }
        }
        // Stores the converted config, which startShare, onShareResult and getK1/getK3/getK5 read.
        mBtnShareData.setBtnShareData(anotherShareCfg);
        //QQ分享时：要检测手机上有没可以读写外部存储的权限
        if (anotherShareCfg.isShareQQ() && !PermissionUtils.hasPermissions(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.request(mActivity,
                    new PermissionHandleCallback(mActivity, "该功能需要授予文件权限才能使用", "该功能需要授予文件权限才能使用，请手动前往设置开启") {
                        @Override
                        public void onPermissionsCompleteGranted(List<String> permissions) {
                            getShareData();
                        }

                        @Override
                        public void onPermissionsResult(List<String> granted, List<String> rational, List<String> reject) {
                            super.onPermissionsResult(granted, rational, reject);
                            // A denied permission ends the share as a failure, which hides the loading dialog.
                            if (!rational.isEmpty() || !reject.isEmpty()) {
                                onShareResult(false, Share.ShareError.CommonError, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    }
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        getShareData();
    }

    private void getShareData() {
        // Loads the full payload for mBtnShareData and observes it on the main thread, so the
        // dialog calls and the share start run there.
        ShareManager.getInstance().getAllShareData(mBtnShareData, mActivity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppRxObserver<BaseShareData>() {
                    @Override
                    public void onNext(BaseShareData baseShareData) {
                        DialogUtils.hideLoading();
                        // Starts the share from mBtnShareData rather than from the emitted object;
                        // the emitted data feeds only the click log.
                        startShare(mBtnShareData);
                        //点击分享按钮日志上报
                        AppUtil.shareDataLog(baseShareData.inviteType, baseShareData.activityType, baseShareData.getCopywriteId());
                        // Refreshes the cached config in the background. With needShareAgain
                        // false, both the result and any error are ignored.
                        refreshBtnBaseShareCfg(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        DialogUtils.hideLoading();
                        // On a payload failure, the exception message becomes errorMessage.
                        onShareResult(false, Share.ShareError.CommonError, e.getMessage());
                    }
                });
    }

    /**
     * 点击分享按钮的拦截
     *
     * @param baseShareCfg 分享按钮配置
     * @return 若返回值为true, 拦截代码; false, 不拦截代码
     */
    private boolean onInterceptShare(BaseShareCfg baseShareCfg) {
        // Each failing check reports through onShareResult and returns true. It returns false only
        // when the needed app is installed and exactData() is true.
        if (baseShareCfg == null) {
            L.e("share errorCode:" + ERROR_CODE_ILLEGAL_BTN_SHARE_DATA);
            onShareResult(false, Share.ShareError.CommonError, ERROR_CODE_ILLEGAL_BTN_SHARE_DATA);
        } else if (baseShareCfg.isShareWechat() && !AppInstalled.hasWeixin()) {
            onShareResult(false, Share.ShareError.WeixinNotInstalled, ERROR_CODE_WEIXIN_NOT_INSTALLED);
        } else if (baseShareCfg.isShareQQ() && !AppInstalled.hasQQ()) {
            // The missing-QQ case also uses WeixinNotInstalled, which makes onShareResult skip the
            // share cycle dialog. commonToast tells the two cases apart by their codes.
            onShareResult(false, Share.ShareError.WeixinNotInstalled, ERROR_CODE_QQ_NOT_INSTALLED);
        } else if (!baseShareCfg.exactData()) {
            onShareResult(false, Share.ShareError.CommonError, ERROR_CODE_ILLEGAL_BTN_SHARE_DATA);
            return true;
        } else {
            return false;
        }
        return true;
    }

    private void refreshBtnBaseShareCfg(boolean needShareAgain) {
        // Requests the same pair of ids that share() looks up, including the isTiShen
        // substitution.
        ShareManager.getInstance().requestBtnCfg(ResourceUtils.isTiShen() ? "VFOensya" : mFunId,
                        ResourceUtils.isTiShen() ? "XjhhGDyj" : mButtonId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppRxObserver<BaseShareCfg>() {
                    @Override
                    public void onNext(BaseShareCfg baseShareCfg) {
                        // Calling share() again re-reads the local config and restarts the whole
                        // flow.
                        if (needShareAgain) {
                            share();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from background refreshes are dropped without any report.
                        if (needShareAgain) {
                            e.printStackTrace();
                            onShareResult(false, Share.ShareError.CommonError, ERROR_CODE_REQUEST_ERROR_BTN_SHARE_DATA);
                        }
                    }
                });
    }

    private void startShare(BtnShareData btnShareData) {
        BaseShareCfg baseShareCfg = btnShareData.baseShareCfg;
        //create share
        BaseShare factory = createShare(baseShareCfg, mActivity);
        // A null factory means createShare has already reported the failure through
        // createFactoryFail.
        if (factory == null) {
            return;
        }
        // The type checks go through btnShareData. An unmatched type fails with 30002 plus k5, for
        // example "30002?k5=9".
        if (btnShareData.isShareTypeImg()) {
            factory.shareImage(btnShareData);
        } else if (btnShareData.isShareTypeURL()) {
            factory.shareUrl(btnShareData);
        } else if (btnShareData.isShareTypeDynamicURL()) {
            factory.shareDynamicUrl(btnShareData);
        } else if (btnShareData.isShareTypeText()) {
            factory.shareText(btnShareData);
        } else if (btnShareData.isShareTypeMiniProgram()) {
            factory.shareMiniProgram(btnShareData);
        } else {
            String errorMsg = ERROR_CODE_UNHANDLED_SHARE_TYPE + "?k5=" + baseShareCfg.k5;
            onShareResult(false, Share.ShareError.CommonError, errorMsg);
        }
    }

    //按分享渠道(k1)和分享目标(k3)创建对应的分享方式，不支持时返回null
    private BaseShare createShare(BaseShareCfg baseShareCfg, Activity activity) {
        // For example, k1 = 1 with k3 = 7 falls through to the All selector, while k1 = 2 with k3
        // = 7 fails with "30001?k1=2&k3=7".
        if (baseShareCfg.isShareSystem()) {
            Share.SystemShareSelctor systemShareSelctor;
            if (baseShareCfg.k3 == 1) {
                systemShareSelctor = Share.SystemShareSelctor.Weixin;
            } else if (baseShareCfg.k3 == 2) {
                systemShareSelctor = Share.SystemShareSelctor.Pengyouquan;
            } else {
                systemShareSelctor = Share.SystemShareSelctor.All;
            }

            return new SystemShare(systemShareSelctor, activity, this);
        } else if (baseShareCfg.isShareWechat()) {
            Share.WeixinShareSelector weixinShareSelector = null;
            if (baseShareCfg.k3 == 1) {
                weixinShareSelector = Share.WeixinShareSelector.Haoyou;
            } else if (baseShareCfg.k3 == 2) {
                weixinShareSelector = Share.WeixinShareSelector.Pengyouquan;
            } else {
                createFactoryFail(baseShareCfg);
                return null;
            }
            return new WXShare(weixinShareSelector, activity, this);
        } else if (baseShareCfg.isShareQQ()) {
            Share.QQShareSelector qqShareSelector;
            if (baseShareCfg.k3 == 3) {
                qqShareSelector = Share.QQShareSelector.Haoyou;
            } else if (baseShareCfg.k3 == 4) {
                qqShareSelector = Share.QQShareSelector.QZone;
            } else {
                createFactoryFail(baseShareCfg);
                return null;
            }
            return new QQShare(qqShareSelector, activity, this);
        } else if (baseShareCfg.isShareWeibo()) {
            // Weibo is not handled here and ends as an unhandled channel, the same as any unknown
            // k1.
            createFactoryFail(baseShareCfg);
            return null;
        }
        createFactoryFail(baseShareCfg);
        return null;
    }

    private void createFactoryFail(BaseShareCfg baseShareCfg) {
        String errorMsg = ERROR_CODE_UNHANDLED_SHARE_VIA + "?k1=" + baseShareCfg.k1 + "&k3=" + baseShareCfg.k3;
        onShareResult(false, Share.ShareError.CommonError, errorMsg);
    }

    /**
     * These getters read the config stored by share(). Before that, or while there is no config,
     * they return 0.
     */
    public int getK1() {
        if (mBtnShareData != null && mBtnShareData.baseShareCfg != null) {
            return mBtnShareData.baseShareCfg.k1;
        }
        return 0;
    }

    public int getK3() {
        if (mBtnShareData != null && mBtnShareData.baseShareCfg != null) {
            return mBtnShareData.baseShareCfg.k3;
        }
        return 0;
    }

    public int getK5() {
        if (mBtnShareData != null && mBtnShareData.baseShareCfg != null) {
            return mBtnShareData.baseShareCfg.k5;
        }
        return 0;
    }

    /**
     * share result callback from BaseShare
     *
     * @param success   share result
     * @param shareError error from friends(QQ,weixin..)
     * @param errorMessage error from our
     */
    @Override
    public void onShareResult(boolean success, Share.ShareError shareError, String errorMessage) {
        // Reports every failure except user cancellation to Bugly, but only while mBtnShareData
        // holds a config.
        if (!success && mBtnShareData.baseShareCfg != null && shareError != Share.ShareError.UserCancel) {
            CrashReport.postCatchedException(new Exception("share failed log errorMsg:" + errorMessage + " mFunId:" + mFunId + " mButtonId:" + mButtonId));
        }
        // Hides the loading dialog for every result, including those the channel reports after the
        // share has started.
        DialogUtils.hideLoading();
        if (mCallback != null) {
            mCallback.onShareResult(success, shareError, errorMessage);
        }
        boolean showDialog = false;
        // Shows the share cycle dialog unless it is disabled, the error is WeixinNotInstalled or
        // no config is held. In any of those cases closeDialogToH5 runs instead.
        if (showInviteNoticeDialog && shareError != Share.ShareError.WeixinNotInstalled && mBtnShareData.baseShareCfg != null) {
            ShareManager.getInstance().showShareCycleDialog(mActivity, mBtnShareData);
            showDialog = true;
        }
        if (!showDialog) {
            DialogUtils.closeDialogToH5();
        }
    }

    /**
     * Shows a long toast through MyApp.mContext. Success and the two install codes get their own
     * text, and an empty or any other message gets the generic failure text.
     */
    public static void commonToast(Context context, boolean success, String errorMsg) {
        if (success) {
            Toast.makeText(MyApp.mContext, "分享成功", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(MyApp.mContext, "分享失败", Toast.LENGTH_LONG).show();
        } else if (TextUtils.equals(errorMsg, ERROR_CODE_WEIXIN_NOT_INSTALLED)) {
            Toast.makeText(MyApp.mContext, "请先安装微信", Toast.LENGTH_LONG).show();
        } else if (TextUtils.equals(errorMsg, ERROR_CODE_QQ_NOT_INSTALLED)) {
            Toast.makeText(MyApp.mContext, "请先安装QQ", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MyApp.mContext, "分享失败", Toast.LENGTH_LONG).show();
        }

    }
}
