/*
 * Drives the home screen's fourth tab against a local AppServer whose hall config holds two "wode"
 * banners and two personal rows. The server starts once per class, and its config is set before
 * any activity is built. Each test empties DataMgr, creates a WeChat player, then builds
 * HomeActivity, so the tab loads that player and that config. The test finds MyFg among the
 * activity's fragments and switches to it through the tab bar. It polls with await because the
 * rows, the unread count and the banner arrive from requests answered off the main thread.
 */
package com.dalsalia.protostar.usercenter.fragment;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.home.HomeSessionTest;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.DataMgr;
import com.next.easynavigition.view.EasyNavigitionBar;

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

import java.time.Duration;

/** The "me" tab of the home screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyFgTest {
    private static AppServer server;
    private Application app;
    private ActivityController<HomeActivity> home;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
        String img = server.url() + "/img/";
        // Two banners with pos "wode" make the banner page between indices 0 and 1, which the
        // turning check in the test relies on.
        server.putHallConfig("banner", "[{\"pos\":\"wode\",\"name\":\"横幅一\",\"sval\":\"" + img + "b1.png\",\"opentype\":1,\"openval\":\"" + server.url() + "/h5/b1.html\"},"
                + "{\"pos\":\"wode\",\"name\":\"横幅二\",\"sval\":\"" + img + "b2.png\",\"opentype\":1,\"openval\":\"" + server.url() + "/h5/b2.html\"}]");
        // Two personal entries: the test expects exactly these two rows, in this order, under
        // ll_my_items.
        server.putHallConfig("personal", "[{\"name\":\"我的钱包\",\"sval\":\"" + img + "p1.png\",\"opentype\":1,\"openval\":\"" + server.url() + "/h5/wallet/cash.html\"},"
                + "{\"name\":\"邀请好友\",\"sval\":\"" + img + "p2.png\",\"opentype\":1,\"openval\":\"" + server.url() + "/h5/invite.html\"}]");
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears any user an earlier test stored, so the only session is the one the test itself
        // creates.
        DataMgr.getInstance().clear(app);
    }

    @After
    public void tearDown() {
        // Null when a test failed before building the activity, and then there is nothing to tear
        // down.
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    private MyFg meTab() {
        // Returns the first MyFg the activity's fragment manager holds. If there is none, it fails
        // with an AssertionError rather than a null view later.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFg) return (MyFg) f;
        }
        throw new AssertionError("no me tab");
    }

    /** Clicks the tab of the home screen's tab bar. */
    private void clickTab(int index) {
        // The image view's grandparent is the view that takes the tab click. Idling the main
        // looper runs the tab switch before the caller checks it.
        EasyNavigitionBar bar = home.get().findViewById(R.id.navigitionBar);
        ((View) bar.getImageViewList().get(index).getParent().getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMeTabShowsTheUserItsTurningBannerItsRowsAndUnreadMessages() throws Exception {
        int userId = HomeSessionTest.weChatPlayer("me-1", "走路的人");
        // setup() runs the activity through create, start, resume and visible, so the fragments
        // exist when meTab looks for them.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        MyFg me = meTab();
        View root = me.getView();
        clickTab(3);
        // mCurPosition is static on HomeActivity and counts tabs from 0, so 3 is the fourth tab.
        assertEquals(3, HomeActivity.mCurPosition);

        assertEquals("走路的人", ((TextView) root.findViewById(R.id.tv_my_name)).getText().toString());
        assertEquals("ID：" + userId, ((TextView) root.findViewById(R.id.tv_my_id)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tv_my_login).getVisibility());
        LinearLayout rows = root.findViewById(R.id.ll_my_items);
        // The rows come from the personal config, which loads asynchronously; await idles the main
        // looper until both are added.
        await(() -> rows.getChildCount() == 2);
        assertEquals("我的钱包", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_my_module_name)).getText().toString());
        assertEquals("邀请好友", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_my_module_name)).getText().toString());
        // The server's welcome message is unread.
        TextView count = root.findViewById(R.id.tv_my_message_count);
        await(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());

        // The "wode" banner shows and turns every 5 s while the tab shows.
        await(() -> me.mMyBanner.getVisibility() == View.VISIBLE);
        int page = me.mMyBanner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With two pages, one 5 s turn moves page 0 to 1 or page 1 to 0, which is 1 - page in both
        // cases.
        assertEquals(1 - page, me.mMyBanner.getCurrentItem());
        // Leaving for the walk tab stops it.
        clickTab(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1 - page, me.mMyBanner.getCurrentItem());
    }
}
