/*
 * Exercises HttpMgr's token refresh and its signed GET and POST against a local AppServer, with
 * guests logged in through DataMgrTest.storedGuest. Each test instance registers on the default
 * EventBus and records the msgStrID of every EventHomeBean, so tests can check which home events a
 * call posts. refresh wraps requestRefreshToken's callback into a list and idles the main looper
 * until the callback has run. The tests then compare the result with the user the server holds. To
 * check storage, they reread DataMgr after dropping its in-memory user.
 */
package com.dalsalia.protostar.util;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static com.dalsalia.protostar.util.DataMgrTest.storedGuest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.appserver.AppState;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** HttpMgr against the server stand-in: token refreshes and its OkGo requests signed as the stored user. */
@RunWith(RobolectricTestRunner.class)
public class HttpMgrTest {
    private static AppServer server;
    private Application app;
    /**
     * Starts empty for each test, because JUnit creates a new instance per test method.
     */
    private final List<String> events = new ArrayList<>();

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
        app = RuntimeEnvironment.getApplication();
        DataMgr.getInstance().clear(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives the test; unregistering stops this instance from
        // collecting the events of later tests.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onHomeEvent(EventHomeBean event) {
        events.add(event.msgStrID);
    }

    /** Runs requestRefreshToken and returns what its runnable got: the code, then the params. */
    private static List<String> refresh() throws InterruptedException {
        AtomicReference<List<String>> answer = new AtomicReference<>();
        HttpMgr.getInstance().requestRefreshToken((code, params) -> {
            List<String> got = new ArrayList<>();
            // The code becomes the first element, e.g. "0" on success, and each param follows, so
            // get(1) is the first param.
            got.add("" + code);
            for (String p : params) {
                got.add(p);
            }
            answer.set(got);
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void requestRefreshTokenStoresTheNewPair() throws Exception {
        UserInfoDataBean guest = storedGuest(app, "refresh-device");
        String oldToken = guest.accessToken;

        List<String> answer = refresh();
        AppState.User user = server.user(guest.userId);
        assertEquals("0", answer.get(0));
        assertEquals(user.accessToken, answer.get(1));
        assertNotEquals(oldToken, user.accessToken);
        assertTrue(events.contains("REFRESH_TOKEN_DONE"));
        // Dropping the in-memory user and rereading config shows the new token pair was written to
        // storage, not only kept in memory.
        DataMgr.getInstance().userinfo = null;
        DataMgr.getInstance().readConfig(app);
        assertEquals(user.accessToken, DataMgr.getInstance().getUserInfoData().accessToken);
        assertEquals(user.refreshToken, DataMgr.getInstance().getUserInfoData().refreshToken);
    }

    @Test
    public void aRejectedRefreshTokenAsksToClearTheUserAndAllowsTheNextRefresh() throws Exception {
        // The returned guest's refresh token is replaced before the refresh, and the server is
        // expected to reject it with code 1004.
        storedGuest(app, "stale-device").refreshToken = "stale";

        assertEquals("1004", refresh().get(0));
        assertTrue(events.contains("CLEAR_USER_INFO"));

        // A fresh guest login for the same device, then a second refresh that must succeed after
        // the rejected one.
        storedGuest(app, "stale-device");
        assertEquals("0", refresh().get(0));
    }

    @Test
    public void okGoGetAndPostAreSignedAsTheStoredUser() throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        HttpMgr.getInstance().get(server.url() + "/psaccount/v1/user/baseinfo", (code, params) -> got.set("" + code));
        // No await: with no stored user, the callback has already run with -1 when get returns.
        assertEquals("no stored user: no request", "-1", got.get());

        UserInfoDataBean guest = storedGuest(app, "okgo-device");
        got.set(null);
        // No id in the URL: only the signed headers say who asks.
        HttpMgr.getInstance().get(server.url() + "/psaccount/v1/user/baseinfo", (code, params) -> got.set(code + " " + params[0]));
        await(() -> got.get() != null);
        // The whole answer is the assertion message, so a failure shows what the server sent.
        assertTrue(got.get(), got.get().startsWith("0 ") && got.get().contains("\"userId\":" + guest.userId));

        got.set(null);
        HttpMgr.getInstance().post(server.url() + "/psaccount/v1/user/hometown", "{\"hometownCode\":4301}", (code, params) -> got.set("" + code));
        await(() -> got.get() != null);
        assertEquals("0", got.get());
        assertEquals(4301, server.user(guest.userId).hometownCode);
    }
}
