/*
 * Carries out share requests on the WeChat channel of the Share SDK. The activity, selector and
 * callback are fixed at construction and forwarded to each SDK call, which reports the outcome.
 * Images, link cards and mini-program cards use the absolute path of the button's image file. Text
 * is taken from BtnShareData after its placeholder substitution, and dynamic URLs reuse the URL
 * path.
 */
package com.dalsalia.protostar.util.share.action;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.util.share.BaseShare;
import com.dalsalia.protostar.util.share.module.BtnShareData;
import com.dalsalia.sdk.Share;

public class WXShare implements BaseShare {

    private Share.WeixinShareSelector mSelector;
    private Activity mActivity;
    private Share.ShareCallback mShareCallback;

    public WXShare(@NonNull Share.WeixinShareSelector selector, @NonNull Activity activity, @NonNull Share.ShareCallback shareCallback) {
        this.mActivity = activity;
        this.mSelector = selector;
        this.mShareCallback = shareCallback;
    }

    @Override
    public void shareImage(BtnShareData btnShareData) {
        String baseShareImg = btnShareData.file.getAbsolutePath();
        Share.imgToWeixinShare(mActivity, baseShareImg, mSelector, mShareCallback);
    }

    @Override
    public void shareText(BtnShareData btnShareData) {
        Share.textToWeixin(mActivity, btnShareData.getShareContent(), mSelector, mShareCallback);
    }

    @Override
    public void shareUrl(BtnShareData btnShareData) {

        String baseShareImg = btnShareData.file.getAbsolutePath();
        String urlLink = btnShareData.getUrlLink();
        // For a complex share, the part before the first "//" is dropped and the rest is rejoined
        // with "//". For example, "x//a//b" splits into "x", "a", "b" and becomes "a//b", and
        // "x//a" becomes "a". A link with no "//" stays unchanged.
        if (btnShareData.complexShare) {
            String[] split = urlLink.split("//");
            if (split.length > 2) {
                urlLink = split[1];
                for (int i = 2; i < split.length; i++) {
                    urlLink += "//" + split[i];
                }
            }else if (split.length == 2) {
                urlLink = split[1];
            }
        }

        Share.urlToWeixin(mActivity, urlLink, btnShareData.getShareLinkTitle(), btnShareData.getShareLinkContent(),
                baseShareImg, mSelector, mShareCallback);
    }

    @Override
    public void shareMiniProgram(BtnShareData btnShareData) {
        String baseShareImg = btnShareData.file.getAbsolutePath();
        // The mini-program bean from the config is passed whole, so its fields must already be
        // filled from the config.
        Share.miniProgramToWeixin(mActivity, btnShareData.getShareCfgXcx(), baseShareImg, 0, mSelector, mShareCallback);
    }

    @Override
    public void shareDynamicUrl(BtnShareData btnShareData) {
        shareUrl(btnShareData);
    }
}
