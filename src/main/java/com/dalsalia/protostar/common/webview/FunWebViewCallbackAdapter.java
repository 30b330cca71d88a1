package com.dalsalia.protostar.common.webview;

import com.tencent.smtt.sdk.WebView;

/**
 * Page events of a {@link FunWebView}; override the ones the host needs, the rest do nothing.
 */
public class FunWebViewCallbackAdapter {

    /** A main-frame load started (the page's H5 beans were just reset). */
    public void onPageStarted() {
    }

    /** A page finished loading; pageTitle is the document title, may be null or blank. */
    public void onPageFinished(String pageTitle) {
    }

    /** The main frame failed to load. */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
