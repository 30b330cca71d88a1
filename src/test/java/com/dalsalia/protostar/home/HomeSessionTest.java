package com.dalsalia.protostar.home;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.bean.BaseUserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.share.ShareManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The session of a registered player at start: login, user info from the server, red dots by long polling. */
@RunWith(RobolectricTestRunner.class)
public class HomeSessionTest {
    private static AppServer server;
    private ActivityController<HomeActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    /**
     * The app's static state as a fresh process has it (tests share one process): no user kept, no
     * poll running, no home page or config from an earlier start, no tap yet.
     */
    public static void freshStart() throws ReflectiveOperationException {
        DataMgr.getInstance().clear(RuntimeEnvironment.getApplication());
        GlobalRequests.startWithAppLaunch();
        HomeActivity.funWeb = null;
        GlobalData.isLoginSuccess = false;
        GlobalData.sCalendarRemind = null;
        Field lastClick = NoFastClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        Field share = ShareManager.class.getDeclaredField("sInstance");
        share.setAccessible(true);
        share.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        GlobalRequests.startWithAppLaunch();
    }

    /** Set-up for home tests: a player logged in by phone (SMS code) and stored, as the phone screens leave it. */
    public static UserInfoDataBean storedPlayer(AppServer server, String phone) {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> sms = new HashMap<>();
        sms.put("phone", phone);
        Rx.domain().getVoiceCode(sms).blockingFirst();
        Map<String, Object> login = new HashMap<>();
        login.put("phone", phone);
        login.put("verify", server.smsCode(phone));
        login.put("appId", GameConfig.appId);
        UserInfoResultBean result = Rx.domain().phoneLogin(login).blockingFirst();
        DataMgr.getInstance().updateUserInfo(app, result);
        return result.data;
    }

    /** Set-up for the tabs' tests: a registered (WeChat) user stored in DataMgr, as after a login; its userId. */
    public static int weChatPlayer(String unionId, String nickname) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        map.put("openid", "open-" + unionId);
        map.put("unionid", unionId);
        map.put("nickname", nickname);
        UserInfoResultBean result = Rx.domain().wechatLogin(map).blockingFirst();
        DataMgr.getInstance().updateUserInfo(RuntimeEnvironment.getApplication(), result);
        return result.data.userId;
    }

    /** The count badge of a home tab, "" when hidden. */
    static String badge(HomeActivity home, int index) {
        ViewGroup tab = (ViewGroup) home.navigitionBar.getImageViewList().get(index).getParent().getParent();
        TextView msg = (TextView) tab.getChildAt(2);
        return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : "";
    }

    @Test
    public void aRegisteredPlayerLogsInAtStartTakesTheServersUserInfoAndItsRedDotsByLongPolling() throws Exception {
        UserInfoDataBean player = storedPlayer(server, "13900001111");
        // Changed on the server since the phone login: the start must fetch it again.
        server.user(player.userId).nickName = "走路达人";
        server.setRedDot(player.userId, "task", 5);

        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        await(() -> DataMgr.getInstance().getBaseInfoData() != null);

        BaseUserInfoDataBean info = DataMgr.getInstance().getBaseInfoData();
        assertEquals(player.userId, info.userId);
        assertEquals("走路达人", info.name);
        assertEquals(0, info.isGuest);
        assertEquals(player.userId, DataMgr.getInstance().getLoginData().userId);
        assertTrue(server.requests().contains("GET /psaccount/v1/login"));
        assertFalse(server.requests().contains("GET /uc/v1/login/guest"));
        // The red-dot poll starts with the login and brings the task tab its count.
        await(() -> "5".equals(badge(home, 1)));
        // These reminders want to hear of a click: tapping the tab tells the server the dot was seen.
        ((View) home.navigitionBar.getImageViewList().get(1).getParent().getParent()).performClick();
        await(() -> server.requests().contains("GET /psnotice/v1/redbadge/clicked/task"));
    }

    @Test
    public void aLoginRefusedForAnExpiredTokenIsSentAgainWithTheRefreshedOne() throws Exception {
        UserInfoDataBean player = storedPlayer(server, "13900002222");
        server.expireToken(player.userId);

        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> DataMgr.getInstance().getLoginData() != null && DataMgr.getInstance().getBaseInfoData() != null);
        assertEquals(player.userId, DataMgr.getInstance().getLoginData().userId);
        assertEquals(server.user(player.userId).accessToken, DataMgr.getInstance().getUserInfoData().accessToken);
    }
}
