package com.dalsalia.protostar.task;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.common.webview.FunWebView;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.task.fragment.TaskFg;
import com.dalsalia.protostar.util.DataMgr;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The task tab: its H5 page from the server in a FunWebView, reloaded by pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class TaskFgTest {
    private static AppServer server;
    private ActivityController<HomeActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Before
    public void setUp() {
        // A fresh install: no session kept from an earlier test of this process.
        DataMgr.getInstance().clear(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theTaskTabLoadsTheServersTaskPageAndPullToRefreshLoadsItAgain() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ShadowLooper.idleMainLooper();
        TaskFg task = (TaskFg) ((FragmentPagerAdapter) home.navigitionBar.getmViewPager().getAdapter()).getItem(1);
        FunWebView page = task.getView().findViewById(R.id.X5WebViewFgs);
        WebView system = (WebView) page.getView();

        ((ViewGroup) home.navigitionBar.getImageViewList().get(1).getParent().getParent()).performClick();
        // Once the guest session is up, the page carries its ids.
        await(() -> DataMgr.getInstance().getUserInfoData() != null && String.valueOf(shadowOf(system).getLastLoadedUrl())
                .contains("userId=" + DataMgr.getInstance().getUserInfoData().userId + "&"));
        String taskPage = server.url() + "/h5/task/index.html?";
        String taskUrl = shadowOf(system).getLastLoadedUrl();
        assertTrue(taskUrl, taskUrl.startsWith(taskPage));
        assertTrue(taskUrl, taskUrl.contains("appId=30"));

        // The player follows a link inside the page, then pulls the page down.
        page.loadUrl(server.url() + "/h5/help/index.html");
        SwipeRefreshLayout refresh = task.getView().findViewById(R.id.swipeRefreshLayout);
        refresh.setRefreshing(true);
        pulled(refresh).onRefresh();
        assertTrue(shadowOf(system).getLastLoadedUrl().startsWith(taskPage));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(refresh.isRefreshing());
    }

    /** What the layout calls when a pull is let go past its trigger (its gesture ends in an animation). */
    private static SwipeRefreshLayout.OnRefreshListener pulled(SwipeRefreshLayout refresh) {
        return ReflectionHelpers.getField(refresh, "mListener");
    }
}
