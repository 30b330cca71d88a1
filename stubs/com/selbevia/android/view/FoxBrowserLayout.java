// Stand-in for the Fox ad SDK's browser layout: a WebView with a bottom back bar that hands page downloads to a listener.
package com.selbevia.android.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.TimerTask;

public class FoxBrowserLayout extends LinearLayout {

    public interface WebDownloadListener {
        void download(String url);
    }

    /** What the page tells about the app it offers; set by the SDK, null when none. */
    public static class PackageBean {
        private String packageName;
        private String applicationName;
        private String appIconUri;
        private int styleControl;
        private String title;
        private String desc;

        public String getPackageName() {
            return packageName;
        }

        public String getApplicationName() {
            return applicationName;
        }

        public String getAppIconUri() {
            return appIconUri;
        }

        public int getStyleControl() {
            return styleControl;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }

    /** Timed tasks of the page (reward countdowns); none run in this stand-in. */
    public TimerTask specialTask;
    public TimerTask commonTask;

    private final WebView mWebView;
    private final LinearLayout mController;
    private final TextView mBack;
    private WebDownloadListener mDownloadListener;
    private PackageBean mPackageBean;
    private String mSlotId;
    private String mDownloadUrl;
    private boolean mShowDownloadBar = true;

    public FoxBrowserLayout(Context context) {
        this(context, null);
    }

    public FoxBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            mDownloadUrl = url;
            if (mShowDownloadBar && mDownloadListener != null) {
                mDownloadListener.download(url);
            }
        });
        addView(mWebView, new LayoutParams(-1, 0, 1));
        mController = new LinearLayout(context);
        mController.setGravity(Gravity.CENTER_VERTICAL);
        mController.setBackgroundColor(Color.WHITE);
        mBack = new TextView(context);
        mBack.setText("返回");
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        mBack.setPadding(p, p, p, p);
        mController.addView(mBack);
        addView(mController, new LayoutParams(-1, -2));
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void showBrowserController() {
        mController.setVisibility(View.VISIBLE);
    }

    public void hideBrowserController() {
        mController.setVisibility(View.GONE);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setWebDownloadListener(WebDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void setSlotId(String slotId) {
        mSlotId = slotId;
    }

    public PackageBean getPackageBaen() {
        return mPackageBean;
    }

    public void setPackageBaen(PackageBean bean) {
        mPackageBean = bean;
    }

    /** The ad id the page's address carries ("tuiaId" parameter), or "". */
    public String getTuiaId() {
        String url = mWebView.getUrl();
        String id = url == null ? null : Uri.parse(url).getQueryParameter("tuiaId");
        return id == null ? "" : id;
    }

    /** The page the user leaves (its address), handed to the close message. */
    public String getData() {
        return mWebView.getUrl();
    }

    /** Whether a download the page starts goes to the download listener. */
    public void setShowDownloadBar(boolean show) {
        mShowDownloadBar = show;
    }

    public void setDownloadUrl(String url) {
        mDownloadUrl = url;
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public void destroy() {
        removeView(mWebView);
        mWebView.destroy();
    }
}
