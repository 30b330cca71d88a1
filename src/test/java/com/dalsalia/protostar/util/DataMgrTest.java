package com.dalsalia.protostar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.appserver.AppState;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.net.rx.Rx;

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

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The guest session against the server stand-in: the home screen's guest login, kept by DataMgr. */
@RunWith(RobolectricTestRunner.class)
public class DataMgrTest {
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
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DataMgr.getInstance().clear(app);
    }

    /** Idles the main looper until cond holds (requests answer from io threads); fails after 30 s. */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !cond.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Set-up for other tests: a guest of this device id, logged in by the guest request and stored in DataMgr. */
    public static UserInfoDataBean storedGuest(Context context, String device) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        map.put("deviceId", device);
        UserInfoResultBean result = Rx.domain().guestLogin(map).blockingFirst();
        DataMgr.getInstance().updateUserInfo(context, result);
        return result.data;
    }

    @Test
    public void homeScreenGuestLoginKeepsTheServersUserInDataMgr() throws Exception {
        // With no user stored, the home screen signs in as a guest when it resumes.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> DataMgr.getInstance().getUserInfoData() != null);
        home.pause().stop().destroy();

        UserInfoDataBean kept = DataMgr.getInstance().getUserInfoData();
        AppState.User user = server.user(kept.userId);
        assertNotNull(user);
        assertEquals(1, kept.isGuest);
        assertEquals(DeviceIdUtils.getDeviceId(app), user.deviceId);
        assertEquals(user.gid, DataMgr.getInstance().getUserGid());
        assertEquals(user.accessToken, kept.accessToken);
        // It is stored, so the next start reads it back.
        DataMgr.getInstance().userinfo = null;
        DataMgr.getInstance().readConfig(app);
        assertEquals(user.accessToken, DataMgr.getInstance().getUserInfoData().accessToken);
    }
}
