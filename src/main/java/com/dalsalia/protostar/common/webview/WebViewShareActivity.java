package com.dalsalia.protostar.common.webview;

import com.dalsalia.protostar.R;

/**
 * The in-app browser for pages opened with openUrl "noSwipeBack" (share pages): same screen as
 * {@link WebViewActivity} without swipe-back; the back key goes back in the page, then closes.
 */
public class WebViewShareActivity extends WebViewActivity {

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        FunWebView webView = findViewById(R.id.webViewX5);
        if (webView != null && webView.handleBack()) {
            return;
        }
        finish();
    }
}
