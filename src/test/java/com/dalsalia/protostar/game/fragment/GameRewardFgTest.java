/*
 * Serves a spread list of three items with weights 1, 5 and 3 through the hall config, then starts
 * the home screen and finds its game-reward tab. The test checks that the tab lists the items
 * heaviest first with a placeholder row after them. Clicking a row opens WebViewActivity with that
 * item's openval as the url, and clicking the placeholder opens nothing.
 */
package com.dalsalia.protostar.game.fragment;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.DataMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The game-reward tab of the walk build against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameRewardFgTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    /**
     * Builds one item as JSON: a name, a weight, an image url and opentype 1 with an openval page
     * under the server. For example, item("heavy", 5) points at /h5/heavy.html.
     */
    private static String item(String name, int weight) {
        return "{\"name\":\"" + name + "\",\"weight\":" + weight + ",\"sval\":\"" + server.url() + "/img/" + name + ".png\","
                + "\"opentype\":1,\"openval\":\"" + server.url() + "/h5/" + name + ".html\"}";
    }

    @Test
    public void theTabShowsTheServersSpreadListHeaviestFirstAndOpensAnItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // DataMgr is cleared first so no earlier test's data reaches this home screen.
        DataMgr.getInstance().clear(app);
        server.putHallConfig("spread", "[" + item("light", 1) + "," + item("heavy", 5) + "," + item("middle", 3) + "]");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        GameRewardFg tab = null;
        // The tab is found by type among the fragments; if none matched, tab stays null and the
        // next line fails.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof GameRewardFg) tab = (GameRewardFg) f;
        }
        RecyclerView list = tab.getView().findViewById(R.id.game_reward_rv);
        // The three items and the empty placeholder at the end.
        await(() -> list.getAdapter().getItemCount() == 4);
        // Robolectric lays nothing out by itself. Measuring and laying out at 1080x1920 makes the
        // RecyclerView create child views for its rows, so getChildAt can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        // Screens started during setup are dropped, so the next started activity is the one the
        // click opens.
        shadowOf(app).clearNextStartedActivities();

        // Row 0 is heavy (weight 5) and row 1 is middle (3), which leaves light (1) at row 2 and
        // the placeholder at row 3.
        list.getChildAt(0).findViewById(R.id.item_rv).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.url() + "/h5/heavy.html", opened.getStringExtra("url"));
        list.getChildAt(1).findViewById(R.id.item_rv).performClick();
        assertEquals(server.url() + "/h5/middle.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        // The placeholder opens nothing.
        list.getChildAt(3).findViewById(R.id.item_rv).performClick();
        ShadowLooper.idleMainLooper();
        // The queue stays empty after the placeholder click, so getNextStartedActivity gives null.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Tearing down here is skipped if an assertion above fails.
        home.pause().stop().destroy();
    }
}
