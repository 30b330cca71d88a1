/*
 * Tests that a CONNECTIVITY_ACTION broadcast reaches the app's network receiver. With a network
 * present, the receiver starts GameFilePreDownLoadService, which fetches the listed files not yet
 * in the game-file folder and then stops itself. With no active network, it stops a running
 * service and shows a toast. A local AppServer supplies the file list through a key-value entry
 * and serves the files.
 */
package com.dalsalia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.sdk.GameFilePreDownLoadService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Connectivity changes reach MyApp's receiver, which starts or stops the game-file pre-download. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkStateReceiverTest {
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
     * Reads the whole file as UTF-8 text for comparison.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void goingOnlineDownloadsTheListedGameFilesMissingOnTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a.zip is listed with a name and b.bin without one, so b.bin must get its file name from
        // its url.
        server.putKv("gameFilePreDownload", "{\"files\":[{\"url\":\"" + server.url() + "/download/game/a.zip\",\"name\":\"a.zip\"},"
                + "{\"url\":\"" + server.url() + "/download/game/b.bin\"}]}");
        File dir = GameFilePreDownLoadService.getGameFileDir(app);
        // Asserted true, so the folder must not exist yet and holds only what this test puts
        // there.
        assertTrue(dir.mkdirs());
        // Already on the device, so the download must leave it alone.
        Files.write(new File(dir, "a.zip").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // Drains the services the app started, so the next one comes from the broadcast.
        while (shadowOf(app).getNextStartedService() != null) {
            // services started by MyApp
        }

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast to the receiver on the main looper.
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GameFilePreDownLoadService.class.getName(), start.getComponent().getClassName());
        ServiceController<GameFilePreDownLoadService> service =
                Robolectric.buildService(GameFilePreDownLoadService.class, start).create().startCommand(0, 1);
        // Waits up to 20 seconds for the service to call stopSelf, idling the main looper so its
        // posted work runs.
        for (long end = System.currentTimeMillis() + 20000; !shadowOf(service.get()).isStoppedBySelf(); Thread.sleep(10)) {
            assertTrue("not done", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("stand-in package /download/game/b.bin", read(new File(dir, "b.bin")));
        assertEquals("kept", read(new File(dir, "a.zip")));
        // Exactly two entries, so the download left nothing else in the folder.
        assertEquals(2, dir.list().length);
    }

    @Test
    public void losingTheNetworkStopsThePreDownloadAndTellsTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        // Created but not started, so a stop that the receiver triggers can be observed.
        ServiceController<GameFilePreDownLoadService> service = Robolectric.buildService(GameFilePreDownLoadService.class).create();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the receiver sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
