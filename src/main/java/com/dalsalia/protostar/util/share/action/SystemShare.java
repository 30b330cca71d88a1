/*
 * Sends share requests through the system share sheet via the Share SDK, using the activity and
 * system selector given at construction. The system calls here take no callback, so this class
 * reports each result to mShareCallback itself. An image is shared by its file's absolute path,
 * and a URL or dynamic URL as plain text. Text shares are refused with a CommonError.
 */
package com.dalsalia.protostar.util.share.action;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.share.BaseShare;
import com.dalsalia.protostar.util.share.module.BtnShareData;
import com.dalsalia.sdk.Share;

public class SystemShare implements BaseShare {
    private Share.SystemShareSelctor mSelector;
    private Activity mActivity;
    private Share.ShareCallback mShareCallback;


    public SystemShare(@NonNull Share.SystemShareSelctor selector, Activity activity, Share.ShareCallback shareCallback) {
        this.mSelector = selector;
        this.mActivity = activity;
        this.mShareCallback = shareCallback;
    }

    @Override
    public void shareImage(BtnShareData btnShareData) {
        String baseShareImg = btnShareData.file.getAbsolutePath();
        Share.imgToSystemShare(mActivity, baseShareImg, mSelector);
        // Success is reported as soon as the hand-off returns; nothing here waits for the outcome
        // of the share sheet.
        mShareCallback.onShareResult(true, Share.ShareError.Success, null);
    }

    @Override
    public void shareText(BtnShareData btnShareData) {
        if (GameConfig.isDebug) {
            ToastUtils.showToast(MyApp.mContext, "暂不支持系统分享文案");
        }
        mShareCallback.onShareResult(false, Share.ShareError.CommonError, "暂不支持系统分享文案");
    }

    @Override
    public void shareUrl(BtnShareData btnShareData) {
        String urlLink = btnShareData.getUrlLink();
        // The link alone is sent as the text body; the config's title and content are not used on
        // this channel.
        Share.textToSystemShare(mActivity, urlLink, mSelector);
        mShareCallback.onShareResult(true, Share.ShareError.Success, null);
    }

    @Override
    public void shareMiniProgram(BtnShareData btnShareData) {

    }

    @Override
    public void shareDynamicUrl(BtnShareData btnShareData) {
        shareUrl(btnShareData);
    }
}
