/*
 * Runs when a request succeeds. If the page's activity can still be used, it requests a dialog ad
 * whose countdown goes to a CoverImageCountdown bound to this loader. It then builds the home URL
 * from the stored domain, the path prefix and the query, saves it and loads it in the page's
 * WebView. Failures are handled only by the base callback.
 */
package app.novel.sdk;

import app.novel.sdk.net.AdHttpCallback;
import app.novel.sdk.net.ApiConstants;
import app.novel.sdk.net.ParamBuilder;
import app.novel.sdk.util.ActivityUtils;
import app.ads.AdDialogs;
import app.novel.sdk.util.Logger2;

import vallavel.com.novel.NovelAllFragment;

/**
 * 首页加载：请求对话框广告并加载首页 URL。
 */
public class FirstPageLoader extends AdHttpCallback {

    public final NovelAllFragment page;
    /**
     * The query value is passed to ParamBuilder.buildQuery as its last argument.
     */
    public final String pageParam;

    public FirstPageLoader(NovelAllFragment page, String pageParam) {
        this.page = page;
        this.pageParam = pageParam;
    }

    @Override
    public void onSuccess(String domain) {
        super.onSuccess(domain);

        // Returning early skips both the ad request and the WebView load.
        if(ActivityUtils.isActivityInvalid(page.getActivity())){
            return;
        }

        // 请求对话框广告
        AdDialogs.requestDialogAd(page.getActivity(), NovelAllFragment.getAppId(page), NovelAllFragment.getUserId(page), 108, new CoverImageCountdown(this));
        // 拼接首页 URL：域名 + 路径 + 参数
        String startBookUrl = String.format("%s%s%s",ApiConstants.domain,ApiConstants.pathPrefix,
                ParamBuilder.buildQuery(NovelAllFragment.getAppId(page), NovelAllFragment.getAppKey(page), NovelAllFragment.getUserId(page),pageParam));
        Logger2.debug("加载首页--" + startBookUrl);
        NovelAllFragment.setHomeUrl(page, startBookUrl);
        NovelAllFragment.getWebView(page).loadUrl(startBookUrl);
    }

    @Override
    public void onFailure(String eCode, String msg) {
        super.onFailure(eCode, msg);
    }
}
