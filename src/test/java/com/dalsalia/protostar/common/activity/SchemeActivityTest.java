/*
 * Drives SchemeActivity with ACTION_VIEW intents carrying protostar links and checks which screen
 * it starts next. The open helper builds and sets up the activity and requires it to finish itself
 * whenever a link was given. It then returns the next started intent, whose class name and extras
 * each test compares.
 */
package com.dalsalia.protostar.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;

import org.cocos2dx.lua.AppActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** Deep links: protostar://h5 opens the web screen, protostar://game the game, anything else the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    /** Opens the link as the browser would and returns the screen it starts. */
    private static Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        // A null link leaves the intent without data; this is the last case of the third test.
        if (link != null) {
            view.setData(Uri.parse(link));
        }
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
        // When link is null the screen is allowed to stay open, so finishing is only required for
        // real links.
        assertTrue(scheme.isFinishing() || link == null);
        return shadowOf(scheme).getNextStartedActivity();
    }

    @Test
    public void h5LinkOpensTheDecodedUrlWithItsTitle() throws Exception {
        // The page url carries its own query string and is percent-encoded inside the link. The
        // exact match on the url extra therefore proves the screen decodes it back in full. The
        // title is encoded the same way.
        String page = server.url() + "/h5/activity/index.html?id=7&from=link";
        Intent next = open("protostar://h5?url=" + URLEncoder.encode(page, "utf-8")
                + "&title=" + URLEncoder.encode("周末活动", "utf-8"));
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getExtras().getString("url"));
        assertEquals("周末活动", next.getStringExtra("title"));
    }

    @Test
    public void gameLinkStartsTheGame() {
        Intent next = open("protostar://game");
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        // Starting the game through the link also sets the global gaming flag.
        assertTrue(GlobalData.gaming);
    }

    @Test
    public void otherLinksAnH5LinkWithoutUrlAndNoLinkOpenHome() {
        for (String link : new String[]{"protostar://shop?id=1", "protostar://h5?title=x", null}) {
            Intent next = open(link);
            // String.valueOf turns the null link into "null", so the failure message names
            // whichever of the three cases failed.
            assertEquals(String.valueOf(link), HomeActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
