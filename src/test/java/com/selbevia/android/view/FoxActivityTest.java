/*
 * Opens FoxActivity through its static starter and takes the resulting Intent from the shadow
 * application to build the activity. It then checks three things about the browser layout and the
 * activity: the layout's WebView loaded exactly the URL given, the layout's second child is GONE,
 * and a back key press leaves the activity finishing. The landing page is served by a local
 * AppServer that is started once for the class.
 */
package com.selbevia.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dalsalia.appserver.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad landing page opens the ad's url, with or without its bottom bar, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class FoxActivityTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Test
    public void landingPageLoadsTheAdUrlAndBackClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        String url = server.url() + "/h5/ad/landing.html?id=77";
        // The test expects this pair of last arguments to leave the browser layout's child 1
        // hidden.
        FoxActivity.starActivity(app, "ad-1", url, 2, false);
        // Robolectric only records the Intent started on the application, and nothing runs until
        // that Intent is passed to buildActivity.
        Intent start = shadowOf(app).getNextStartedActivity();
        FoxActivity page = Robolectric.buildActivity(FoxActivity.class, start).setup().get();

        FoxBrowserLayout browser = page.findViewById(R.id.tm_common_web_browser_layout);
        // Relies on the WebView being child 0 and the hidden view being child 1, so reordering
        // them breaks the cast or the asserts.
        WebView web = (WebView) browser.getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, browser.getChildAt(1).getVisibility());

        // Calls onKeyDown directly instead of dispatching the event, so only the activity's own
        // key handling is exercised.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
