/*
 * Exercises SettingActivity under Robolectric for phone, guest and WeChat accounts set up on a
 * local AppServer through HomeSessionTest and guestLogin. Tests tap rows and check visibility,
 * texts, toasts, stored account state and which screen or dialog opens next. started() picks
 * screens out of an activity's started-intent queue, and the test then builds each one by hand,
 * since Robolectric does not launch them. The login opened by logging out or by the guest button
 * is the one-key dialog, recognised by its button text.
 */
package com.dalsalia.protostar.setting.activity;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.daemon.NotificationOnlineService;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.common.webview.FunWebView;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.common.webview.WebViewActivityTest;
import com.dalsalia.protostar.home.HomeSessionTest;
import com.dalsalia.protostar.login.activity.BindingMobileNumberActivity;
import com.dalsalia.protostar.login.activity.login.LoginActivity;
import com.dalsalia.protostar.login.activity.login.LoginPresenter;
import com.dalsalia.protostar.login.activity.loginverify.LoginVerifyActivity;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.LoginConfigDB;
import com.dalsalia.protostar.util.PrefUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Settings: its rows for the signed-in account, binding a phone, the agreements, the notification switch, the cache, logging out. */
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
        // Requires the view with this id to be a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The login page the app opened is showing (the one-key page: its SDK is ready). */
    private static boolean loginPageShown(SettingActivity activity) {
        // The one-key button text tells the login page apart from other dialogs; a page that is
        // hidden or lacks the button gives false.
        Dialog page = ShadowDialog.getLatestDialog();
        ArrayList<View> button = new ArrayList<>();
        if (page != null) {
            page.getWindow().getDecorView().findViewsWithText(button, activity.getString(R.string.login_onekey_phone), View.FIND_VIEWS_WITH_TEXT);
        }
        return page != null && page.isShowing() && !button.isEmpty();
    }

    /** The next screen of this class the activity started (other starts, e.g. permission requests, are skipped). */
    private static Intent started(Activity activity, Class<?> type) throws InterruptedException {
        // A one-element array lets the lambda store the match. Each poll drains the queue up to
        // the first match, and a non-matching intent is discarded for good, so call order matters
        // when several screens start.
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aPhoneUserSeesTheAccountRowsClearsTheCacheAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "13812340004";
        // Stores a logged-in phone player; the prefs mark the phone as bound so the row shows the
        // masked number.
        HomeSessionTest.storedPlayer(server, phone);
        PrefUtils.setIphoneNum(app, phone);
        PrefUtils.setIsBindIphone(app, true);
        // showIdentityAuth true makes the ID-card row appear once the config arrives, which is why
        // that row is awaited below.
        server.putKv("settingConfig", "{\"showIdentityAuth\":true}");
        // Writes 8192 bytes into the cache dir, so the size shown before clearing differs from the
        // no-cache text.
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
        // Masking keeps the first three and last four digits: 13812340004 becomes 138****0004.
        assertEquals("138****0004", text(settings, R.id.setting_tv_bindiphone));
        assertEquals(settings.getString(R.string.setting_tuichu), text(settings, R.id.setting_exitbutton));
        await(() -> settings.findViewById(R.id.setting_item_bindidcard).getVisibility() == View.VISIBLE);

        assertNotEquals(settings.getString(R.string.no_cache_num), text(settings, R.id.setting_tv_clear));
        settings.findViewById(R.id.setting_item_clear).performClick();
        assertFalse(cached.exists());
        assertEquals(settings.getString(R.string.no_cache_num), text(settings, R.id.setting_tv_clear));
        assertEquals(settings.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());

        // Logging out clears the stored user and the bound-phone pref, finishes settings and opens
        // the one-key login page.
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
        // Stores a guest session from the real guestLogin call.
        DataMgr.getInstance().updateUserInfo(app, Rx.domain().guestLogin(map).blockingFirst());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A guest sees none of the three account rows, and the bottom button reads as login rather
        // than log out.
        for (int row : new int[]{R.id.setting_item_bindiphone, R.id.setting_item_bindwx, R.id.setting_item_notification}) {
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        }
        assertEquals(settings.getString(R.string.setting_login), text(settings, R.id.setting_exitbutton));
        settings.findViewById(R.id.setting_item_clear).performClick();
        assertEquals(settings.getString(R.string.no_cache), ShadowToast.getTextOfLatestToast());

        // For a guest the button opens login without finishing settings or removing the guest, who
        // stays isGuest 1.
        settings.findViewById(R.id.setting_exitbutton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(loginPageShown(settings));
        assertFalse(settings.isFinishing());
        assertEquals(1, DataMgr.getInstance().getUserInfoData().isGuest);
    }

    @Test
    public void aWeChatPlayerBindsAPhoneFromTheRowWithAnSmsCode() throws Exception {
        String phone = "13812340005";
        int userId = HomeSessionTest.weChatPlayer("settings-wx", "小明");
        // The home screen fetches the bind screens' wording on start.
        LoginPresenter.getLoginConfig(RuntimeEnvironment.getApplication());
        // Waits until the login config is stored, so the bind screens have their wording.
        await(() -> LoginConfigDB.getInstance(RuntimeEnvironment.getApplication()) != null);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        assertEquals(settings.getString(R.string.click_bind_phone), text(settings, R.id.setting_tv_bindiphone));

        // The row opens the one-key bind page (its SDK is ready); another number is bound by SMS code.
        settings.findViewById(R.id.setting_item_bindiphone).performClick();
        // other_phone_login leaves the one-key page for the number screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.other_phone_login).performClick();
        // Pausing and stopping settings sends it to the background during the bind flow;
        // restart().resume() later brings it back so the row is read again.
        controller.pause().stop();
        Intent numberScreen = started(settings, LoginActivity.class);
        // The number screen knows it is binding from settings and titles itself accordingly.
        assertEquals(LoginActivity.SETTING_BIND_PHONE, numberScreen.getIntExtra("entranceType", -1));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, numberScreen).setup().get();
        assertEquals("绑定手机号", ((TextView) login.findViewById(R.id.login_title)).getText().toString());
        ((EditText) login.findViewById(R.id.login_phone_num)).setText(phone);
        login.findViewById(R.id.login_btn).performClick();
        // The button sends the code and starts the verify screen. Typing the code the server
        // reports for the phone completes the bind and finishes verify.
        LoginVerifyActivity verify = Robolectric.buildActivity(LoginVerifyActivity.class, started(login, LoginVerifyActivity.class)).setup().get();
        ((EditText) verify.findViewById(R.id.login_verfy_code0)).setText(server.smsCode(phone));
        await(verify::isFinishing);

        // The phone is bound to the same WeChat account on the server, and the number screen has
        // finished too.
        assertEquals(phone, server.user(userId).phone);
        assertTrue(login.isFinishing());
        BindingMobileNumberActivity binding = Robolectric.buildActivity(BindingMobileNumberActivity.class,
                started(verify, BindingMobileNumberActivity.class)).setup().get();
        assertEquals("138****0005", ((TextView) binding.findViewById(R.id.binding_phone_num)).getText().toString());
        // Back in settings the row shows the new masked number, so it is refreshed on resume.
        controller.restart().resume();
        assertEquals("138****0005", text(settings, R.id.setting_tv_bindiphone));
    }

    @Test
    @Config(shadows = WebViewActivityTest.PageWebView.class)
    public void theAgreementRowsOpenTheirPagesInTheBrowser() throws Exception {
        HomeSessionTest.weChatPlayer("settings-pages", "小红");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each pair is a row id and the title resource its page must show; urls holds the matching
        // configured addresses by the same index.
        int[][] rows = {{R.id.setting_item_useragreement, R.string.title_useragreement}, {R.id.setting_item_privacy_policy, R.string.setting_text9}};
        String[] urls = {GameConfig.userAgreementUrl, GameConfig.privacyPolicyUrl};
        for (int k = 0; k < rows.length; k++) {
            settings.findViewById(rows[k][0]).performClick();
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started(settings, WebViewActivity.class)).setup().get();
            ShadowLooper.idleMainLooper();
            WebView engine = (WebView) ((FunWebView) page.findViewById(R.id.webViewX5)).getView();
            // The loaded URL is the configured address followed by a query string, whatever its
            // parameters.
            assertTrue(shadowOf(engine).getLastLoadedUrl().startsWith(urls[k] + "?"));
            assertEquals(settings.getString(rows[k][1]), ((TextView) page.findViewById(R.id.baseTitle_titleText)).getText().toString());
        }
    }

    @Test
    public void theNotificationSwitchOffSilencesTheCountdownNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeSessionTest.weChatPlayer("settings-notify", "小刚");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The first tap turns the switch off; a service created afterwards and given a 30
        // countdown posts no notification.
        settings.findViewById(R.id.setting_item_notification).performClick();
        Robolectric.buildService(NotificationOnlineService.class).create();
        NotificationOnlineService.setClockReward(30, app);
        ShadowLooper.idleMainLooper();
        // Looks up the notification by the service's fixed NotificationId.
        assertNull(shadowOf(manager).getNotification(NotificationOnlineService.NotificationId));

        // Switched on again, the service started next shows the countdown.
        settings.findViewById(R.id.setting_item_notification).performClick();
        Robolectric.buildService(NotificationOnlineService.class).create();
        NotificationOnlineService.setClockReward(30, app);
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(manager).getNotification(NotificationOnlineService.NotificationId));
    }
}
