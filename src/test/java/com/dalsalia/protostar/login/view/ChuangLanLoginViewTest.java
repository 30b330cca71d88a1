/*
 * Checks one-key login through the ShanYan page that the app shows as a dialog. A guest logged in
 * by guestLogin is converted in place when a phone is entered there. A number the server rejects
 * sends the user to the SMS login screen instead. The page's views are found by type and label
 * through a recursive walk of the dialog's decor view. Each test first clears the double-click
 * guard's static timestamp, so the taps are not dropped as too fast.
 */
package com.dalsalia.protostar.login.view;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.appserver.AppState;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.login.activity.LoginWeChatActivity;
import com.dalsalia.protostar.login.activity.login.LoginActivity;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.NoFastClickUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** One-key login: the ShanYan page the app opens logs the guest in with the phone given there. */
@RunWith(RobolectricTestRunner.class)
public class ChuangLanLoginViewTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    /** The double-click guard's last click is forgotten: the clock restarts with each test. */
    @Before
    public void forgetLastClick() throws Exception {
        // Setting the static sLastClickTime to 0 keeps a click from an earlier test from making
        // the guard reject this test's first tap.
        Field last = NoFastClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    /** The first view of the type (with this text, when text is given) under view. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first: the view itself is checked before its children, and children in index
        // order. With a text given, the cast to TextView requires the type to be a TextView
        // subclass, as EditText and Button are. Returns null when nothing matches.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thePhoneGivenOnTheOneKeyPageLogsTheGuestIn() throws Exception {
        // Creates a guest through the real Retrofit call and stores it in DataMgr, so the home
        // screen starts with a guest session.
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        map.put("deviceId", "one-key-device");
        UserInfoResultBean guest = Rx.domain().guestLogin(map).blockingFirst();
        DataMgr.getInstance().updateUserInfo(RuntimeEnvironment.getApplication(), guest);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // As the hall's tourist login button does: the SDK is ready (MyApp starts it), so the one-key
        // page opens instead of the number screen.
        AppUtil.getLoginType(home, "1", false);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        View root = page.getWindow().getDecorView();
        // The first EditText on the page takes the phone; the button is picked by its
        // login_onekey_phone label.
        find(root, EditText.class, null).setText("13912345678");
        find(root, Button.class, home.getString(R.string.login_onekey_phone)).performClick();
        await(() -> !page.isShowing());

        // The same userId now has the phone and isGuest 0 on the server, and DataMgr holds that
        // id, phone and token. So the guest was converted, not replaced by a new account.
        AppState.User user = server.user(guest.data.userId);
        assertEquals("13912345678", user.phone);
        assertEquals(0, user.isGuest);
        UserInfoDataBean kept = DataMgr.getInstance().getUserInfoData();
        assertEquals(user.userId, kept.userId);
        assertEquals("13912345678", kept.phone);
        assertEquals(0, kept.isGuest);
        assertEquals(user.accessToken, kept.accessToken);
        assertFalse(AppUtil.isGuest());
    }

    @Test
    public void aNumberTheServerCannotVerifyFallsBackToTheSmsLogin() throws Exception {
        // With no stored user, the WeChat login screen's phone button opens the one-key page.
        DataMgr.getInstance().clear(RuntimeEnvironment.getApplication());
        LoginWeChatActivity wechat = Robolectric.buildActivity(LoginWeChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        wechat.findViewById(R.id.phone_login).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        View root = page.getWindow().getDecorView();
        find(root, EditText.class, null).setText("12012345678");
        find(root, Button.class, wechat.getString(R.string.login_onekey_phone)).performClick();
        await(() -> !page.isShowing());

        // The flash-login request did reach the server, so the fallback follows the server's
        // rejection.
        assertTrue(server.requests().contains("POST /psaccount/v1/flashlogin"));
        Intent next;
        // Skips started intents until one targets LoginActivity; if none does, next ends as null
        // and the following assertion fails.
        do {
            next = shadowOf(wechat).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !LoginActivity.class.getName().equals(next.getComponent().getClassName())));
        assertEquals(LoginActivity.SMS_LOGIN_PHONE, next.getIntExtra("entranceType", -1));
        // The exact toast text is expected, code in parentheses included.
        assertEquals("本机号码校验失败，请使用短信验证码登录(1011)", ShadowToast.getTextOfLatestToast());
        // No account was created with the rejected number.
        assertTrue(server.users().stream().noneMatch(u -> "12012345678".equals(u.phone)));
    }
}
