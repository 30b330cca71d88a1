/*
 * Hosts a FunWebView page whose URL, title, top bar, orientation, full-screen mode and extra web
 * features come from Intent extras. init applies the window-level extras, then initView finds the
 * title-bar views and lets parseIntent fill webviewUrl, webviewTitle, isAddRequestPar and
 * mFeatureList before the page is loaded. Lifecycle calls and activity results are forwarded to
 * the web view. Back navigation first walks web history, and then the swipe-back rule decides
 * whether the activity may close.
 */
package com.dalsalia.protostar.common.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.bean.appbean.OpenUrlJsonBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DensityUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GjsonUtil;
import com.dalsalia.sdk.Share;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：X5浏览器
 */

@CreatPresenter(WebViewX5Presenter.class)
public class WebViewActivity extends BaseActivity<WebViewX5, WebViewX5Presenter> implements
        View.OnClickListener,WebViewX5{
    public static final int OPEN_URL_RESULT_CODE = 21234;
    private static String TAG = "WebViewActivity";


    private TextView rightButton = null;
    private RelativeLayout leftButton = null;
    private RelativeLayout topView = null;
    private TextView title = null;
    private LinearLayout webViewLayout = null;
    private FunWebView x5WebView = null;
    private String webviewUrl = null;
    private String webviewTitle = null;
    /**
     * When true, the URL goes through WebViewUtils.assembleUrlIDs before loading; only an
     * isAddRequestPar extra set to false clears it.
     */
    private boolean isAddRequestPar = true;
    /**
     * Marks an H5 game page, which makes enableSwipeBack refuse unless the URL is empty or starts
     * with '?'.
     */
    private boolean isH5Game = false;
    /**
     * Feature codes gathered by parseIntent from the downloader and openApp extras and given to
     * the web view before the first load.
     */
    List<Integer> mFeatureList = new ArrayList<>();
    @Override
    public void init() {
        super.init();

        if (getIntent().hasExtra("isH5Game"))
            isH5Game = getIntent().getBooleanExtra("isH5Game", false);
        boolean isScreenFull = false;
        if (getIntent().hasExtra("isScreenFull")) {
            isScreenFull = getIntent().getBooleanExtra("isScreenFull", false);
            if (isScreenFull) {
                //requestWindowFeature 必须在 setContentView 之前调用
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // With no isPortrait extra the default of true applies, so portrait is the fallback.
        if (getIntent().getBooleanExtra("isPortrait", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Log.d(TAG, "isScreenFull: " + isScreenFull);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {

        rightButton = getViewID(R.id.baseTitle_rightButton);
        leftButton = getViewID(R.id.baseTitle_backleftre);
        title = getViewID(R.id.baseTitle_titleText);
        topView = getViewID(R.id.layout_top);

        if (rightButton != null){
            rightButton.setOnClickListener(this);
            rightButton.setVisibility(View.GONE);
        }

        if (leftButton != null){
            leftButton.setOnClickListener(this);
        }

        x5WebView = getViewID(R.id.webViewX5);
        // A blank or whitespace-only page title falls back to the title extra, which stays null
        // when that extra is absent.
        x5WebView.setCallback(new FunWebViewCallbackAdapter() {
            @Override
            public void onPageFinished(String pageTitle) {
                if(pageTitle != null && !pageTitle.trim().equals("")){
                    title.setText(pageTitle);
                }else{
                    title.setText(webviewTitle);
                }
            }
        });

        if(x5WebView != null){
            // parseIntent runs here because it changes the visibility of the title-bar views found
            // above, and it sets the URL, the add-params flag and the feature list used below.
            parseIntent();
            x5WebView.setFeatureList(mFeatureList);
            String url = isAddRequestPar ? WebViewUtils.assembleUrlIDs(this, webviewUrl) : webviewUrl;
            x5WebView.loadUrl(url);
        }

        webViewLayout = (LinearLayout) findViewById(R.id.webview_layout);

    }

    public void parseIntent() {

        // The URL sources are tried in order: OpenUrlJson (args.url), then OpenUrlKey, then the
        // plain url entry that startActivity writes. Only the first extra that is present is read.
        String url = "";
        if (getIntent().hasExtra("OpenUrlJson")) {
            String json = getIntent().getStringExtra("OpenUrlJson");
            if (!json.isEmpty()) {
                Gson gson = new Gson();
                OpenUrlJsonBean openUrlJsonBean = GjsonUtil.fromJson(json, OpenUrlJsonBean.class);
                if (openUrlJsonBean != null && openUrlJsonBean.args != null
                        && openUrlJsonBean.args.url != null) {
                    url = openUrlJsonBean.args.url;
                }
            }

        } else if (getIntent().hasExtra("OpenUrlKey")) {
            url = getIntent().getStringExtra("OpenUrlKey");
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.keySet().contains("url")) {
                url = bundle.getString("url", "");
            }
        }

        // The mere presence of this extra hides the top bar, whatever its value; the
        // needNavigationBar check below runs later and can show it again.
        if (getIntent().hasExtra("isAddRequestPar")) {
            isAddRequestPar = getIntent().getBooleanExtra("isAddRequestPar", true);
            topView = (RelativeLayout) getViewID(R.id.layout_top);
            topView.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("isScreenFull")) {
            if (getIntent().getBooleanExtra("isScreenFull", false)) {
                topView.setVisibility(View.GONE);
            }
        }


        // An empty result from any source, including JSON without args.url, falls back to
        // GameConfig.debugTaskServerUrl; webviewUrl stays null only if that value is empty too.
        if (url.length() < 1) {
            url = GameConfig.debugTaskServerUrl;
        }
        if (!url.isEmpty()) {
            webviewUrl = url;
        }

        if (getIntent().hasExtra("title")) {
            webviewTitle = getIntent().getStringExtra("title");
        }


        // Showing the bar turns the right button into a back-to-game control with a 21x20 dp close
        // icon; onClick depends on that text to decide whether to finish.
        if (getIntent().hasExtra("needNavigationBar")) {
            if (getIntent().getBooleanExtra("needNavigationBar", true)) {
                topView.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.back_to_game);
                rightButton.setTextColor(getResources().getColor(R.color.black));
                Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_web_close);
                drawableLeft.setBounds(0, 0, DensityUtils.dp2px(this, 21), DensityUtils.dp2px(this, 20));
                rightButton.setCompoundDrawables(drawableLeft, null, null, null);
                rightButton.setCompoundDrawablePadding(DensityUtils.dp2px(this, 6));
            } else {
                topView.setVisibility(View.GONE);
            }
        }

        if (getIntent().hasExtra("downloader")){
            if (getIntent().getBooleanExtra("downloader", false)) {
                mFeatureList.add(15);
            }
        }
        if (getIntent().hasExtra("openApp")){
            if (getIntent().getBooleanExtra("openApp", true)) {
                mFeatureList.add(16);
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Steps back in web history first and finishes only when handleBack consumed nothing;
            // unlike onBackPressed, this ignores the swipe-back rule.
            case R.id.baseTitle_backleftre: {
                AppUtil.dataLog(AppDataLogCode.webviewBackLog);
                if (!x5WebView.handleBack())
                    finish();
            }
            break;
            case R.id.baseTitle_rightButton:
                // Finishes only while the button shows the back_to_game text that parseIntent
                // sets; otherwise the click does nothing.
                if (TextUtils.equals(rightButton.getText(), getResources().getString(R.string.back_to_game))) {
                    AppUtil.dataLog(AppDataLogCode.webviewClose);
                    finish();
                }
                
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        x5WebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        x5WebView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        x5WebView.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches both the web view and the Share SDK; nothing is filtered by
        // requestCode here.
        x5WebView.onActivityResult(requestCode, resultCode, data);
        Share.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Treats an empty URL, or one that starts with '?' such as "?id=3", as unusable.
     */
    private boolean illegalUrl() {
        if (TextUtils.isEmpty(webviewUrl) || webviewUrl.startsWith("?")) {
            return true;
        }

        return false;
    }

    /**
     * Returns true for non-game pages; for H5 game pages it returns true only while illegalUrl
     * holds.
     */
    @Override
    protected boolean enableSwipeBack() {
        if (isH5Game) {
            if (illegalUrl()) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // When web history is exhausted, the activity closes only if enableSwipeBack allows it, so
        // an H5 game with a valid URL stays open on back.
        if (x5WebView.handleBack())
            return;

        if (enableSwipeBack()) {
            super.onBackPressed();
        }
    }

    public LinearLayout getWebViewLayout() {
        return webViewLayout;
    }

    /**
     * Stores url and title under the keys that parseIntent's last fallback and title check read.
     * Without an isAddRequestPar extra, the top bar stays visible and request parameters are
     * appended.
     */
    public static void startActivity(Context mContext,String webviewUrl,String webviewTitle){
        Intent  intent = new Intent(mContext, WebViewActivity.class);
        Bundle  bundle = new Bundle();
        bundle.putString("url", webviewUrl);
        bundle.putString("title", webviewTitle);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void onRequestSuccess(int requestId, RBResponse response) {

    }

    @Override
    public void onRequestFail(int requestId) {

    }
}
