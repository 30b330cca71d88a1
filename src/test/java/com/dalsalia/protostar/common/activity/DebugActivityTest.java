/*
 * Tests the debug screen that moves the app to another host, reached from HomeActivity's floating
 * button menu or opened directly. Both tests change static GameConfig fields, so restoreHost runs
 * after each test. It closes any home activity, turns debug off, points H5domain back at the
 * server and calls reInit to rebuild the URLs derived from it. clickShownMenuItem searches every
 * window root for the popup's list, because the popup sits outside the activity's view tree.
 */
package com.dalsalia.protostar.common.activity;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.appapi.AppApi;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.SPUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The debug screen: reached from the debug build's floating menu; it moves the app to another H5/server host. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    private static AppServer server;
    /**
     * Kept in a field so restoreHost can close it; null when a test never built it.
     */
    private ActivityController<HomeActivity> home;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @After
    public void restoreHost() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        GameConfig.isDebug = false;
        // Points H5domain back at the server before reInit, which recomputes the derived URLs such
        // as swebviewUrl, helpUrl and kvUrl.
        GameConfig.H5domain = server.url();
        GameConfig.reInit();
    }

    /** Taps the item of the popup menu on screen (its list sits in a window of its own). */
    static void clickShownMenuItem(int id) {
        // Idles first so the popup shown by the preceding click is attached to its window.
        ShadowLooper.idleMainLooper();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Each window root is searched for a ListView, and the first adapter item whose MenuItem
        // id matches is clicked, with the adapter's own item id.
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            ListView list = root instanceof ViewGroup ? findList((ViewGroup) root) : null;
            // The list != null guard skips roots that contain no list.
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    return;
                }
            }
        }
        // Reached when no window on screen holds an item with this id.
        throw new AssertionError("no menu item on screen");
    }

    /**
     * Depth-first search that returns the first ListView met, or null when the subtree has none.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            ListView found = child instanceof ViewGroup ? findList((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void floatingMenuOpensTheBoardWhoseTypedHostTheAppMovesTo() {
        // Set before HomeActivity is built, so the floating button is visible.
        GameConfig.isDebug = true;
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        View floatBtn = home.get().findViewById(R.id.floatBtn);
        assertEquals(View.VISIBLE, floatBtn.getVisibility());
        floatBtn.performClick();
        clickShownMenuItem(R.id.action_board);
        // getNextStartedActivity takes the started intent off the queue, so later calls see only
        // newer starts.
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), next.getComponent().getClassName());

        // Built with the intent from the menu, as the app would start it.
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, next).setup().get();
        String host = server.url() + "/typed";
        ((RadioButton) debug.findViewById(R.id.d_btn_h5_shuru)).setChecked(true);
        ((EditText) debug.findViewById(R.id.d_lbl_url2)).setText(host);
        // Because the typed-host option was checked, OK applies the typed text as the new host.
        debug.findViewById(R.id.d_btn_ok).performClick();

        // The derived URLs follow the host: for host H, swebviewUrl is H + "/h5/task/index.html"
        // and kvUrl is H + "/api/kv".
        assertEquals(host, GameConfig.H5domain);
        assertEquals(host + "/h5/task/index.html", GameConfig.swebviewUrl);
        assertEquals(host + "/api/kv", AppApi.kvUrl);
        // After applying the host, the screen starts HomeActivity and finishes itself.
        assertEquals(HomeActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
        assertTrue(debug.isFinishing());
    }

    @Test
    public void serverListedHostIsKeptChosenAndMarkedNextTime() throws Exception {
        String host = server.url() + "/alt";
        // The server's h5Debug entry lists exactly one host under a display name.
        server.putKv("h5Debug", "{\"h5host\":[{\"name\":\"备用\",\"value\":\"" + host + "\"}]}");
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        RecyclerView list = debug.findViewById(R.id.myrecycleView);
        // The host list is filled after the kv request answers, so the test waits until the
        // RecyclerView holds one row.
        await(() -> list.getChildCount() == 1);
        assertEquals("备用", ((TextView) list.getChildAt(0).findViewById(R.id.te1)).getText().toString());

        // Tapping the row applies the host and stores it in SPUtils under "h5_debug"/"h5_host".
        list.getChildAt(0).performClick();
        assertEquals(host, GameConfig.H5domain);
        assertEquals(host + "/h5/help/index.html", GameConfig.helpUrl);
        assertEquals(host, SPUtils.get("h5_debug", "h5_host", ""));
        assertTrue(debug.isFinishing());

        // Next time the screen opens (the list still comes from the server) the kept host is marked.
        GameConfig.H5domain = server.url();
        // Moves H5domain back while the stored pick stays in SPUtils, so the next screen has to
        // mark the host from storage.
        GameConfig.reInit();
        DebugActivity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        RecyclerView list2 = again.findViewById(R.id.myrecycleView);
        await(() -> list2.getChildCount() == 1);
        // The stored host's row is marked by its te2 text turning red.
        assertEquals(Color.RED, ((TextView) list2.getChildAt(0).findViewById(R.id.te2)).getCurrentTextColor());
    }
}
