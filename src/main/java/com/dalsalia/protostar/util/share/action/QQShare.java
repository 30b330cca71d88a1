/*
 * Routes a button's share requests to the QQ channel of the Share SDK. The activity, QQ selector
 * and result callback are fixed at construction and passed to each SDK call. Image and URL shares
 * pass the absolute path of the button's image file, and the SDK reports the outcome through the
 * callback. Dynamic URLs take the same path as plain URLs, and text shares are refused.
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

public class QQShare implements BaseShare {
    private Share.QQShareSelector mSelector;
    private Activity mActivity;
    private Share.ShareCallback mShareCallback;

    public QQShare(@NonNull Share.QQShareSelector selector, @NonNull Activity activity, @NonNull Share.ShareCallback shareCallback) {
        this.mActivity = activity;
        this.mSelector = selector;
        this.mShareCallback = shareCallback;
    }


    @Override
    public void shareImage(BtnShareData btnShareData) {
        // btnShareData.file must be set, as its path is read before the SDK is called.
        String baseShareImg = btnShareData.file.getAbsolutePath();
        Share.imgToQQShare(mActivity, baseShareImg, mSelector, mShareCallback);
    }

    @Override
    public void shareText(BtnShareData btnShareData) {
        if (GameConfig.isDebug) {
            ToastUtils.showToast(MyApp.mContext, "暂不支持qq分享文案");
        }
        // The failure always goes to the callback, in release builds too, so the caller's result
        // handling still runs. The toast is shown only when GameConfig.isDebug is set.
        mShareCallback.onShareResult(false, Share.ShareError.CommonError, "暂不支持qq分享文案");
    }

    @Override
    public void shareUrl(BtnShareData btnShareData) {
        String urlLink = btnShareData.getUrlLink();
        String baseShareImg = btnShareData.file.getAbsolutePath();
        Share.urlToQQShare(mActivity, urlLink, btnShareData.getShareLinkTitle(), btnShareData.getShareLinkContent(),
                baseShareImg, mSelector, mShareCallback);
    }

    @Override
    public void shareMiniProgram(BtnShareData btnShareData) {

    }

    @Override
    public void shareDynamicUrl(BtnShareData btnShareData) {
        shareUrl(btnShareData);
    }
}
