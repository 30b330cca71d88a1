package com.dalsalia.protostar.setting.activity;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.home.HomeSessionTest;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.PrefUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Settings: its rows for the signed-in account, clearing the cache, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The login page the app opened is showing (the one-key page: its SDK is ready). */
    private static boolean loginPageShown(SettingActivity activity) {
        Dialog page = ShadowDialog.getLatestDialog();
        ArrayList<View> button = new ArrayList<>();
        if (page != null) {
            page.getWindow().getDecorView().findViewsWithText(button, activity.getString(R.string.login_onekey_phone), View.FIND_VIEWS_WITH_TEXT);
        }
        return page != null && page.isShowing() && !button.isEmpty();
    }

    @Test
    public void aPhoneUserSeesTheAccountRowsClearsTheCacheAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "13812340004";
        HomeSessionTest.storedPlayer(server, phone);
        PrefUtils.setIphoneNum(app, phone);
        PrefUtils.setIsBindIphone(app, true);
        server.putKv("settingConfig", "{\"showIdentityAuth\":true}");
        File cached = new File(app.getCacheDir(), "page.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[8192]);
        }

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(settings.getString(R.string.title_setting), text(settings, R.id.baseTitle_titleText));
        assertEquals(settings.getString(R.string.version_name, "2.30.0"), text(settings, R.id.tv_version));
        for (int row : new int[]{R.id.setting_item_bindiphone, R.id.setting_item_bindwx, R.id.setting_item_notification,
                R.id.setting_item_clear, R.id.setting_item_help, R.id.setting_item_useragreement, R.id.setting_item_privacy_policy}) {
            assertEquals(View.VISIBLE, settings.findViewById(row).getVisibility());
        }
        assertEquals("138****0004", text(settings, R.id.setting_tv_bindiphone));
        assertEquals(settings.getString(R.string.setting_tuichu), text(settings, R.id.setting_exitbutton));
        await(() -> settings.findViewById(R.id.setting_item_bindidcard).getVisibility() == View.VISIBLE);

        assertNotEquals(settings.getString(R.string.no_cache_num), text(settings, R.id.setting_tv_clear));
        settings.findViewById(R.id.setting_item_clear).performClick();
        assertFalse(cached.exists());
        assertEquals(settings.getString(R.string.no_cache_num), text(settings, R.id.setting_tv_clear));
        assertEquals(settings.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.setting_exitbutton).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(DataMgr.getInstance().getUserInfoData());
        assertFalse(PrefUtils.getIsBindIphone(app, false));
        assertTrue(settings.isFinishing());
        assertTrue(loginPageShown(settings));
    }

    @Test
    public void aGuestSeesNoAccountRowsAndTheButtonOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        map.put("deviceId", "settings-guest");
        DataMgr.getInstance().updateUserInfo(app, Rx.domain().guestLogin(map).blockingFirst());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int row : new int[]{R.id.setting_item_bindiphone, R.id.setting_item_bindwx, R.id.setting_item_notification}) {
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        }
        assertEquals(settings.getString(R.string.setting_login), text(settings, R.id.setting_exitbutton));
        settings.findViewById(R.id.setting_item_clear).performClick();
        assertEquals(settings.getString(R.string.no_cache), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.setting_exitbutton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(loginPageShown(settings));
        assertFalse(settings.isFinishing());
        assertEquals(1, DataMgr.getInstance().getUserInfoData().isGuest);
    }
}
