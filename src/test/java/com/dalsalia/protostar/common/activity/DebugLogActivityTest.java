/*
 * Checks that, with the debug flag set, the home screen creates a file in an APP-Logcat folder
 * under its cache directory, and that the debug log screen opened through AppUtil lists that
 * file's lines in order. A local AppServer runs for the whole class: it starts before the first
 * test and shuts down after the last one, so the home screen's network calls have somewhere to go.
 */
package com.dalsalia.protostar.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.GameConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

/** The debug log viewer lists the logcat lines that a debug build's home screen copies to its file. */
@RunWith(RobolectricTestRunner.class)
public class DebugLogActivityTest {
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
    public void viewerListsTheLinesCopiedSinceTheDebugHomeStarted() throws Exception {
        // The flag is set before setup so the home screen starts in debug mode. The finally block
        // clears it again, so later tests in the same JVM run as a release build.
        GameConfig.isDebug = true;
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            File dir = new File(home.get().getCacheDir(), "APP-Logcat");
            // Polls every 10 ms for up to 5 seconds until the folder holds a file. listFiles
            // returns null while the folder does not exist, so both the null check and the length
            // check are needed.
            for (long end = System.currentTimeMillis() + 5000; dir.listFiles() == null || dir.listFiles().length == 0; Thread.sleep(10)) {
                assertTrue("no logcat file", System.currentTimeMillis() < end);
            }
            // This host has no logcat tool: the lines it would copy are appended here.
            try (Writer out = new FileWriter(dir.listFiles()[0], true)) {
                // Two lines are appended, so the viewer's adapter must report a count of 2, and
                // item 1 must be the second line.
                out.write("I/HomeActivity( 42): onResume\nD/AppUtil( 42): onModuleEvent 1\n");
            }

            // openActivity reports whether it started a screen. Robolectric does not launch that
            // screen, so the started intent is taken from the shadow and the viewer is built from
            // it by hand.
            assertTrue(AppUtil.openActivity(home.get(), AppUtil.ACTIVITY_DEBUG_LOG));
            Intent next = shadowOf(home.get()).getNextStartedActivity();
            DebugLogActivity viewer = Robolectric.buildActivity(DebugLogActivity.class, next).setup().get();
            ListView list = viewer.findViewById(R.id.ListLog);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("D/AppUtil( 42): onModuleEvent 1", list.getAdapter().getItem(1));
        } finally {
            // The home controller is torn down even when an assertion above failed.
            home.pause().stop().destroy();
            GameConfig.isDebug = false;
        }
    }
}
