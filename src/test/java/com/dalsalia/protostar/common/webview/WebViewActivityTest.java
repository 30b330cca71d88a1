/*
 * Builds WebViewActivity from intents shaped like the app's own and checks what its web view
 * loads, which title it shows and how it handles downloads. A WebView shadow, registered for the
 * whole class through Config, makes each load report success to the page callbacks. It answers
 * getTitle by fetching the loaded URL from the local AppServer and reading its title tag. The open
 * helper builds and sets up the screen, engine finds the WebView inside the FunWebView, and title
 * reads the title bar.
 */
package com.dalsalia.protostar.common.webview;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The in-app browser: the page of the url extra, its title from the page, download links confirmed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewActivityTest.PageWebView.class)
public class WebViewActivityTest {
    private static AppServer server;

    /** Robolectric's WebView renders nothing: this one loads each page and reads its title from its server. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The success callbacks run on every load, so the screen goes on as it would after a
            // finished page.
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected String getTitle() {
            // Fetches the last loaded page again over HTTP and returns the first title tag's text.
            // The pattern is non-greedy, so it stops at the first closing tag. A page without a
            // title, or any failed fetch, gives an empty string; that is how none.html ends up
            // keeping the given title.
            try (InputStream in = new URL(getLastLoadedUrl()).openStream()) {
                Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return title.find() ? title.group(1) : "";
            } catch (Exception e) {
                return "";
            }
        }
    }

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    /** The engine's web view inside the app's FunWebView. */
    private static WebView engine(View view) {
        // Searches depth-first. It returns this view if it is a WebView, otherwise the first match
        // among the children in order, and null when no WebView is found.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = engine(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen as AppUtil.openWebWiew opens it (bundle url, title extra), plus extras. */
    private static WebViewActivity open(String url, String title, Bundle extras) {
        // The url goes in through a Bundle and the title as a separate extra. The caller's extras
        // are merged last, so they can override either key.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtras(bundle)
                .putExtra("title", title).putExtras(extras);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Runs posted main-thread work so the load and the title update have happened before the
        // test reads them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String title(WebViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.baseTitle_titleText)).getText().toString();
    }

    @Test
    public void thePageOfTheUrlShowsWithItsTitleAndADownloadIsConfirmedFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        map.put("deviceId", "browser-device");
        // A guest login against the server gives a real user, whose userId and gid the screen
        // appends to the url.
        UserInfoResultBean user = Rx.domain().guestLogin(map).blockingFirst();
        DataMgr.getInstance().updateUserInfo(app, user);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Bundle extras = new Bundle();
        // The downloader extra lets onDownloadStart show the confirm dialog; the second test
        // leaves it out and gets no dialog.
        extras.putBoolean("downloader", true);

        WebViewActivity browser = open(server.url() + "/h5/wallet/cash.html", "提现", extras);
        WebView engine = engine(browser.findViewById(R.id.webViewX5));
        String loaded = shadowOf(engine).getLastLoadedUrl();
        // userId and gid are appended, in that order, to a url that had no query.
        assertTrue(loaded, loaded.startsWith(server.url() + "/h5/wallet/cash.html?userId=" + user.data.userId + "&gid=" + user.data.gid));
        // The title bar shows the page's own title in place of the one passed in.
        assertEquals("红包提现", title(browser));

        String apk = server.url() + "/download/game-1.0.apk";
        // The download listener is called as the engine would call it, for a 40-byte apk. The
        // dialog must show the url, and nothing may be fetched before OK is pressed.
        shadowOf(engine).getDownloadListener().onDownloadStart(apk, "Mozilla/5.0", "", "application/vnd.android.package-archive", 40);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof WebViewDownloadDialog);
        assertEquals(apk, ((TextView) confirm.findViewById(R.id.tv_url)).getText().toString());
        assertFalse(server.requests().contains("GET /download/game-1.0.apk"));
        confirm.findViewById(R.id.btn_ok).performClick();
        assertFalse(confirm.isShowing());
        // After OK the dialog closes, and the file is requested from the server off the test
        // thread, hence the wait.
        await(() -> server.requests().contains("GET /download/game-1.0.apk"));
    }

    @Test
    public void anUntitledPageKeepsTheGivenTitleAndDownloadsNeedTheDownloaderExtra() throws Exception {
        WebViewActivity browser = open(server.url() + "/files/none.html", "活动", new Bundle());
        assertEquals("活动", title(browser));
        WebView engine = engine(browser.findViewById(R.id.webViewX5));
        shadowOf(engine).getDownloadListener().onDownloadStart(server.url() + "/download/x.apk", "", "", "", 1);
        // Without the extra no download dialog appears, so only the type of the latest dialog is
        // checked.
        assertFalse(ShadowDialog.getLatestDialog() instanceof WebViewDownloadDialog);

        // Back with no page history closes the browser.
        browser.findViewById(R.id.baseTitle_backleftre).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void anOpenUrlCommandWithoutAUrlOpensTheTaskPage() {
        // As WebViewUtils passes an H5 openUrl command on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("OpenUrlJson", "{\"cmd\":\"openUrl\",\"args\":{}}");
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The OpenUrlJson extra has empty args and so carries no url; the screen loads a page
        // under debugTaskServerUrl instead.
        String loaded = shadowOf(engine(browser.findViewById(R.id.webViewX5))).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(GameConfig.debugTaskServerUrl));
    }
}
