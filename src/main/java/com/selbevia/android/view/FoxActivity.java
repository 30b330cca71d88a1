/*
 * Shows a web page inside a FoxBrowserLayout, set up from Intent extras that the static
 * starActivity overloads write under the BUNDLE_KEY_* names. When the page asks for a download,
 * dealWebDowanload copies the layout's package details into a NewDownloadBean and shows a
 * FoxDownloadDialog. Back presses first step back through the page history, and only when none is
 * left call finishPage. finishPage sends "key_ad_clos" with the page data and mkey, then runs
 * goToMain and finish. The static mIntent is shared: the starActivity overload that takes an
 * Intent sets it, and goToMain uses it and then clears it.
 */
package com.selbevia.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.selbevia.android.base.util.FoxBaseClickUtils;
import com.selbevia.android.base.util.FoxBaseCommonUtils;
import com.selbevia.android.base.util.FoxBaseSPUtils;
import com.selbevia.android.view.video.bean.NewDownloadBean;
import com.selbevia.android.view.video.utils.FoxListenerManager;
import com.liulishuo.okdownload.OkDownload;

public class FoxActivity extends AppCompatActivity {
    /**
     * onCreate reads these extra keys; the BUNDLE_KEY_SHOW_TOP_BAR value goes into
     * isShowBottomBar, which shows or hides the browser controller.
     */
    public static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";
    public static final String BUNDLE_KEY_SHOW_TOP_BAR = "BUNDLE_KEY_SHOW_TOP_BAR";
    public static final String BUNDLE_KEY_FROM = "BUNDLE_KEY_FROM";
    public static final String BUNDLE_KEY_FROM_AD = "BUNDLE_KEY_FROM_AD";
    private String mWebUrl = null;
    private boolean isShowBottomBar = true;
    private int mFrom = -1;

    /**
     * Static, so it outlives any one activity instance; it is set by the starActivity overload
     * that takes an Intent and reset to null by goToMain when that method finishes without an
     * exception.
     */
    private static Intent mIntent;
    private String mkey;
    /**
     * Read from FoxBaseSPUtils using mkey as the key; it stays null when mkey is empty.
     */
    private String mSlotId;

    private Activity mActivity;

    private FoxBrowserLayout mCommonWebBrowserLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=this;
        setContentView(R.layout.fox_android_activity_in_sdk);
        // Any exception during setup is caught and printed, so the activity stays open with
        // whatever was configured before the failure.
        try {
            //接收Intent里面的参数
            if (getIntent() != null) {
                // Missing extras fall back to defaults: with no URL nothing is loaded, the
                // controller is shown, and mFrom stays -1.
                mWebUrl = getIntent().getStringExtra(BUNDLE_KEY_URL);
                isShowBottomBar = getIntent().getBooleanExtra(BUNDLE_KEY_SHOW_TOP_BAR, true);
                mFrom = getIntent().getIntExtra(BUNDLE_KEY_FROM, -1);
                mkey = getIntent().getStringExtra(BUNDLE_KEY_FROM_AD);
            }
            //初始化视图
            mCommonWebBrowserLayout = (FoxBrowserLayout) findViewById(R.id.tm_common_web_browser_layout);
            if (!TextUtils.isEmpty(mWebUrl)) {
                mCommonWebBrowserLayout.loadUrl(mWebUrl);
            }

            if (!isShowBottomBar) {
                mCommonWebBrowserLayout.hideBrowserController();
            } else {
                mCommonWebBrowserLayout.showBrowserController();
            }

            mCommonWebBrowserLayout.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();

                }
            });

            mCommonWebBrowserLayout.setWebDownloadListener(new FoxBrowserLayout.WebDownloadListener() {
                @Override
                public void download(String url) {
                    dealWebDowanload(url);
                }
            });

            // mkey is a preference key, not the slot id itself; for example, the three-argument
            // starActivity passes "0", so the slot id is whatever was stored under "0". If the
            // stored value is empty, no slot id is set and postDataCheck is not called.
            if (!FoxBaseCommonUtils.isEmpty(mkey)) {
                mSlotId = FoxBaseSPUtils.getInstance().getString(mkey, "");
                if (!FoxBaseCommonUtils.isEmpty(mSlotId)) {
                    if (mCommonWebBrowserLayout != null) {
                        mCommonWebBrowserLayout.setSlotId(mSlotId);
                        FoxBaseCommonUtils.postDataCheck(1,mSlotId);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the download description from the layout's current package bean, or from empty
     * strings and style 1 when there is no bean, and shows it in a dialog.
     */
    private void dealWebDowanload(String url) {
        try {
            // Nothing happens when the activity is finishing, and FoxBaseClickUtils.isFastClick
            // drops download requests that come in quick succession.
            if (mActivity != null && !mActivity.isFinishing()) {
                if (FoxBaseClickUtils.isFastClick()) {
                    return;
                }
                NewDownloadBean cusBean = new NewDownloadBean();
                cusBean.setUrl(url);
                // getPackageBaen is called again for each field, so the bean must not change
                // between these calls; the slot id comes from mSlotId in both branches.
                if (mCommonWebBrowserLayout != null && mCommonWebBrowserLayout.getPackageBaen() != null) {
                    cusBean.setPackageName(mCommonWebBrowserLayout.getPackageBaen().getPackageName());
                    cusBean.setApplicationName(mCommonWebBrowserLayout.getPackageBaen().getApplicationName());
                    cusBean.setAppIconUri(mCommonWebBrowserLayout.getPackageBaen().getAppIconUri());
                    cusBean.setTmId(mCommonWebBrowserLayout.getTuiaId());
                    cusBean.setStyleControl(mCommonWebBrowserLayout.getPackageBaen().getStyleControl());
                    cusBean.setSlotId(mSlotId);
                    cusBean.setTitle(mCommonWebBrowserLayout.getPackageBaen().getTitle());
                    cusBean.setDesc(mCommonWebBrowserLayout.getPackageBaen().getDesc());
                } else {
                    cusBean.setPackageName("");
                    cusBean.setApplicationName("");
                    cusBean.setAppIconUri("");
                    cusBean.setTmId("");
                    cusBean.setTitle("");
                    cusBean.setDesc("");
                    cusBean.setStyleControl(1);
                    cusBean.setSlotId(mSlotId);
                }
                Bundle cusBundle = new Bundle();
                // The bean travels to the dialog in a Bundle under "data", so NewDownloadBean has
                // to stay Serializable.
                cusBundle.putSerializable("data", cusBean);
                FoxDownloadDialog dialog = FoxDownloadDialog.newInstance(cusBundle);
                // The dialog's simple class name is used as the fragment tag.
                String name = FoxDownloadDialog.class.getSimpleName();
                FragmentManager manager = getSupportFragmentManager();
                dialog.showAllowingStateLoss(manager, name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * @param context
     * @param key
     * @param url     链接
     * @param from
     */
    public static void starActivity(Context context, String key, String url, int from) {
        // Like every overload, this does nothing when context is null or url is empty;
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
        try {
            if (context != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, FoxActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(BUNDLE_KEY_URL, url);
                intent.putExtra(BUNDLE_KEY_SHOW_TOP_BAR, true);
                intent.putExtra(BUNDLE_KEY_FROM, from);
                intent.putExtra(BUNDLE_KEY_FROM_AD, key);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param context
     * @param url     链接
     * @param from
     */
    public static void starActivity(Context context, String url, int from) {
        try {
            if (context != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, FoxActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(BUNDLE_KEY_URL, url);
                intent.putExtra(BUNDLE_KEY_SHOW_TOP_BAR, true);
                intent.putExtra(BUNDLE_KEY_FROM, from);
                // Passes "0" as the key, so onCreate looks up the slot id stored under "0" and
                // close messages carry "0".
                intent.putExtra(BUNDLE_KEY_FROM_AD, "0");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param context
     * @param key
     * @param url         链接
     * @param from
     * @param showTopBar
     */
    public static void starActivity(Context context, String key, String url, int from, boolean showTopBar) {
        // This is the only overload that lets the caller hide the browser controller, through
        // showTopBar.
        try {
            if (context != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, FoxActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(BUNDLE_KEY_URL, url);
                intent.putExtra(BUNDLE_KEY_SHOW_TOP_BAR, showTopBar);
                intent.putExtra(BUNDLE_KEY_FROM, from);
                intent.putExtra(BUNDLE_KEY_FROM_AD, key);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void starActivity(Context context, String key, String url, Intent intent, int from) {
        try {
            if (context != null && !TextUtils.isEmpty(url)) {
                // Keeps the caller's intent in the static field so goToMain can launch it after
                // this page closes; a later call replaces any earlier one. The local mIntent below
                // hides the static field by name.
                FoxActivity.mIntent = intent;
                Intent mIntent = new Intent(context, FoxActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra(BUNDLE_KEY_URL, url);
                mIntent.putExtra(BUNDLE_KEY_SHOW_TOP_BAR, true);
                mIntent.putExtra(BUNDLE_KEY_FROM, from);
                mIntent.putExtra(BUNDLE_KEY_FROM_AD, key);
                context.startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //#  webview 的返回键需要重写
    public void back() {
        // Clears the layout's download state first, so an earlier download bar, bean or URL is not
        // carried over to the page the user goes back to.
        resertData();
        if (mCommonWebBrowserLayout != null) {
            if (mCommonWebBrowserLayout.canGoBack()) {
                mCommonWebBrowserLayout.goBack();
            } else {
                finishPage();
            }
        } else {
            // Without a layout, no close message is sent and the activity leaves at once.
            goToMain();
            finish();
        }
    }

    public void finishPage() {
        // Sends the layout data when it is not empty, otherwise an empty string, together with
        // mkey in both cases.
        if (mCommonWebBrowserLayout != null && !FoxBaseCommonUtils.isEmpty(mCommonWebBrowserLayout.getData())) {
            FoxListenerManager.getInstance().sendMsg("key_ad_clos", mCommonWebBrowserLayout.getData(), mkey);
        } else {
            FoxListenerManager.getInstance().sendMsg("key_ad_clos", "", mkey);
        }
        goToMain();
        finish();
    }

    public void goToMain() {
        try {
            // Navigates only when FoxShTmManager has a target class; the saved mIntent is used in
            // place of a plain intent for that class, and the manager is cleared after either
            // launch.
            Class c = FoxShTmManager.getInstance(this).getmTargetClass();
            if (c != null) {
                if (mIntent == null) {
                    this.startActivity(new Intent(this, c));
                    FoxShTmManager.getInstance(this).clear();
                } else {
                    this.startActivity(mIntent);
                    FoxShTmManager.getInstance(this).clear();
                }
            }
            mIntent = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resertData() {
        if (mCommonWebBrowserLayout != null) {
            mCommonWebBrowserLayout.setShowDownloadBar(true);
            mCommonWebBrowserLayout.setPackageBaen(null);
            mCommonWebBrowserLayout.setDownloadUrl(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the system never finishes the activity directly
        // and navigation is left to back().
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Cancels the layout's pending tasks, destroys the layout, cancels all OkDownload
            // downloads and calls cancelNotify with "1"; exceptions are swallowed so
            // super.onDestroy still runs.
            if (mCommonWebBrowserLayout.specialTask != null) {
                mCommonWebBrowserLayout.specialTask.cancel();
            }
            if (mCommonWebBrowserLayout.commonTask != null) {
                mCommonWebBrowserLayout.commonTask.cancel();
            }
            if (mCommonWebBrowserLayout != null) {
                mCommonWebBrowserLayout.destroy();
            }

            OkDownload.with().downloadDispatcher().cancelAll();
            FoxBaseCommonUtils.cancelNotify(this, "1");
        } catch (Exception e) {

        }


        super.onDestroy();
    }


}
