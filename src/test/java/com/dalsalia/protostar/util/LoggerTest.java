/*
 * Checks Logger's uploads against a local AppServer, which records each request line and each
 * uploaded log line. setUp empties Logger's three static pending arrays by reflection, because
 * they are shared by the whole JVM. uploaded parses the received log lines that contain a marker,
 * and uploads counts upload requests. The first test uses both to see ten error lines arrive in
 * order and a fatal line arrive alone. The second writes lines to the cache log file, taps the
 * help row in SettingActivity, and inspects the file the server received.
 */
package com.dalsalia.protostar.util;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.setting.activity.SettingActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The remote logger against the server stand-in: error batches, fatal lines and the help log file. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    /**
     * Compared whole with each entry of server.requests(), so only POSTs to this path are counted.
     */
    private static final String UPLOAD = "POST /logcollector/v2/log/upload";
    private static AppServer server;
    private Application app;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The pending batch is process-wide; drop what an earlier test class of this JVM left in it.
        for (String name : new String[]{"jsonArrayNative", "jsonArrayNativeError", "jsonArrayNativeFatal"}) {
            // f.get(null) reads the static field, and the JSONArray Logger holds is cleared in
            // place.
            Field f = Logger.class.getDeclaredField(name);
            f.setAccessible(true);
            ((JSONArray) f.get(null)).clear();
        }
    }

    private static List<JSONObject> uploaded(String marker) {
        List<JSONObject> lines = new ArrayList<>();
        for (String line : server.logLines()) {
            if (line.contains(marker)) {
                // Each matching line is parsed as a JSON object, so a matching line that is not
                // JSON fails the test.
                lines.add(JSONObject.parseObject(line));
            }
        }
        return lines;
    }

    private static int uploads() {
        int n = 0;
        for (String r : server.requests()) {
            n += UPLOAD.equals(r) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void tenErrorLinesGoUpAsOneBatchAndAFatalLineAtOnce() throws Exception {
        int before = uploads();
        for (int i = 1; i <= 10; i++) {
            Logger.e("LoginLog", "batch-" + i);
        }
        // The marker batch- also matches batch-10, so all ten lines count, and the wait ends only
        // once the server has all ten.
        await(() -> uploaded("batch-").size() == 10);
        // Compared with the count taken before logging, so uploads made earlier in the class do
        // not satisfy it.
        assertTrue(uploads() > before);
        for (JSONObject line : uploaded("batch-")) {
            assertEquals("Error", line.getString("PROTOSTAR-level"));
            assertEquals("android", line.getString("PROTOSTAR-source"));
        }
        // The first received line is batch-1, so the batch keeps the order of the calls.
        assertEquals("batch-1", uploaded("batch-").get(0).getString("PROTOSTAR-message"));

        // Debug lines are never uploaded; a fatal line does not wait for a batch.
        Logger.d("H5Page", "debug-line");
        Logger.f("H5Page", "fatal-line");
        await(() -> uploaded("fatal-line").size() == 1);
        assertEquals("Fatal", uploaded("fatal-line").get(0).getString("PROTOSTAR-level"));
        // Lines tagged H5Page report source H5, while the LoginLog lines above report android.
        assertEquals("H5", uploaded("fatal-line").get(0).getString("PROTOSTAR-source"));
        // Checked only after the fatal line, which was logged after the debug line, has arrived.
        assertTrue(uploaded("debug-line").isEmpty());
    }

    @Test
    public void theSettingsHelpRowUploadsTheSavedLogFile() throws Exception {
        for (int i = 1; i <= 10; i++) {
            Logger.e("LoginLog", "saved-" + i);
        }
        File saved = new File(app.getCacheDir(), "protoStar/general-1.log");
        // read returns an empty string while the file is missing, so the wait can start before the
        // logger creates it.
        await(() -> read(saved).contains("saved-10"));

        server.putKv("MyAndSettingFeedADOpenState", "{\"MyAndSettingFeedADOpenState\":{\"SettingFeedADState\":0}}");
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.setting_item_help).performClick();
        await(() -> !server.logFiles().isEmpty());
        settings.pause().stop().destroy();

        Map.Entry<String, String> file = server.logFiles().entrySet().iterator().next();
        // The name must be fourteen digits, an underscore, the app id, then _87654321.log. The key
        // is the failure message, so a mismatch shows the name.
        assertTrue(file.getKey(), file.getKey().matches("\\d{14}_" + GameConfig.appId + "_87654321\\.log"));
        // The closing quote keeps saved-1 from matching inside saved-10, so both the first and the
        // last line must be in the file.
        assertTrue(file.getValue().contains("saved-1\"") && file.getValue().contains("saved-10\""));
        // The merged copy is removed once sent; the saved log stays.
        File merged = new File(saved.getParentFile(), file.getKey());
        // The merged copy sits next to the saved log under the uploaded name, and it is awaited
        // because it may be deleted only after the upload returns.
        await(() -> !merged.exists());
        assertFalse(read(saved).isEmpty());
    }

    private static String read(File f) {
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
