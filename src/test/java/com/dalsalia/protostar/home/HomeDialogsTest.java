package com.dalsalia.protostar.home;

import static com.dalsalia.protostar.common.webview.FunWebViewTest.answer;
import static com.dalsalia.protostar.common.webview.FunWebViewTest.answered;
import static com.dalsalia.protostar.common.webview.FunWebViewTest.post;
import static com.dalsalia.protostar.home.HomeSessionTest.storedPlayer;
import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.appserver.AppState;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.common.dialog.RedPacketDialog;
import com.dalsalia.protostar.common.webview.FunWebView;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.hall.delegate.ModuleDelegate;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.home.dialog.EarningsSituationDialog;
import com.dalsalia.protostar.home.dialog.FirstScreenDialog;
import com.dalsalia.protostar.home.dialog.OpenXtRedDialog;
import com.dalsalia.protostar.home.dialog.XtRedDialog;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.google.gson.JsonObject;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.HashMap;
import java.util.Map;

/** Dialogs of the home screen: asked by its H5 page, the red packets the server's user info calls for, the hall's popups. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {
    private static AppServer server;
    private static int sPhone;
    private ActivityController<HomeActivity> controller;
    private UserInfoDataBean player;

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
        HomeSessionTest.freshStart();
        player = storedPlayer(server, "1390003" + String.format("%04d", ++sPhone));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        GlobalRequests.startWithAppLaunch();
    }

    /** Starts the home screen and waits for the login and the user info. */
    private HomeActivity home() throws InterruptedException {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> DataMgr.getInstance().getBaseInfoData() != null);
        // Red packets pop in after a short delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller.get();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void anH5AskedEarningsDialogShowsOnlyWithTributeAndTellsThePageWhenClosed() throws Exception {
        home();
        FunWebView page = HomeActivity.funWeb;
        post(page, "openAppDialog", "{'id':2000103}", 1);
        await(() -> answered(page, 1));
        JsonObject none = answer(page, 1);
        assertEquals("1", none.get("status").getAsString());
        assertEquals("{\"id\":2000103}", none.get("data").getAsString());
        assertNull(shown(EarningsSituationDialog.class));

        // A friend the player invited earned 5.00: a tenth is the player's tribute.
        Map<String, String> device = new HashMap<>();
        device.put("appId", GameConfig.appId);
        device.put("deviceId", "prentice-device");
        AppState.User prentice = server.user(Rx.domain().guestLogin(device).blockingFirst().data.userId);
        prentice.masterId = player.userId;
        prentice.accumulate = 500;
        post(page, "openAppDialog", "{'id':2000103}", 2);
        await(() -> shown(EarningsSituationDialog.class) != null);
        EarningsSituationDialog dialog = shown(EarningsSituationDialog.class);
        assertEquals("+50", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());

        dialog.findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("0", answer(page, 2).get("status").getAsString());
    }

    @Test
    public void aNewPlayersRedPacketShowsAndIsClaimedOnTheServerThenTheSystemPacketIconShows() throws Exception {
        HomeActivity home = home();
        RedPacketDialog packet = shown(RedPacketDialog.class);
        assertTrue("new-user red packet shown", packet != null);
        assertEquals(View.GONE, home.findViewById(R.id.iv_system_redpackage).getVisibility());

        packet.findViewById(R.id.redbag_open).performClick();
        await(() -> !packet.isShowing());
        AppState.User user = server.user(player.userId);
        assertTrue(user.newUserPacket);
        assertTrue(server.rewards().stream().anyMatch(r -> r.userId == player.userId && "newUser".equals(r.kind)
                && r.num == 100));
        await(() -> home.findViewById(R.id.iv_system_redpackage).getVisibility() == View.VISIBLE);
    }

    /** The player claims the new-user red packet (1.00) before the home screen starts. */
    private void claimNewUserPacket() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", GameConfig.appId);
        params.put("userId", "" + player.userId);
        Rx.domain().getProtostarRedPacket(params).blockingFirst();
    }

    @Test
    public void theSystemRedPacketIconOpensItsDialogAndTheServersReward() throws Exception {
        claimNewUserPacket();
        HomeActivity home = home();
        View icon = home.findViewById(R.id.iv_system_redpackage);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNull(shown(RedPacketDialog.class));

        icon.performClick();
        ShadowLooper.idleMainLooper();
        XtRedDialog packet = shown(XtRedDialog.class);
        assertEquals(View.GONE, icon.getVisibility());
        packet.findViewById(R.id.redbag_one_open).performClick();
        await(() -> shown(OpenXtRedDialog.class) != null);
        assertEquals("0.30", ((TextView) shown(OpenXtRedDialog.class).findViewById(R.id.popup_open_text)).getText().toString());
        assertFalse(packet.isShowing());
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(0, server.user(player.userId).hasSystemReward);
    }

    @Test
    public void anH5AskedIncomeReminderShowsTheConfigsTextsForRewardsSinceTheLastAndItsButtonConfirmsIt() throws Exception {
        server.putKv("alertConfig", "[{type:'friendPlay',title:'好友参赛',content:'好友参赛了',button:'去看看'},"
                + "{type:'withdraw',title:'兑换提醒',content:'你有#friendcount#笔新收益可兑换',button:'去兑换'}]");
        claimNewUserPacket();
        home();
        FunWebView page = HomeActivity.funWeb;
        post(page, "openAppDialog", "{'id':2000106}", 1);
        await(() -> answered(page, 1));
        assertEquals("0", answer(page, 1).get("status").getAsString());
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("你有1笔新收益可兑换", ((TextView) reminder.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) reminder.findViewById(R.id.tv_money)).getText().toString());
        TextView button = reminder.findViewById(R.id.btn_share);
        assertEquals("去兑换", button.getText().toString());

        button.performClick();
        assertFalse(reminder.isShowing());
        await(() -> server.user(player.userId).lastRemind > 0);
        // Nothing earned since the confirmed reminder: H5 hears that nothing shows.
        post(page, "openAppDialog", "{'id':2000106}", 2);
        await(() -> answered(page, 2));
        assertEquals("1", answer(page, 2).get("status").getAsString());
    }

    @Test
    public void theHallsConfiguredPopupShowsOnTheHallAndItsTapClosesItAndOpensItsModule() throws Exception {
        String url = server.url() + "/h5/activity/spring.html";
        server.putHallConfig("popup", "[{keyId:'21',key:'Spring',name:'春节活动',opentype:1,openval:'" + url
                + "',openext:'春节活动',sval:'" + server.url() + "/img/popup.png',pos:'dating'}]");
        // No other dialog holds it back, and the hall config is read anew as in a fresh process.
        claimNewUserPacket();
        ModuleDelegate.Instance.cleatData();
        home();
        assertNull(shown(FirstScreenDialog.class));
        // It waits for the end of the splash: the first run's privacy consent.
        DialogUtils.dialogList.get("showPrivacyPolicyDialog").findViewById(R.id.tv_agree).performClick();
        await(() -> shown(FirstScreenDialog.class) != null);
        FirstScreenDialog popup = shown(FirstScreenDialog.class);
        await(() -> server.requests().contains("GET /img/popup.png"));

        popup.findViewById(R.id.iv_first_content).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || !WebViewActivity.class.getName().equals(next.getComponent().getClassName())));
        assertNotNull("web module opened", next);
        assertEquals(url, next.getStringExtra("url"));
        assertEquals("春节活动", next.getStringExtra("title"));
    }
}
