package com.dalsalia.protostar.common.webview;

import android.util.SparseArray;

/**
 * Gives every live {@link FunWebView} an id (from 1 up) so the H5 message channel
 * (on/send) can reach a page by its webviewId.
 */
public class WebViewController {

    private final SparseArray<FunWebView> mWebViews = new SparseArray<>();
    private int mNextId = 1;

    private static class Holder {
        private static final WebViewController INSTANCE = new WebViewController();
    }

    public static WebViewController getInstance() {
        return Holder.INSTANCE;
    }

    private WebViewController() {
    }

    /** Registers the web view and returns its new id. */
    public synchronized int add(FunWebView webView) {
        int id = mNextId++;
        mWebViews.put(id, webView);
        return id;
    }

    public synchronized void remove(int webviewId) {
        mWebViews.remove(webviewId);
    }

    /** The live web view with this id, or null. */
    public synchronized FunWebView getWebView(int webviewId) {
        return mWebViews.get(webviewId);
    }
}
