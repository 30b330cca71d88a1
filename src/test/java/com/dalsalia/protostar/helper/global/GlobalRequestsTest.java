/*
 * Checks, under Robolectric, that an H5 page inside WebViewActivity can bind the WeChat the user
 * authorizes to the stored player's account. The page posts "xlBindWeiXin", which sends a SendAuth
 * request that the shadowed WeChat API factory records in its sent list. The test then answers
 * that request with a code and reads the status the page's callback receives. One local AppServer
 * serves every test of the class and holds the player records the bind changes. Before each test,
 * freshStart runs and the sent list is emptied.
 */
package com.dalsalia.protostar.helper.global;

import static com.dalsalia.protostar.common.webview.FunWebViewTest.answer;
import static com.dalsalia.protostar.common.webview.FunWebViewTest.answered;
import static com.dalsalia.protostar.common.webview.FunWebViewTest.post;
import static com.dalsalia.protostar.home.HomeSessionTest.freshStart;
import static com.dalsalia.protostar.home.HomeSessionTest.storedPlayer;
import static com.dalsalia.protostar.login.activity.LoginWeChatActivityTest.weChatAnswers;
import static com.dalsalia.protostar.login.activity.LoginWeChatActivityTest.wxId;
import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.appserver.AppState;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.common.webview.FunWebView;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.login.activity.LoginWeChatActivityTest.ShadowWXAPIFactory;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** WeChat authorizations that are not a login: the H5 page binds the authorized WeChat to the player's account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWXAPIFactory.class, instrumentedPackages = {"com.tencent.mm.opensdk.openapi"})
public class GlobalRequestsTest {
    private static AppServer server;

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
        freshStart();
        // bind takes the newest entry of this list, so requests left by an earlier test must not
        // stay in it.
        ShadowWXAPIFactory.sent.clear();
    }

    /** The page asks to bind WeChat and WeChat authorizes with code; the page's answer status. */
    private static String bind(FunWebView page, String code, int callbackId) throws InterruptedException {
        post(page, "xlBindWeiXin", "{}", callbackId);
        // The newest sent request is the authorization that the post just caused; the cast fails
        // if anything else was sent last.
        SendAuth.Req auth = (SendAuth.Req) ShadowWXAPIFactory.sent.get(ShadowWXAPIFactory.sent.size() - 1);
        weChatAnswers(BaseResp.ErrCode.ERR_OK, code, auth);
        // The page's answer arrives only after the server call, so the test polls until the
        // callback with this id has been answered.
        await(() -> answered(page, callbackId));
        return answer(page, callbackId).get("status").getAsString();
    }

    @Test
    public void h5BindsTheAuthorizedWeChatToThePlayerAndIsRefusedOneBoundElsewhere() throws Exception {
        UserInfoDataBean player = storedPlayer(server, "13900040001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", server.url() + "/h5/invite/index.html");
        FunWebView page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webViewX5);

        // "0" is the status the page gets for a bind the server accepted.
        assertEquals("0", bind(page, "bind-code", 1));
        AppState.User bound = server.user(player.userId);
        // The server stores the union id as "u" followed by wxId of the code, so the same code
        // always stands for the same WeChat.
        assertEquals("u" + wxId("bind-code"), bound.unionId);
        assertEquals(1, bound.isBindWechat);

        // Another player on this device authorizes the same WeChat.
        UserInfoDataBean other = storedPlayer(server, "13900040002");
        // The same code names a WeChat already bound to the first player, so the page gets status
        // "1" and the second player's record keeps no union id.
        assertEquals("1", bind(page, "bind-code", 2));
        assertNull(server.user(other.userId).unionId);
    }
}
