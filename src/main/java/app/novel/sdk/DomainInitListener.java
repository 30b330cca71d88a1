/*
 * Handles the domain request. On success it stores the returned domain globally, records the
 * current host on the page, marks the page as loaded, builds its views and then loads its first
 * page. On failure it only logs.
 */
package app.novel.sdk;

import app.novel.sdk.net.AdHttpCallback;
import app.novel.sdk.net.ApiConstants;
import app.novel.sdk.util.Logger2;
import app.ads.UrlUtils;

import vallavel.com.novel.NovelAllFragment;
import vallavel.com.novel.bean.ResponsBean;

/**
 * 域名初始化回调：保存 API 域名并加载小说首页。
 */
public class DomainInitListener extends AdHttpCallback {

    public final NovelAllFragment page;

    public DomainInitListener(NovelAllFragment page) {
        this.page = page;
    }

    @Override
    public void onSuccess(ResponsBean bean) {
        super.onSuccess(bean);
        Logger2.debug("域名>>>>>>>>>>>>>>" + bean.data);

        // 保存 API 域名
        ApiConstants.domain = bean.data;

        // 获取当前 Host
        page.host = UrlUtils.getHost();

        // ApiConstants.domain is assigned before loadFirstPage runs, so FirstPageLoader's URL
        // building afterwards sees bean.data.
        NovelAllFragment.setLoadState(page, 1);
        NovelAllFragment.initView(page);

        NovelAllFragment.loadFirstPage(page);
    }

    @Override
    public void onFailure(String code, String error) {
        super.onFailure(code, error);
        Logger2.warn("域名>>>>>>>>>>>>>>" + error);
        Logger2.error(">>>>>>>>>>>>>>小说SDK初始化失败--" + error + "---" + code + ">>>>>>>>>>>>>>>>>");
    }
}
