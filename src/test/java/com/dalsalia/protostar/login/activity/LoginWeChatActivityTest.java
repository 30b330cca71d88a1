/*
 * Runs WeChat login from the home screen under Robolectric, with WXAPIFactory shadowed so no
 * WeChat app is needed. setUp brings the app home as a guest and empties the record of started
 * screens. tapWeChat clicks the button and reads the SendAuth.Req the fake API recorded;
 * weChatAnswers packs a SendAuth.Resp into intent extras and starts WXEntryActivity, whose
 * handleIntent call the proxy turns back into onResp. Tests then check DataMgr, the server's
 * request log and the dialog shown. The sent list is static and shared by all tests, so setUp
 * clears it.
 */
package com.dalsalia.protostar.login.activity;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.appserver.AppState;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.HomeSessionTest;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** WeChat login from the home screen: the auth request to WeChat, its answer to WXEntryActivity, the server login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginWeChatActivityTest.ShadowWXAPIFactory.class, instrumentedPackages = {"com.tencent.mm.opensdk.openapi"})
public class LoginWeChatActivityTest {
    // One server for the whole class; accounts made by one test remain for the next.
    private static AppServer server;
    private ActivityController<HomeActivity> home;
    private Application app;

    /** WeChat installed: it records requests, and hands its answers (intent extras) to the app's handler. */
    @Implements(WXAPIFactory.class)
    public static class ShadowWXAPIFactory {
        /**
         * Static, so it outlives a single test; setUp clears it before each one.
         */
        public static final List<BaseReq> sent = new CopyOnWriteArrayList<>();

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
            // A dynamic proxy implementing IWXAPI: every method call on the returned object lands
            // in this lambda.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
                // Auth requests are only recorded; the tests play WeChat's answer themselves
                // through weChatAnswers.
                if (m.getName().equals("sendReq")) {
                    sent.add((BaseReq) args[0]);
                } else if (m.getName().equals("handleIntent")) {
                    ((IWXAPIEventHandler) args[1]).onResp(new SendAuth.Resp(((Intent) args[0]).getExtras()));
                }
                // Methods returning boolean answer true and those returning int answer 0, so
                // checks such as whether WeChat is installed pass; everything else gets null.
                return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
            });
        }
    }

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resets the app's statics as a fresh process has them, since tests share one process.
        HomeSessionTest.freshStart();
        ShadowWXAPIFactory.sent.clear();
        // The app is at home as a guest.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The guest login at start has finished once user info is stored.
        await(() -> DataMgr.getInstance().getUserInfoData() != null);
        // Empties the app-level record of started screens, so opened() finds only screens started
        // by the test.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Drops what the start opened.
        }
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        GlobalRequests.startWithAppLaunch();
    }

    /** The player taps the WeChat button (a second after any earlier tap); the auth request WeChat got. */
    private SendAuth.Req tapWeChat(LoginWeChatActivity login) {
        // Moves the fake clock a second ahead so a quick repeat tap is not dropped. The last
        // request in sent is returned; if the tap sent none, the get(-1) throws.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        login.findViewById(R.id.wechat_login_btn).performClick();
        return (SendAuth.Req) ShadowWXAPIFactory.sent.get(ShadowWXAPIFactory.sent.size() - 1);
    }

    /** WeChat answers the auth by starting the app's WXEntryActivity with the response. */
    public static void weChatAnswers(int errCode, String code, SendAuth.Req req) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state is copied from the request so the answer matches the auth the app asked for.
        resp.state = req.state;
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras; the proxy's handleIntent rebuilds a
        // SendAuth.Resp from them.
        resp.toBundle(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup().get();
        // WXEntryActivity finishes itself once it has handed the answer on.
        assertTrue(entry.isFinishing());
        // Runs the work the handler posted, e.g. the toast of a failed auth.
        ShadowLooper.idleMainLooper();
    }

    private Intent opened(Class<?> type) {
        // Removes started intents until one for the class is found; the others are discarded, and
        // null means none was started.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static boolean hasHint(View view, String hint) {
        // String.valueOf turns a missing hint into "null", so a view without a hint matches no
        // real hint text.
        if (view instanceof TextView && hint.equals(String.valueOf(((TextView) view).getHint()))) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasHint(((ViewGroup) view).getChildAt(i), hint)) {
                return true;
            }
        }
        return false;
    }

    /** The id the server gives the WeChat user of an auth code (its openid is o + id, unionid u + id). */
    public static String wxId(String code) {
        // The same auth code always gives the same id. toHexString treats the hash as unsigned, so
        // a negative hash gives eight hex digits, never a minus sign.
        return Integer.toHexString(code.hashCode());
    }

    @Test
    public void aKnownWeChatPlayerLogsInThroughTheServerAndGoesHome() throws Exception {
        // Set-up: the WeChat account of this auth code has played before.
        String code = "auth-code-1";
        // Logging in directly with the openid and unionid of that auth code creates the server
        // account before the app ever sees the code.
        Rx.domain().getRequest(server.url() + "/uc/v2/login/wechat?openid=o" + wxId(code) + "&unionid=u" + wxId(code))
                .blockingFirst();
        AppState.User known = server.users().stream().filter(u -> ("u" + wxId(code)).equals(u.unionId)).findFirst().get();

        LoginWeChatActivity login = Robolectric.buildActivity(LoginWeChatActivity.class).setup().get();
        SendAuth.Req req = tapWeChat(login);
        // The app asks WeChat for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", req.scope);
        weChatAnswers(BaseResp.ErrCode.ERR_OK, code, req);

        await(() -> DataMgr.getInstance().getLoginData() != null);
        UserInfoDataBean kept = DataMgr.getInstance().getUserInfoData();
        assertEquals(known.userId, kept.userId);
        assertEquals(0, kept.isGuest);
        // The kept token is the one the server now holds for the user.
        assertEquals(server.user(known.userId).accessToken, kept.accessToken);
        assertEquals(known.userId, DataMgr.getInstance().getLoginData().userId);
        assertTrue(server.requests().contains("GET /uc/v1/wechat/userinfo"));
        assertTrue(server.requests().contains("GET /uc/v2/login/wechat"));
        // Back home, which takes up the new session.
        home.pause().newIntent(opened(HomeActivity.class)).resume();
        await(() -> DataMgr.getInstance().getBaseInfoData() != null);
        assertEquals(known.userId, DataMgr.getInstance().getBaseInfoData().userId);
    }

    @Test
    public void aCancelledAuthAsksNothingAndANewWeChatUserIsSentToBindAPhone() throws Exception {
        UserInfoDataBean guest = DataMgr.getInstance().getUserInfoData();
        // A mark in the request log: the checks below look only at requests made after it.
        int asked = server.requests().size();
        LoginWeChatActivity login = Robolectric.buildActivity(LoginWeChatActivity.class).setup().get();
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null, tapWeChat(login));
        // A cancelled auth only shows the failure toast.
        assertEquals(login.getString(R.string.get_wechat_info_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().subList(asked, server.requests().size()).contains("GET /uc/v1/wechat/userinfo"));

        // A code the server has never seen stands for a WeChat user with no account.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-new", tapWeChat(login));
        // The one-key page (ready since the start) comes up to bind a phone first, keeping the WeChat user for it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && hasHint(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入本机号码"));
        // The WeChat user's info waits in DataMgr under WECHAT_TMP_INFO until a phone is bound.
        WxUserInfoBean kept = DataMgr.getInstance().getValue(LoginWeChatActivity.WECHAT_TMP_INFO, WxUserInfoBean.class);
        assertEquals("u" + wxId("auth-code-new"), kept.getUnionid());
        // No server login is made for the new WeChat user, and the guest stays the session's user.
        assertFalse(server.requests().subList(asked, server.requests().size()).contains("GET /uc/v2/login/wechat"));
        assertEquals(guest.userId, DataMgr.getInstance().getUserInfoData().userId);
    }
}
