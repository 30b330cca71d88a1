/*
 * Builds a bar with a back button and a title above a WebView, all in code. It then fetches the
 * wall's page address with OkHttp and loads that page on the main thread. A failed request, a bad
 * answer or a missing address puts an error message in the title instead. Back presses walk the
 * WebView history first. onDestroy destroys the WebView and nulls the field, which a late answer
 * checks before using it.
 */
package com.dalsalia.huyusdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsalia.huyusdk.core.HttpUrlManager;
import com.dalsalia.huyusdk.utils.AndroidUtils;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The offer wall: asks the ad server for the wall's page address with the ids given to
 * {@link AndroidUtils#init} (answer {"errCode":0,"data":{"url":"..."}}) and shows that page.
 */
public class XiangWanWebActivity extends Activity {
    /**
     * One client is shared by every instance of the activity.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * OkHttp calls its callbacks off the main thread, so every view change is posted through this
     * handler.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private WebView mWebView;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtils.setContext(this);
        // 12 dp in pixels; for example, at density 3.0 this is 36 px.
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setPadding(p, p, p, p);
        back.setOnClickListener(v -> onBackPressed());
        mTitle = new TextView(this);
        mTitle.setText("积分墙");
        mTitle.setTextColor(Color.BLACK);
        bar.addView(back);
        bar.addView(mTitle);
        // The bar is full width (-1) and as tall as its content (-2).
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 lets the WebView fill all the space below the bar.
        root.addView(mWebView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root, new ViewGroup.LayoutParams(-1, -1));
        loadWall();
    }

    private void loadWall() {
        String url = HttpUrlManager.getXiangWanUrl() + "?" + AndroidUtils.getQuery();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // showError touches a view, so it runs on the main thread.
                mMain.post(() -> showError());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String page = null;
                try {
                    // A non-2xx status or a missing body leaves page null, which is shown as an
                    // error.
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject data = new JSONObject(response.body().string()).optJSONObject("data");
                        // A missing "data" or "url" gives null. An empty url is caught by the
                        // isEmpty check below.
                        page = data != null ? data.optString("url", null) : null;
                    }
                } catch (Exception ignored) {
                    // shown as an error below
                } finally {
                    // The response is closed in finally, so it is released even when parsing
                    // throws.
                    response.close();
                }
                final String wall = page;
                mMain.post(() -> {
                    // The answer may arrive after the activity has finished or onDestroy has
                    // nulled mWebView; it is then dropped.
                    if (isFinishing() || mWebView == null) {
                        return;
                    }
                    if (wall == null || wall.isEmpty()) {
                        showError();
                    } else {
                        mWebView.loadUrl(wall);
                    }
                });
            }
        });
    }

    private void showError() {
        if (!isFinishing()) {
            mTitle.setText("积分墙暂时无法打开，请稍后再试");
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView's history first and closes the activity only when there is
        // none left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            // Nulling the field makes a late server answer skip loadUrl on a destroyed WebView.
            mWebView = null;
        }
        super.onDestroy();
    }
}
