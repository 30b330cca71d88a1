package com.dalsalia.protostar.common.webview;

import com.dalsalia.protostar.base.presenter.BasePresenter;

/**
 * Presenter of {@link WebViewActivity}; the page talks to native code through its
 * {@link FunWebView}, so nothing is requested here.
 */
public class WebViewX5Presenter extends BasePresenter<WebViewX5> {
}
