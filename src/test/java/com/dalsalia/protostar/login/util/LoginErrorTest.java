/*
 * Drives the LoginError singleton under Robolectric against a local AppServer and checks when it
 * sends error notices and opens LoginErrorDialog. Each test resets the singleton by reflection. It
 * then feeds error codes either through a real LoginVerifyActivity or by calling e(activity, code)
 * directly, and waits with await until the dialog appears. The server's checkVersion key-value
 * entry decides whether the dialog offers an update download or the service tip. count() reads the
 * server's request log to check how many error notices arrived.
 */
package com.dalsalia.protostar.login.util;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.login.activity.loginverify.LoginVerifyActivity;
import com.dalsalia.protostar.login.dialog.LoginErrorDialog;
import com.dalsalia.protostar.service.UpdateApkService;
import com.dalsalia.protostar.util.DataMgr;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The login error guard: three counted errors within five minutes offer help in LoginErrorDialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorTest {
    /**
     * One server serves the whole class, so its request log and key-value entries carry over
     * between tests; this is why each test sets checkVersion itself and compares request counts
     * against a value taken first.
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

    /** The guard is process-wide: each test starts with no errors counted. */
    @Before
    public void freshGuard() throws Exception {
        // Clearing the static mInstance makes the next getInstance() build a new guard. Without
        // it, error counts or the showing flag left by an earlier test could open or block a
        // dialog here. This depends on the field keeping the name mInstance.
        Field instance = LoginError.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static int count(String request) {
        // Counts exact matches of a request line such as "GET /uc/v1/login/phone" among everything
        // the server has received since it started. Callers therefore compare against a count
        // taken before acting.
        return (int) server.requests().stream().filter(request::equals).count();
    }

    /** Whether help is being fetched or shown, so that errors are not counted. */
    private static boolean helpPending() {
        try {
            // Reads the private showing flag of the current instance; a missing field becomes an
            // AssertionError instead of a silent false.
            Field showing = LoginError.class.getDeclaredField("showing");
            showing.setAccessible(true);
            return showing.getBoolean(LoginError.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean errorDialogShown() {
        // Only the most recent dialog is checked, so a LoginErrorDialog covered by a later dialog
        // counts as not shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof LoginErrorDialog && dialog.isShowing();
    }

    @Test
    public void threeWrongSmsCodesOfferTheNewerVersion() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Offers 2.31.0 as the newer version. aVersionNoNewerThanTheInstalledOneIsNotOffered sets
        // the installed name to this same value to get the opposite outcome.
        String apk = server.url() + "/download/app-2.31.0.apk";
        server.putKv("checkVersion", "{\"android\":[{\"packageName\":\"" + pkg + "\",\"version\":\"2.31.0\",\"downloadUrl\":\"" + apk + "\"}]}");
        String phone = "13812340003";
        // Registers the phone on the server first; clearing DataMgr afterwards logs the app out,
        // so the verify screen starts without a session.
        registered(phone);
        DataMgr.getInstance().clear(RuntimeEnvironment.getApplication());
        // codelength 6 matches the six-digit wrong code typed in the loop.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginVerifyActivity.class)
                .putExtra("phone", phone).putExtra("entranceType", 0).putExtra("codelength", 6);
        LoginVerifyActivity verify = Robolectric.buildActivity(LoginVerifyActivity.class, intent).setup().get();
        EditText code = verify.findViewById(R.id.login_verfy_code0);
        // Baseline of error notices before the loop, since earlier tests may already have sent
        // some.
        int reports = count("GET /psaccount/v1/error/notice");
        // Each pass types a wrong code, which the screen submits by itself. The wait ends once a
        // new login request has reached the server and the field has been emptied, which is the
        // screen's reaction to a failed code.
        for (int i = 1; i <= 3; i++) {
            int tries = count("GET /uc/v1/login/phone");
            code.setText("000000");
            await(() -> count("GET /uc/v1/login/phone") > tries && code.getText().length() == 0);
            // Runs main-looper tasks due within 200 ms, so a dialog posted after the failure would
            // already show before the check.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // After the first and second wrong code there must be no dialog; only the third opens
            // it.
            if (i < 3) {
                assertFalse(errorDialogShown());
            }
        }
        await(LoginErrorTest::errorDialogShown);
        // Each of the three wrong codes sent one notice, so the count grows by exactly 3.
        assertEquals(reports + 3, count("GET /psaccount/v1/error/notice"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tip is the string resource formatted with the offered version name.
        assertEquals(verify.getString(R.string.login_error_update_tip, "2.31.0"),
                ((TextView) dialog.findViewById(R.id.login_error_message)).getText().toString());
        // Tapping update closes the dialog and starts UpdateApkService with the checkVersion
        // downloadUrl as its url extra.
        dialog.findViewById(R.id.login_error_update).performClick();
        assertFalse(dialog.isShowing());
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(download);
        assertEquals(UpdateApkService.class.getName(), download.getComponent().getClassName());
        assertEquals(apk, download.getStringExtra("url"));
    }

    @Test
    public void sessionCodesAreNotCountedAndWithoutANewerVersionServiceIsOffered() throws Exception {
        // An empty android list leaves no version to offer, so the dialog falls back to the
        // service tip with the update button gone.
        server.putKv("checkVersion", "{\"android\":[]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int reports = count("GET /psaccount/v1/error/notice");
        // These four codes go through e() but, as the next assertions show, send no notice and
        // open no dialog.
        for (int code : new int[]{1003, 1005, 2001, 10004}) {
            LoginError.getInstance().e(activity, code);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(reports, count("GET /psaccount/v1/error/notice"));
        assertFalse(errorDialogShown());

        // Three counted codes, even different ones, are enough to open the dialog.
        LoginError.getInstance().e(activity, 1030);
        LoginError.getInstance().e(activity, 6011);
        LoginError.getInstance().e(activity, 500);
        await(LoginErrorTest::errorDialogShown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.login_error_service_tip),
                ((TextView) dialog.findViewById(R.id.login_error_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.login_error_update).getVisibility());
        // While it shows, errors are not counted; closing it starts a new count.
        LoginError.getInstance().e(activity, 1030);
        LoginError.getInstance().e(activity, 1030);
        // Closing starts a new count. The two errors after it stay below three and open nothing;
        // the third opens a new dialog, checked by reference against the old one.
        dialog.findViewById(R.id.login_error_close).performClick();
        ShadowLooper.idleMainLooper();
        LoginError.getInstance().e(activity, 1030);
        LoginError.getInstance().e(activity, 1030);
        ShadowLooper.idleMainLooper();
        assertFalse(errorDialogShown());
        LoginError.getInstance().e(activity, 1030);
        await(LoginErrorTest::errorDialogShown);
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
    }

    @Test
    public void helpLostWithAClosedScreenIsOfferedAgainOnTheNextOne() throws Exception {
        server.putKv("checkVersion", "{\"android\":[]}");
        // The controller is kept so the activity can be destroyed while the help's config is still
        // on its way.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 3; i++) {
            LoginError.getInstance().e(first.get(), 1030);
        }
        // The screen closes before the help's config comes back: nothing is shown on it.
        first.destroy();
        // Waits for the guard to leave its pending state, which shows a destroyed screen does not
        // leave it stuck and no longer counting.
        await(() -> !helpPending());
        assertFalse(errorDialogShown());

        // A fresh count of three on a new screen opens the dialog there.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            LoginError.getInstance().e(next, 1030);
        }
        await(LoginErrorTest::errorDialogShown);
    }

    @Test
    public void aVersionNoNewerThanTheInstalledOneIsNotOffered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String pkg = activity.getPackageName();
        // Sets the installed versionName equal to the offered version, so the offer is not newer
        // and the update button stays gone.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "2.31.0";
        server.putKv("checkVersion", "{\"android\":[{\"packageName\":\"" + pkg + "\",\"version\":\"2.31.0\",\"downloadUrl\":\""
                + server.url() + "/download/app-2.31.0.apk\"}]}");
        for (int i = 0; i < 3; i++) {
            LoginError.getInstance().e(activity, 1030);
        }
        await(LoginErrorTest::errorDialogShown);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.login_error_update).getVisibility());
    }

    /** An account of the phone on the server (set-up). */
    private static void registered(String phone) throws Exception {
        // Sends an SMS code, then logs in with the code the server reports for that phone, so the
        // account exists before the verify screen is used. The responses are only closed, not
        // checked.
        OkHttpClient http = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"phone\":\"" + phone + "\"}");
        http.newCall(new Request.Builder().url(server.url() + "/pttool/v1/sms/send").post(body).build()).execute().close();
        http.newCall(new Request.Builder().url(server.url() + "/uc/v1/login/phone?phone=" + phone + "&verify=" + server.smsCode(phone)).build()).execute().close();
    }
}
