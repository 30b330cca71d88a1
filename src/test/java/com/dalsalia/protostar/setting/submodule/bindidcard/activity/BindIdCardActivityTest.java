/*
 * Drives the real-name binding flow against a local AppServer that is started once for the class.
 * Each test gets a fresh guest account, fills and submits the bind screen, and then checks both
 * the server's user record and the app's own state. The first test launches the result screen from
 * the captured intent. It then cycles that screen through stop and restart, which mimics a return
 * from the browser and makes the screen query the server. The second test counts server requests
 * before and after a submit, so it can tell which inputs reach the server.
 */
package com.dalsalia.protostar.setting.submodule.bindidcard.activity;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.appserver.AppState;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.PrefUtils;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Real-name binding: name and ID number, verification in the browser, the result screen's check. */
@RunWith(RobolectricTestRunner.class)
public class BindIdCardActivityTest {
    /**
     * Shared by every test in the class, so recorded requests and user records build up across
     * tests. That is why assertions compare request counts before and after, rather than using
     * absolute counts.
     */
    private static AppServer server;
    private Application app;
    private UserInfoResultBean user;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    /** A signed-in account; the double-click guard's last click is forgotten (the clock restarts per test). */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        // The nanoTime suffix makes a new device id each run, so each test gets its own guest
        // account and no real name is left over from an earlier test.
        map.put("deviceId", "id-card-" + System.nanoTime());
        user = Rx.domain().guestLogin(map).blockingFirst();
        DataMgr.getInstance().updateUserInfo(app, user);
        PrefUtils.setIphoneNum(app, "13812340005");
        // The field is static, so its value survives between tests in the same process. Resetting
        // it to 0 keeps the first click of a test from being dropped as a repeat.
        Field last = NoFastClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    /**
     * Counts the requests the server recorded that equal the given string exactly, such as "POST
     * /api/realname/bind".
     */
    private static int count(String request) {
        return (int) server.requests().stream().filter(request::equals).count();
    }

    private static void submit(BindIdCardActivity bind, String name, String idCard) {
        ((EditText) bind.findViewById(R.id.bind_name)).setText(name);
        ((EditText) bind.findViewById(R.id.bind_idcard)).setText(idCard);
        bind.findViewById(R.id.bind_button).performClick();
        // Runs the click handler and the main-thread work it posts. Server replies arrive later,
        // so callers wait on them with await.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aValidIdBindsAfterTheBrowserVerification() throws Exception {
        BindIdCardActivity bind = Robolectric.buildActivity(BindIdCardActivity.class).setup().get();
        submit(bind, "张三", "11010119900307777X");
        // The bind request finishes off the main thread, so the next activity is polled for
        // instead of being expected at once.
        await(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(NextBindIdCardActivity.class.getName(), next.getComponent().getClassName());
        AppState.User account = server.user(user.data.userId);
        assertEquals("张三", account.realName);
        assertEquals(account.realNameBizNo, next.getStringExtra("sign"));
        assertEquals(0, next.getIntExtra("isbind", -1));

        ActivityController<NextBindIdCardActivity> result = Robolectric.buildActivity(NextBindIdCardActivity.class, next).setup();
        NextBindIdCardActivity screen = result.get();
        // The message shows the name masked: "张三" is expected as "张*".
        assertEquals(screen.getString(R.string.alipay_verify_des, "张*"), ((TextView) screen.findViewById(R.id.nextbind_message)).getText().toString());
        screen.findViewById(R.id.nextbind_button).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains(account.realNameBizNo));

        // Back from the browser: the screen asks the server for the result.
        result.pause().stop().restart().start().resume();
        // The screen finishes only after the server's query reply reports that the binding is
        // done.
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.setting_bind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.user(user.data.userId).realNameBound);
        assertTrue(PrefUtils.getIsBindIdCard(app, false));
        assertEquals("张三", PrefUtils.getIdCardName(app, ""));
    }

    @Test
    public void missingFieldsAndAnInvalidIdAreRefused() throws Exception {
        BindIdCardActivity bind = Robolectric.buildActivity(BindIdCardActivity.class).setup().get();
        submit(bind, "张三", "");
        assertEquals(bind.getString(R.string.edit_must_not_null), ShadowToast.getTextOfLatestToast());
        // Snapshots are taken after the empty submit, so the deltas below measure only the second
        // submit.
        int binds = count("POST /api/realname/bind");
        int queries = count("POST /api/realname/query");
        submit(bind, "张三", "1101011990030777");
        await(() -> bind.getString(R.string.idcard_error).equals(ShadowToast.getTextOfLatestToast()));
        // The malformed ID still reaches the bind endpoint once. The error toast comes back from
        // that call, and no query follows it.
        assertEquals(binds + 1, count("POST /api/realname/bind"));
        assertEquals(queries, count("POST /api/realname/query"));
        // A refused bind leaves the server's realName unset.
        assertNull(server.user(user.data.userId).realName);
        assertNull(shadowOf(bind).getNextStartedActivity());
    }
}
