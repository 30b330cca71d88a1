/*
 * Tests the SMS-code screen under Robolectric against a local AppServer: the 60-second countdown,
 * resend through an image captcha and then by voice, and the lock after ten wrong codes. open
 * builds the screen with the extras the number screen passes. codeSent and registered prepare
 * server state over plain OkHttp, outside the app. readCaptcha reads the captcha image's digits
 * from pixels, so the test types the right answer. The lock state is kept in PrefUtils keys, which
 * tests set directly to reach a given point in time.
 */
package com.dalsalia.protostar.login.activity.loginverify;

import static com.dalsalia.protostar.home.HomeSessionTest.weChatPlayer;
import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.PrefUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The SMS-code screen: countdown, resend through the captcha then by voice, wrong-code lock-outs. */
@RunWith(RobolectricTestRunner.class)
public class LoginVerifyActivityTest {
    /** The captcha's 3x5 digit glyphs, one octal digit (3 pixels) per row, as the image shows them. */
    private static final String GLYPHS = "75557 26227 71747 71717 55711 74717 74757 71111 75757 75717";
    /**
     * One server for the class; each test uses its own phone number, since codes stay on the
     * server between tests.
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

    /**
     * Counts exact lines of the request log, e.g. "POST /pttool/v1/sms/send/voice".
     */
    private static int count(String request) {
        return (int) server.requests().stream().filter(request::equals).count();
    }

    /** The screen as the number screen opens it, for a 6-digit code. */
    private static LoginVerifyActivity open(String phone) {
        // Entrance 0 is the log-in path.
        return open(phone, 0);
    }

    /** The same, entered to log in (0) or to bind the phone (1). */
    private static LoginVerifyActivity open(String phone, int entranceType) {
        // The screen reads the phone, entrance type, title and code length (6) from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginVerifyActivity.class)
                .putExtra("phone", phone).putExtra("entranceType", entranceType).putExtra("title", "手机号登录").putExtra("codelength", 6);
        return Robolectric.buildActivity(LoginVerifyActivity.class, intent).setup().get();
    }

    private static String toastText() {
        // Reads the screens' own toast view; a plain toast without a view would fail here.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_str);
        return text.getText().toString();
    }

    /** Reads the captcha image the screen holds, as a person would. */
    private static String readCaptcha(LoginVerifyActivity verify) throws Exception {
        // The image arrives as Base64 text in the screen's captcha result; the MIME decoder also
        // skips line breaks in it.
        byte[] png = Base64.getMimeDecoder().decode(verify.verifyImageCodeResultBean.data.codeImage);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        // The image is 7 glyph pixels high, 5 rows of glyph plus a margin row above and below, so
        // the height divided by 7 gives the pixel scale.
        int scale = image.getHeight() / 7;
        StringBuilder code = new StringBuilder();
        // Glyphs are 3 pixels wide with 1 pixel between them, starting after a 1-pixel margin.
        // Each step moves 4 pixels, and the loop stops when a whole glyph no longer fits.
        for (int x0 = scale; x0 + 3 * scale <= image.getWidth(); x0 += 4 * scale) {
            StringBuilder glyph = new StringBuilder();
            for (int row = 1; row <= 5; row++) {
                int bits = 0;
                for (int col = 0; col < 3; col++) {
                    // Samples the centre of each glyph pixel; the low byte of the ARGB value is
                    // the blue channel, and below 128 counts as ink. Three pixels make one value 0
                    // to 7, e.g. ink, blank, ink gives 1, 2, 5.
                    bits = bits * 2 + ((image.getRGB(x0 + col * scale + scale / 2, row * scale + scale / 2) & 0xff) < 128 ? 1 : 0);
                }
                glyph.append(bits);
            }
            // Each entry of GLYPHS is 5 digits plus a space, so the position divided by 6 is the
            // digit, e.g. position 12 gives 2. A glyph not found gives -1, and -1 / 6 is 0.
            code.append(GLYPHS.indexOf(glyph.toString()) / 6);
        }
        return code.toString();
    }

    @Test
    public void theCountdownLeadsToAResendThroughTheCaptchaThenByVoice() throws Exception {
        String phone = "13812340001";
        LoginVerifyActivity verify = open(phone);
        View countdown = verify.findViewById(R.id.login_verify_count);
        View resend = verify.findViewById(R.id.login_verify_resend);
        TextView seconds = verify.findViewById(R.id.login_time);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(View.INVISIBLE, resend.getVisibility());
        // The countdown starts at 59 and drops one a second: 30 seconds later it shows 29.
        assertEquals("59", seconds.getText().toString());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("29", seconds.getText().toString());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertEquals(verify.getString(R.string.resend), ((TextView) verify.findViewById(R.id.send_message_button)).getText().toString());

        // The resend opens the captcha dialog at once, and the image arrives later from the
        // server.
        resend.performClick();
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(captcha.isShowing());
        await(() -> verify.verifyImageCodeResultBean != null);
        String first = verify.verifyImageCodeResultBean.data.codeImage;
        EditText typed = captcha.findViewById(R.id.verify_txt_code);
        // A wrong captcha answer triggers the check once the fourth character is typed.
        typed.setText("0000");
        // A wrong code is refused and a new image comes.
        await(() -> !first.equals(verify.verifyImageCodeResultBean.data.codeImage));
        assertEquals("图形验证码错误(1012)", toastText());
        assertTrue(captcha.isShowing());
        // No code was sent, since the captcha failed and nothing was sent before the screen
        // opened.
        assertNull(server.smsCode(phone));

        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The new image's digits, read from the pixels, pass the captcha and the SMS is sent.
        typed.setText(readCaptcha(verify));
        await(() -> server.smsCode(phone) != null);
        await(() -> !captcha.isShowing());
        assertEquals(View.VISIBLE, countdown.getVisibility());

        // Two sends answered after the one before the screen: the next resend is a voice code.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // After the countdown ends, the button now offers a voice code.
        assertEquals(verify.getString(R.string.resend_voice_verify_code), ((TextView) verify.findViewById(R.id.send_message_button)).getText().toString());
        String smsCode = server.smsCode(phone);
        resend.performClick();
        // The voice resend asks the server once, and the countdown starts again.
        await(() -> count("POST /pttool/v1/sms/send/voice") == 1);
        await(() -> countdown.getVisibility() == View.VISIBLE);
        assertNotEquals(smsCode, server.smsCode(phone));
        // PrefUtils keeps the count of codes sent today, here 4.
        assertEquals(4, PrefUtils.getSmsSendNum(verify));
    }

    @Test
    public void tenWrongCodesLockTheScreenForTenMinutes() throws Exception {
        String phone = "13812340002";
        // The phone's account exists, and the code its login used is now spent.
        String used = registered(phone);
        // The screen starts with nothing stored from the set-up.
        DataMgr.getInstance().clear(RuntimeEnvironment.getApplication());
        LoginVerifyActivity verify = open(phone);
        EditText code = verify.findViewById(R.id.login_verfy_code0);
        // A code already used fails on its own: it is shown and logged, not counted as wrong.
        code.setText(used);
        await(() -> ShadowToast.getLatestToast() != null && "验证码已失效(1031)".equals(toastText()));
        // The spent code left the wrong-code count at 0.
        assertEquals(0, PrefUtils.getId(verify, "LAST_INPUT_CODE_WRONG_COUNT", 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 10; i++) {
            code.setText("000000");
            // A final copy of i, for the lambda.
            int wrong = i;
            await(() -> PrefUtils.getId(verify, "LAST_INPUT_CODE_WRONG_COUNT", 0) == wrong);
            assertEquals("验证码错误(1030)", toastText());
            // Each wrong code empties the field.
            assertEquals("", code.getText().toString());
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        // A mark: no phone login may be made while the screen is locked.
        int logins = count("GET /uc/v1/login/phone");
        code.setText("1");
        // After ten wrong codes any typing is refused at once with the retry-later toast and
        // cleared.
        assertEquals(verify.getString(R.string.retry_fater10min), toastText());
        assertEquals("", code.getText().toString());
        code.setText(server.smsCode(phone));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Even the right code asked for no login while locked.
        assertEquals(logins, count("GET /uc/v1/login/phone"));

        // Ten minutes after the last try the right code logs in.
        PrefUtils.setLongValue(verify, "INPUT_VERIFY_CODE", System.currentTimeMillis() - 11 * 60 * 1000);
        // With the last try pushed 11 minutes back, the lock is over and the right code logs in.
        code.setText(server.smsCode(phone));
        await(verify::isFinishing);
        assertEquals(phone, DataMgr.getInstance().getUserInfoData().phone);
        // The default -1 would show the key was removed; 0 shows the count was stored back as
        // zero.
        assertEquals(0, PrefUtils.getId(verify, "LAST_INPUT_CODE_WRONG_COUNT", -1));
    }

    @Test
    public void aPhoneBoundAfterTenWrongCodesIsNotLockedOutOnTheNextVisit() throws Exception {
        String phone = "13812340004";
        // A WeChat user stored as the session's user, with no phone yet.
        int userId = weChatPlayer("u-bind", "绑定者");
        codeSent(phone);
        // Ten wrong codes today, the last over ten minutes ago: the right code may be typed.
        Application app = RuntimeEnvironment.getApplication();
        // The day of the wrong codes is stored as the date number of today.
        PrefUtils.setLongValue(app, "LAST_INPUT_CODE_DAY", DateUtils.getDateToInt(System.currentTimeMillis()));
        PrefUtils.setId(app, "LAST_INPUT_CODE_WRONG_COUNT", 10);
        PrefUtils.setLongValue(app, "INPUT_VERIFY_CODE", System.currentTimeMillis() - 11 * 60 * 1000);
        // Entrance 1 binds the phone to the user stored in the session.
        LoginVerifyActivity bind = open(phone, 1);
        ((EditText) bind.findViewById(R.id.login_verfy_code0)).setText(server.smsCode(phone));
        await(bind::isFinishing);
        // The server now has the phone on the WeChat user's account.
        assertEquals(phone, server.user(userId).phone);
        assertEquals(0, PrefUtils.getId(bind, "LAST_INPUT_CODE_WRONG_COUNT", -1));

        // Back on the screen the same day, typing is not refused.
        EditText code = open(phone, 1).findViewById(R.id.login_verfy_code0);
        code.setText("1");
        // The "1" stays in the field, so the screen did not lock.
        assertEquals("1", code.getText().toString());
    }

    /** Has the server send a code to the phone, as the number screen does before this one opens (set-up). */
    private static void codeSent(String phone) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"phone\":\"" + phone + "\"}");
        // Sent with a bare OkHttp client outside the app, so the app's request state and stored
        // data are not touched; the response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/pttool/v1/sms/send").post(body).build()).execute().close();
    }

    /** An account of the phone on the server, left with a fresh code sent (set-up); gives the code its login used. */
    private static String registered(String phone) throws Exception {
        codeSent(phone);
        String used = server.smsCode(phone);
        // Logs in with the code, which creates the phone's account on the server and uses the code
        // up.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/uc/v1/login/phone?phone=" + phone + "&verify=" + used).build()).execute().close();
        // A second send leaves a fresh, unused code for the test to type.
        codeSent(phone);
        assertNotNull(server.smsCode(phone));
        assertFalse(server.users().isEmpty());
        return used;
    }
}
