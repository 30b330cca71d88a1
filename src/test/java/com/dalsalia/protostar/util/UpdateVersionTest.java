/*
 * Tests the app's update flow under Robolectric against a local AppServer that all tests of the
 * class share. The first test follows the home screen's version check to the update dialog. Its
 * button starts UpdateApkService with the apk url, and the service's download ends in a view
 * intent for a FileProvider uri. The second drives the service with a missing url, catches the
 * error event through EventBus, and checks that a later download still reaches the installer. The
 * third checks that the settings screen's check only shows a toast when the server's version
 * matches this build.
 */
package com.dalsalia.protostar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.eventbusbean.UpdateApkEvent;
import com.dalsalia.protostar.home.HomeSessionTest;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.service.UpdateApkService;
import com.dalsalia.protostar.setting.activity.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Supplier;

/** The update: the home screen's version check offers the server's newer version, which is downloaded and installed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {
    /**
     * Started once before the first test and shut after the last, so every test reads the same
     * server.url().
     */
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
     * A fresh process: no player kept; FileProvider keeps its roots in a static cache, which would
     * hold the folders of an earlier test (each test has its own).
     */
    @Before
    public void setUp() throws Exception {
        // Works on the shared application instance, which Robolectric gives each test afresh, so
        // the stored data must be cleared through it.
        DataMgr.getInstance().clear(RuntimeEnvironment.getApplication());
        // Reflection on FileProvider's private static field; if the field is absent,
        // getDeclaredField throws NoSuchFieldException and every test fails here in setUp.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Polls the supplier until it returns non-null, idling the main looper between polls so posted
     * callbacks and dialogs run, and fails with "timed out" after 20 seconds; callers that wait
     * for a condition return null until it holds.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        T found;
        // The supplier is asked before the deadline is checked, so a value ready on the first call
        // returns without any idling.
        for (long end = System.currentTimeMillis() + 20000; (found = value.get()) == null; Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return found;
    }

    /**
     * ShadowDialog keeps every dialog shown during the test, so dismissed ones are skipped through
     * isShowing; a showing dialog counts only if it holds the update-now button.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.update_right_now_btn) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // 2.100.0 is newer than this 2.30.0 build: versions compare by number, part by part.
        server.setLatestVersion("2.100.0", false, "修复了一些问题");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            Dialog dialog = await(UpdateVersionTest::updateDialog);
            assertEquals("V2.100.0", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
            assertTrue(UpdateVersion.isHasVersionInfo(app));

            // Drains the services the home screen queued at startup, so the next
            // getNextStartedService returns the one the button starts.
            while (shadowOf(app).getNextStartedService() != null) {
                // services the home screen started
            }
            // Clicking dismisses the dialog and clears the version-info flag that was true just
            // before.
            dialog.findViewById(R.id.update_right_now_btn).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(UpdateVersion.isHasVersionInfo(app));
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(UpdateApkService.class.getName(), start.getComponent().getClassName());
            assertEquals(server.url() + "/download/app-2.100.0.apk", start.getStringExtra("url"));

            // Drained so the next started activity can only be the installer intent.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // screens the home screen started
            }
            // Robolectric only records startService intents, so the service is created and given
            // its start command by hand, with flags 0 and start id 1.
            Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1);
            Intent install = await(() -> shadowOf(app).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The apk is saved in the app's downloads folder under the "name" extra that the
            // button put on the intent.
            File apk = new File(AppUtil.getDownloadsFile(), start.getStringExtra("name"));
            assertEquals("stand-in package /download/app-2.100.0.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
            // Matches only if FileProvider reads its roots for this test's folders, which the
            // cache clearing in setUp ensures.
            assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", apk), install.getData());
        } finally {
            // Runs even when an assertion fails, so the home screen's work does not carry into the
            // next test.
            home.pause().stop().destroy();
        }
    }

    /** Keeps the last error the update download reported. */
    public static class ErrorWatcher {
        /**
         * Written on the thread that posts the event and read by the test thread inside await,
         * hence volatile.
         */
        volatile String error;

        @Subscribe
        public void onUpdate(UpdateApkEvent event) {
            // Events with no error message leave the last error in place.
            if (event.errorMessage != null) {
                error = event.errorMessage;
            }
        }
    }

    @Test
    public void failedDownloadIsReportedAndTheNextUpdateStillLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ErrorWatcher watcher = new ErrorWatcher();
        // Registered before the service starts so no error event is missed; EventBus.getDefault()
        // is process-wide, so it is unregistered in finally.
        EventBus.getDefault().register(watcher);
        try {
            Intent missing = new Intent(app, UpdateApkService.class)
                    .putExtra("url", server.url() + "/missing/app.apk").putExtra("name", "protostar-9.9.1.apk");
            Robolectric.buildService(UpdateApkService.class, missing).create().startCommand(0, 1);
            await(() -> watcher.error);
            assertTrue(watcher.error, watcher.error.contains("404"));
            // A failed download must not start the installer.
            assertNull(shadowOf(app).getNextStartedActivity());

            // Update.download queues a start of the service; running it shows that a failure
            // leaves the service able to load the next update.
            Update.download(app, server.url() + "/download/app-9.9.1.apk", "9.9.1");
            Robolectric.buildService(UpdateApkService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            Intent install = await(() -> shadowOf(app).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
    }

    @Test
    public void settingsCheckSaysSoWhenThisIsTheLatestVersion() throws Exception {
        // Stores a player so that the settings screen can open.
        HomeSessionTest.storedPlayer(server, "13900003333");
        server.setLatestVersion("2.30.0", true, "");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_item_upadteversion).performClick();
        // The supplier turns a match into true and anything else into null, which is what await
        // treats as not ready.
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertNull(updateDialog());
        assertFalse(UpdateVersion.isHasVersionInfo(settings));
    }
}
