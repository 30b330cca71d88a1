/*
 * Builds the X5WebView in code as the whole content view, lets the back key walk its history, and
 * destroys it when the activity ends.
 */
package com.dalsalia.protostar.base.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.cocos2dx.lib.X5WebView;

/** A bare page that shows the "url" extra in the X5 web view. */
public class BaseAgentWebActivity extends AppCompatActivity {
    private X5WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new X5WebView(this);
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's history; only when there is nothing left to go
        // back to does the activity finish as usual.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
