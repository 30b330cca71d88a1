/*
 * Runs phone login under Robolectric against a local AppServer: LoginActivity checks the number,
 * then LoginVerifyActivity sends the SMS code. The helpers work the screens: ask types a number
 * and taps, awaitPrefixes waits for the number prefixes the screen fetches on opening, lastToast
 * reads either toast form, started waits for a start intent of a class, and count reads the
 * server's request log. The first test follows a stored guest to a phone account. The second sets
 * PrefUtils counters to reach each refusal of the number screen, and checks that no SMS send left
 * the app.
 */
package com.dalsalia.protostar.login.activity.login;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.appserver.AppState;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.util.DataMgrTest;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.ValidphoneDataBean;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.login.activity.loginverify.LoginVerifyActivity;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.PrefUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Phone login: the number screen's rules, then the SMS-code screen logs the guest in with the phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * One server for the class; codes and accounts made by one test remain for the other.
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

    /** The text of the last toast: a plain one or the screens' own toast_str view. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // No toast shown yet gives null instead of a failure.
        if (toast == null) {
            return null;
        }
        // The screens' own toasts carry a custom view with toast_str; plain toasts have none, so
        // their text comes from the shadow.
        TextView custom = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_str);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The screen asks for the served number prefixes when it opens. */
    static void awaitPrefixes() throws InterruptedException {
        // The screen stores the prefixes under VALID_PHONE once they arrive; numbers are checked
        // against them only after that.
        await(() -> DataMgr.getInstance().getValue("VALID_PHONE", ValidphoneDataBean.class) != null);
    }

    static int count(String request) {
        // Counts exact lines of the request log, e.g. "POST /pttool/v1/sms/send".
        return (int) server.requests().stream().filter(request::equals).count();
    }

    /** The next screen the activity started of this class (other starts, e.g. permission requests, are skipped). */
    static Intent started(Activity activity, Class<?> type) throws InterruptedException {
        // A one-element array, since the lambda cannot assign a local variable. await repeats the
        // lambda until it returns true; each pass removes started intents, and those of other
        // classes are lost.
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Types the number on the screen and taps "get code". */
    static void ask(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.login_phone_num)).setText(phone);
        login.findViewById(R.id.login_btn).performClick();
        // Runs the posted work, so a toast or a started screen is in place before the caller
        // checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aGuestLogsInWithThePhoneAndTheSmsCode() throws Exception {
        // A guest stored as after a start on a device; the phone login below turns this account
        // into the phone's account.
        UserInfoDataBean guest = DataMgrTest.storedGuest(RuntimeEnvironment.getApplication(), "phone-login-device");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        awaitPrefixes();

        // Seven digits are too few, so the screen refuses the number with a toast.
        ask(login, "1381234");
        assertEquals(login.getString(R.string.login_input_right_phone), lastToast());
        ask(login, "13812345678");
        // The field shows the 11 digits in groups of 3, 4 and 4.
        assertEquals("138 1234 5678", ((TextView) login.findViewById(R.id.login_phone_num)).getText().toString());
        await(() -> server.smsCode("13812345678") != null);
        Intent next = started(login, LoginVerifyActivity.class);
        assertEquals("13812345678", next.getStringExtra("phone"));
        // The code length comes from the send, here 6 digits.
        assertEquals(6, next.getIntExtra("codelength", 0));

        LoginVerifyActivity verify = Robolectric.buildActivity(LoginVerifyActivity.class, next).setup().get();
        assertEquals("13812345678", ((TextView) verify.findViewById(R.id.login_phone_num)).getText().toString());
        // One box per digit of the code.
        assertEquals(6, ((android.view.ViewGroup) verify.findViewById(R.id.activity_verify_code_layout)).getChildCount());
        ((EditText) verify.findViewById(R.id.login_verfy_code0)).setText(server.smsCode("13812345678"));
        // The screen finishes once the code logs in.
        await(verify::isFinishing);

        // The guest account became the phone's account, and the session goes on with its token.
        AppState.User user = server.user(guest.userId);
        assertEquals("13812345678", user.phone);
        assertEquals(0, user.isGuest);
        // A code is used up by its login, so the server no longer holds one for the phone.
        assertNull(server.smsCode("13812345678"));
        UserInfoDataBean kept = DataMgr.getInstance().getUserInfoData();
        assertEquals("13812345678", kept.phone);
        assertEquals(0, kept.isGuest);
        assertEquals(user.accessToken, kept.accessToken);
        // LOGIN_PHONE_COUNT keeps the phone numbers logged in today, joined by underscores.
        assertEquals("13812345678", PrefUtils.getName(verify, "LOGIN_PHONE_COUNT", ""));
        assertNotNull(started(verify, HomeActivity.class));
    }

    @Test
    public void theNumberScreenRefusesUnservedNumbersAndItsDailyLimits() throws Exception {
        // A mark: no SMS send request may be added by this test.
        int sent = count("POST /pttool/v1/sms/send");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        awaitPrefixes();

        // The 120 prefix is not among the served prefixes.
        ask(login, "12012345678");
        assertEquals(login.getString(R.string.phone_lose_efficacy), lastToast());
        // Five numbers logged in today: a sixth may not ask for a code (those five pass, below).
        PrefUtils.setName(login, "LOGIN_PHONE_COUNT", "13900000001_13900000002_13900000003_13900000004_13900000005");
        // A number outside the five kept today would be the sixth, so it is refused.
        ask(login, "13700000000");
        assertEquals(login.getString(R.string.login_phone_count_limit), lastToast());
        // More than 20 codes sent today.
        PrefUtils.setSmsSendNum(login, 21);
        // Over 20 codes sent today: even one of the five kept numbers is refused.
        ask(login, "13900000001");
        assertEquals(login.getString(R.string.login_err6051), lastToast());
        // Cleared so that the next rule, not this one, refuses the number.
        PrefUtils.setSmsSendNum(login, 0);
        // 20 unserved numbers in a day stop code requests for the day.
        for (int i = 0; i < 20; i++) {
            // Each of the 20 unserved numbers counts toward the day's limit.
            ask(login, "12012345678");
        }
        ask(login, "13900000001");
        assertEquals(login.getString(R.string.login_send_code_frequency_limit), lastToast());
        // None of the refusals asked the server for a code.
        assertEquals(sent, count("POST /pttool/v1/sms/send"));
    }
}
