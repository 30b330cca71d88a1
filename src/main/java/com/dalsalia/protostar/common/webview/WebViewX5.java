package com.dalsalia.protostar.common.webview;

import com.dalsalia.protostar.base.view.BaseView;

/**
 * View side of the in-app browser {@link WebViewActivity}.
 */
public interface WebViewX5 extends BaseView {
}
