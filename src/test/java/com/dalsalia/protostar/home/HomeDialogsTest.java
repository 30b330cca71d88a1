/*
 * Robolectric tests that start HomeActivity against one in-process AppServer and check which
 * dialogs appear and what they do to the server's state. Each test gets its own player in setUp,
 * starts the screen through home(), and then triggers dialogs. It does this by posting
 * openAppDialog requests to the H5 page, tapping icons, tabs or buttons, or answering simulated
 * WeChat share requests. It checks dialog texts, the page's answers, and the server's users,
 * rewards, requests and log lines. shown and everShown search Robolectric's list of shown dialogs,
 * and tearDown destroys whichever activity home() built last.
 */
package com.dalsalia.protostar.home;

import static com.dalsalia.protostar.common.webview.FunWebViewTest.answer;
import static com.dalsalia.protostar.common.webview.FunWebViewTest.answered;
import static com.dalsalia.protostar.common.webview.FunWebViewTest.post;
import static com.dalsalia.protostar.home.HomeSessionTest.storedPlayer;
import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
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
import com.dalsalia.protostar.common.dialog.AddRedTicketDialog;
import com.dalsalia.protostar.common.dialog.PriorityDialog;
import com.dalsalia.protostar.common.dialog.RedPacketDialog;
import com.dalsalia.protostar.common.webview.FunWebView;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.hall.delegate.ModuleDelegate;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.home.dialog.EarningsSituationDialog;
import com.dalsalia.protostar.home.dialog.FirstScreenDialog;
import com.dalsalia.protostar.home.dialog.PrenticeTributeDialog;
import com.dalsalia.protostar.home.dialog.RecommendPrenticeDialog;
import com.dalsalia.protostar.home.dialog.OpenXtRedDialog;
import com.dalsalia.protostar.home.dialog.RewardShareDialog;
import com.dalsalia.protostar.home.dialog.XtRedDialog;
import com.dalsalia.protostar.login.activity.LoginWeChatActivityTest.ShadowWXAPIFactory;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.share.ShareManager;
import com.google.gson.JsonObject;
import com.shared.xsdk.WXInterface;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.HashMap;
import java.util.Map;

/** Dialogs of the home screen: asked by its H5 page, the red packets the server's user info calls for, the hall's popups, the recommended apprentice. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {
    /**
     * The request line the server records when the app asks for the apprentice popup; the tab-tap
     * test counts it before and after the tap.
     */
    private static final String ASK_APPRENTICE = "GET /psgrowth/v1/popup/officialapprentice";
    /**
     * Shared by every test in the class: started once in startServer and shut down in stopServer,
     * so server state such as key-values and users carries over between tests.
     */
    private static AppServer server;
    /**
     * Static so it keeps counting across test instances, giving each test its own phone number:
     * the first becomes 13900030001 and the second 13900030002, with %04d padding to four digits.
     */
    private static int sPhone;
    /**
     * Set by home(); tearDown destroys it, so every test reaches home() directly or through
     * askedLevelUp or signInBySharing.
     */
    private ActivityController<HomeActivity> controller;
    /**
     * The player stored for this test; its userId is used to look the player up on the server and
     * to link invited friends to it.
     */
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
        // The unique phone from the counter keeps each test's player apart on the shared server.
        player = storedPlayer(server, "1390003" + String.format("%04d", ++sPhone));
    }

    @After
    public void tearDown() {
        // Only the controller built last is destroyed here; a test that calls home() twice
        // destroys the first one itself.
        controller.pause().stop().destroy();
        GlobalRequests.startWithAppLaunch();
    }

    /** Starts the home screen and waits for the login and the user info. */
    private HomeActivity home() throws InterruptedException {
        // setup() takes the activity through create, start and resume; the login then runs in the
        // background, so the next line polls for its result.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> DataMgr.getInstance().getBaseInfoData() != null);
        // Red packets pop in after a short delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller.get();
    }

    /**
     * Returns the first dialog of the type that is still showing, or null. The shadow list also
     * keeps dismissed dialogs, hence the isShowing check.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** The last dialog of this type shown, whether it still shows or not (a share's notice closes itself after a second). */
    private static <T extends Dialog> T everShown(Class<T> type) {
        // Every match overwrites the previous one, so the latest dialog of the type is returned,
        // showing or not; null if none was ever shown.
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) ? type.cast(dialog) : found;
        }
        return found;
    }

    @Test
    public void anH5AskedEarningsDialogShowsOnlyWithTributeAndTellsThePageWhenClosed() throws Exception {
        home();
        FunWebView page = HomeActivity.funWeb;
        // The trailing 1 is the request number that answered and answer use to find this request's
        // reply.
        post(page, "openAppDialog", "{'id':2000103}", 1);
        await(() -> answered(page, 1));
        JsonObject none = answer(page, 1);
        // With no apprentice yet, the page hears status 1 and gets its own request echoed back
        // with double quotes.
        assertEquals("1", none.get("status").getAsString());
        assertEquals("{\"id\":2000103}", none.get("data").getAsString());
        assertNull(shown(EarningsSituationDialog.class));

        // A friend the player invited earned 5.00: a tenth is the player's tribute.
        Map<String, String> device = new HashMap<>();
        device.put("appId", GameConfig.appId);
        device.put("deviceId", "prentice-device");
        // A guest login from a new device id creates a second server user. Setting masterId and
        // accumulate makes that user the player's apprentice with 500 earned.
        AppState.User prentice = server.user(Rx.domain().guestLogin(device).blockingFirst().data.userId);
        prentice.masterId = player.userId;
        prentice.accumulate = 500;
        post(page, "openAppDialog", "{'id':2000103}", 2);
        await(() -> shown(EarningsSituationDialog.class) != null);
        EarningsSituationDialog dialog = shown(EarningsSituationDialog.class);
        // 500 earned gives 50 for the player, shown as +50.
        assertEquals("+50", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());

        dialog.findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Closing the dialog answers the second request with status 0, while the first request was
        // already answered with 1.
        assertEquals("0", answer(page, 2).get("status").getAsString());
    }

    /** Whether the login fetched the share income and tribute percent (ShareManager is not made here). */
    private static boolean shareIncomeKnown() {
        try {
            // Reads the private static instance by reflection so the check does not create a
            // ShareManager itself. A null instance means the login has not reached it yet.
            Field instance = ShareManager.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            ShareManager share = (ShareManager) instance.get(null);
            // All three must hold: the instance exists, the share income string is non-empty, and
            // the tribute percent is above zero.
            return share != null && !share.getMyShareIncome().isEmpty() && share.getTributePercent() > 0;
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test instead of counting as not yet known.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theFirstH5AskedLevelUpDialogShowsTheShareIncomeFetchedAtLogin() throws Exception {
        // Stored before the screen starts so the login fetches it; the dialog's subtext must then
        // carry 15%.
        server.putKv("tributePercent", 15);
        Dialog levelUp = askedLevelUp();
        // A new player has shared nothing, hence 0.00.
        assertEquals("已通过分享获得0.00元", ((TextView) levelUp.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(((TextView) levelUp.findViewById(R.id.tv_subcontent)).getText().toString().contains("15%"));
        levelUp.dismiss();
    }

    @Test
    public void aPriorityDialogLeftOnAClosedHomeScreenDoesNotHoldBackTheNextHomeScreensDialogs() throws Exception {
        Dialog left = askedLevelUp();
        // The screen goes without dismissing its dialog.
        controller.pause().stop().destroy();

        Dialog next = askedLevelUp();
        // The second screen must show a new PriorityDialog of its own rather than leave the old
        // one as the latest.
        assertNotSame(left, next);
        next.dismiss();
    }

    /** Starts the home screen, has its H5 page ask for the level-up dialog and checks that it shows. */
    private Dialog askedLevelUp() throws InterruptedException {
        home();
        // The level-up dialog's texts come from the share income and tribute percent, so the
        // request is only posted once both are known.
        await(HomeDialogsTest::shareIncomeKnown);
        post(HomeActivity.funWeb, "openAppDialog", "{'id':2000101}", 1);
        // There is no wait here: the dialog must already be the latest one when post returns.
        Dialog levelUp = ShadowDialog.getLatestDialog();
        assertTrue(levelUp instanceof PriorityDialog && levelUp.isShowing());
        return levelUp;
    }

    @Test
    public void aNewPlayersRedPacketShowsAndIsClaimedOnTheServerThenTheSystemPacketIconShows() throws Exception {
        HomeActivity home = home();
        // The player from setUp has not claimed the new-user packet, so the launch pops it and the
        // system packet icon stays hidden.
        RedPacketDialog packet = shown(RedPacketDialog.class);
        assertTrue("new-user red packet shown", packet != null);
        assertEquals(View.GONE, home.findViewById(R.id.iv_system_redpackage).getVisibility());

        packet.findViewById(R.id.redbag_open).performClick();
        await(() -> !packet.isShowing());
        AppState.User user = server.user(player.userId);
        assertTrue(user.newUserPacket);
        // The claim is recorded on the server as a newUser reward of 100, the 1.00 the packet is
        // worth.
        assertTrue(server.rewards().stream().anyMatch(r -> r.userId == player.userId && "newUser".equals(r.kind)
                && r.num == 100));
        // The icon only appears after the claim completes, so the test polls for it.
        await(() -> home.findViewById(R.id.iv_system_redpackage).getVisibility() == View.VISIBLE);
    }

    /** The player claims the new-user red packet (1.00) before the home screen starts. */
    private void claimNewUserPacket() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", GameConfig.appId);
        params.put("userId", "" + player.userId);
        // blockingFirst waits for the server's answer, so the packet is claimed before home()
        // starts and does not pop up.
        Rx.domain().getProtostarRedPacket(params).blockingFirst();
    }

    @Test
    public void theSystemRedPacketIconOpensItsDialogAndTheServersReward() throws Exception {
        claimNewUserPacket();
        HomeActivity home = home();
        View icon = home.findViewById(R.id.iv_system_redpackage);
        // With the new-user packet claimed, the icon shows at once and no RedPacketDialog appears.
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNull(shown(RedPacketDialog.class));

        icon.performClick();
        ShadowLooper.idleMainLooper();
        XtRedDialog packet = shown(XtRedDialog.class);
        assertEquals(View.GONE, icon.getVisibility());
        packet.findViewById(R.id.redbag_one_open).performClick();
        await(() -> shown(OpenXtRedDialog.class) != null);
        // The opened packet shows the server's reward of 0.30.
        assertEquals("0.30", ((TextView) shown(OpenXtRedDialog.class).findViewById(R.id.popup_open_text)).getText().toString());
        assertFalse(packet.isShowing());
        assertEquals(View.GONE, icon.getVisibility());
        // Claiming clears the user's pending system reward on the server, and the icon stays
        // hidden.
        assertEquals(0, server.user(player.userId).hasSystemReward);
    }

    @Test
    public void anH5AskedIncomeReminderShowsTheConfigsTextsForRewardsSinceTheLastAndItsButtonConfirmsIt() throws Exception {
        claimNewUserPacket();
        home();
        FunWebView page = HomeActivity.funWeb;
        post(page, "openAppDialog", "{'id':2000106}", 1);
        await(() -> answered(page, 1));
        // Status 0 tells the page the reminder is showing; the one earlier reward (the claimed
        // packet) gives the count of 1.
        assertEquals("0", answer(page, 1).get("status").getAsString());
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("你有1笔新收益可兑换", ((TextView) reminder.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) reminder.findViewById(R.id.tv_money)).getText().toString());
        TextView button = reminder.findViewById(R.id.btn_share);
        assertEquals("去兑换", button.getText().toString());

        // Baseline toast count, so the wait below can tell when the share's result has arrived.
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        assertFalse(reminder.isShowing());
        // The confirmation is seen on the server as a non-zero last-remind time for the user.
        await(() -> server.user(player.userId).lastRemind > 0);
        // The button also shares; its result answers whatever the page has asked by then.
        await(() -> ShadowToast.shownToastCount() > toasts);
        // Nothing earned since the confirmed reminder: H5 hears that nothing shows.
        post(page, "openAppDialog", "{'id':2000106}", 2);
        await(() -> answered(page, 2));
        // With no reward after lastRemind, the second request is answered with status 1 and no
        // dialog.
        assertEquals("1", answer(page, 2).get("status").getAsString());
    }

    @Test
    public void theHallsConfiguredPopupShowsOnTheHallAndItsTapClosesItAndOpensItsModule() throws Exception {
        String url = server.url() + "/h5/activity/spring.html";
        // One popup placed on the hall ('dating'): opentype 1 with openval pointing to the H5 url
        // and openext as the title, and sval as the image the server serves.
        server.putHallConfig("popup", "[{keyId:'21',key:'Spring',name:'春节活动',opentype:1,openval:'" + url
                + "',openext:'春节活动',sval:'" + server.url() + "/img/popup.png',pos:'dating'}]");
        // No other dialog holds it back, and the hall config is read anew as in a fresh process.
        claimNewUserPacket();
        // Clears the module data held in memory, so the hall config with the popup above is
        // fetched from the server again.
        ModuleDelegate.Instance.cleatData();
        home();
        // Not shown yet: it waits for the privacy consent below.
        assertNull(shown(FirstScreenDialog.class));
        // It waits for the end of the splash: the first run's privacy consent.
        DialogUtils.dialogList.get("showPrivacyPolicyDialog").findViewById(R.id.tv_agree).performClick();
        await(() -> shown(FirstScreenDialog.class) != null);
        FirstScreenDialog popup = shown(FirstScreenDialog.class);
        // The popup's image is loaded from the server url set in sval.
        await(() -> server.requests().contains("GET /img/popup.png"));

        popup.findViewById(R.id.iv_first_content).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        Intent next;
        // Steps through the activities started so far, skipping those without a component or of
        // another class; the loop ends at WebViewActivity or at null, which the next assertion
        // rejects.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || !WebViewActivity.class.getName().equals(next.getComponent().getClassName())));
        assertNotNull("web module opened", next);
        // The url and title extras come from the config's openval and openext.
        assertEquals(url, next.getStringExtra("url"));
        assertEquals("春节活动", next.getStringExtra("title"));
    }

    /** WeChat takes the n-th share request and answers it as sent, the way WXEntryActivity hands the answer on. */
    private static void weChatShares(int n) throws InterruptedException {
        // Polls until at least n requests are sent; n counts from 1, so the n-th request is at
        // index n - 1.
        await(() -> ShadowWXAPIFactory.sent.size() >= n);
        assertTrue(ShadowWXAPIFactory.sent.get(n - 1) instanceof SendMessageToWX.Req);
        // A fresh Resp carries errCode 0, the SDK's code for a successful send, so the app treats
        // the share as done.
        WXInterface.onResp(new SendMessageToWX.Resp());
    }

    /** Back on the task tab, the player signs in today (day 1: 10) by a share to WeChat; the reward dialog that follows. */
    private RewardShareDialog signInBySharing() throws Exception {
        // Cleared so that this sign-in's share is request 1 and a later one request 2.
        ShadowWXAPIFactory.sent.clear();
        // Turns friends' help off, so the sign-in goes through the share dialog shown below.
        server.putKv("friendsHelpSignin", "{friendsHelp:false}");
        server.putKv("shareSignConfig", "{titleText:'分享签到',btnText2:'分享到微信'}");
        HomeActivity home = home();
        ((View) home.navigitionBar.getImageViewList().get(1).getParent().getParent()).performClick();
        ((View) home.navigitionBar.getImageViewList().get(0).getParent().getParent()).performClick();
        // The share-sign dialog is kept in DialogUtils.dialogList under SHARE_SIGN_KEY and appears
        // only after the server answers, hence the polling.
        await(() -> DialogUtils.dialogList.get(DialogUtils.SHARE_SIGN_KEY) != null);
        Dialog sign = DialogUtils.dialogList.get(DialogUtils.SHARE_SIGN_KEY);
        assertEquals("+10", ((TextView) sign.findViewById(R.id.popup_ticket_count)).getText().toString());
        sign.findViewById(R.id.popup_share_sign_ticket_btn).performClick();
        weChatShares(1);
        await(() -> shown(RewardShareDialog.class) != null);
        // The server counts one sign-in day once the share succeeds.
        assertEquals(1, server.user(player.userId).signDays);
        return shown(RewardShareDialog.class);
    }

    @Test
    @Config(shadows = ShadowWXAPIFactory.class, instrumentedPackages = {"com.tencent.mm.opensdk.openapi"})
    public void theSharedSignInShowsItsConfiguredRewardDialogWhoseWeChatShareEarnsTheShareReward() throws Exception {
        // The sign key maps to style 7, whose share button reads 分享再领 and whose redPack list is 30
        // then 50.
        server.putKv("rewardDialogConfig", "{bizId:[{key:'sign',styleId:7,title:'签到成功'}],styles:[{id:7,share:true,ADLimit:3,"
                + "png:'" + server.url() + "/img/popup.png',shareBtn:{show:true,style:{topContent:{text:'分享再领',"
                + "textColor:'#FFFFFF',redPack:[30,50]}}},inviteBtn:{show:false}}]}");
        RewardShareDialog reward = signInBySharing();
        assertEquals("签到成功", ((TextView) reward.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("10", ((TextView) reward.findViewById(R.id.tv_reward_count)).getText().toString());
        assertEquals("分享再领", ((TextView) reward.findViewById(R.id.tv_share_top_content)).getText().toString());

        // Sharing from the dialog: the server grants the share reward, the app shows the first share's amount.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        reward.findViewById(R.id.ll_share_btn).performClick();
        // The dialog's share is the second request sent since the clear in signInBySharing.
        weChatShares(2);
        await(() -> everShown(AddRedTicketDialog.class) != null);
        // The first share earns the first redPack amount: a share reward of 30 for this player.
        assertTrue(server.rewards().stream().anyMatch(r -> r.userId == player.userId && "share".equals(r.kind) && r.num == 30));
        // everShown is used because this notice closes itself after a second.
        assertEquals("+30红包券", ((TextView) everShown(AddRedTicketDialog.class).findViewById(R.id.my_redpackdialog_tv)).getText().toString());
    }

    @Test
    @Config(shadows = ShadowWXAPIFactory.class, instrumentedPackages = {"com.tencent.mm.opensdk.openapi"})
    public void aSignInRewardTheConfigDoesNotNameShowsInThePlainDialog() throws Exception {
        // The config only names a clock key, so the sign reward falls back to the plain dialog
        // titled 领取成功.
        server.putKv("rewardDialogConfig", "{bizId:[{key:'clock',styleId:7,title:'打卡成功'}],styles:[{id:7,share:true}]}");
        RewardShareDialog reward = signInBySharing();
        assertEquals("领取成功", ((TextView) reward.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("10", ((TextView) reward.findViewById(R.id.tv_reward_count)).getText().toString());

        // Its share also earns the share reward; with no style there is no amount to show.
        assertEquals(0, GlobalData.sCurShareCount);
        sharedForTheShareReward(reward);
        // No redPack amounts are configured, so no red-ticket notice appears.
        assertNull(everShown(AddRedTicketDialog.class));
    }

    /** The dialog's share to WeChat; the server grants the share reward. */
    private void sharedForTheShareReward(RewardShareDialog reward) throws Exception {
        // The clock moves on a second before the tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        reward.findViewById(R.id.ll_share_btn).performClick();
        weChatShares(2);
        // The app has taken the server's answer once it keeps the new share count.
        await(() -> GlobalData.sCurShareCount == 1);
        // Only the reward's kind is checked, not its amount.
        assertTrue(server.rewards().stream().anyMatch(r -> r.userId == player.userId && "share".equals(r.kind)));
    }

    @Test
    @Config(shadows = ShadowWXAPIFactory.class, instrumentedPackages = {"com.tencent.mm.opensdk.openapi"})
    public void aStyleWithoutAShareButtonShowsItsDialogWhoseShareStillEarnsTheShareReward() throws Exception {
        // Style 7 has no shareBtn entry, yet the title still comes from the sign key.
        server.putKv("rewardDialogConfig", "{bizId:[{key:'sign',styleId:7,title:'签到成功'}],styles:[{id:7,share:true,ADLimit:3}]}");
        RewardShareDialog reward = signInBySharing();
        assertEquals("签到成功", ((TextView) reward.findViewById(R.id.tv_title)).getText().toString());
        sharedForTheShareReward(reward);
    }

    /** A friend the player invited, who earned 5.00: a tenth (50) is the player's tribute. */
    private void invitedFriend(String name) {
        Map<String, String> device = new HashMap<>();
        device.put("appId", GameConfig.appId);
        // A device id per name makes each call create a new guest user instead of logging in an
        // existing one.
        device.put("deviceId", "prentice-" + name);
        AppState.User prentice = server.user(Rx.domain().guestLogin(device).blockingFirst().data.userId);
        prentice.masterId = player.userId;
        // The nickname is what the apprentice dialog shows in tv_name.
        prentice.nickName = name;
        prentice.accumulate = 500;
    }

    @Test
    public void aTabTapWithThePopupSettingAsksTheServerShowsTheApprenticeAndItsCloseLeadsToTheTributeWhichCloses() throws Exception {
        // A tap of tab 1 asks when the popup setting leaves 2000104 to the app (open false).
        server.putKv("popupsetting", "[{id:2000104,open:false}]");
        claimNewUserPacket();
        invitedFriend("小明");
        HomeActivity home = home();
        // Baseline of apprentice requests already made during launch, so the assertion below
        // counts only the one the tap adds.
        long asked = server.requests().stream().filter(ASK_APPRENTICE::equals).count();

        ((View) home.navigitionBar.getImageViewList().get(1).getParent().getParent()).performClick();
        await(() -> shown(RecommendPrenticeDialog.class) != null);
        // The tap must add exactly one request.
        assertEquals(asked + 1, server.requests().stream().filter(ASK_APPRENTICE::equals).count());
        RecommendPrenticeDialog dialog = shown(RecommendPrenticeDialog.class);
        assertEquals("小明", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());

        dialog.findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Closing the apprentice dialog opens the tribute dialog: 500 earned gives +50.
        PrenticeTributeDialog tribute = shown(PrenticeTributeDialog.class);
        assertEquals("+50", ((TextView) tribute.findViewById(R.id.tv_count)).getText().toString());
        tribute.findViewById(R.id.iv_close).performClick();
        assertFalse(tribute.isShowing());
    }

    @Test
    public void anH5AskedLastDayRewardShowsTheInviteRewardOfTheInvitedFriends() throws Exception {
        claimNewUserPacket();
        invitedFriend("小刚");
        home();
        post(HomeActivity.funWeb, "openAppDialog", "{'id':2000102}", 1);
        await(() -> shown(PriorityDialog.class) != null);
        Dialog dialog = shown(PriorityDialog.class);
        // One invited friend with 500 earned gives an invite reward of 50, and the title counts 1
        // person.
        assertEquals("50", ((TextView) dialog.findViewById(R.id.tv_invite_reward)).getText().toString());
        assertEquals("昨日徒弟上线 (1人)", ((TextView) dialog.findViewById(R.id.tv_title_frist)).getText().toString());
        dialog.findViewById(R.id.btn_close).performClick();
    }

    @Test
    public void anH5AskedApprenticeDialogShowsOnlyWithAnApprenticeAndItsTributeTellsThePageWhenClosed() throws Exception {
        claimNewUserPacket();
        home();
        FunWebView page = HomeActivity.funWeb;
        post(page, "openAppDialog", "{'id':2000104}", 1);
        await(() -> answered(page, 1));
        // With no apprentice the page hears status 1 and no dialog shows.
        assertEquals("1", answer(page, 1).get("status").getAsString());
        assertNull(shown(RecommendPrenticeDialog.class));

        invitedFriend("小红");
        post(page, "openAppDialog", "{'id':2000104}", 2);
        await(() -> shown(RecommendPrenticeDialog.class) != null);
        RecommendPrenticeDialog dialog = shown(RecommendPrenticeDialog.class);
        assertEquals("小红", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        // The dialog's button, unlike its close icon, leads to the logged request awaited below.
        dialog.findViewById(R.id.ll_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Waits for the server to log a line containing this string before the tribute dialog is
        // checked.
        await(() -> server.logLines().stream().anyMatch(l -> l.contains("3HB96RTO6P YKJXQA52VQ NI4DH19B4M")));

        PrenticeTributeDialog tribute = shown(PrenticeTributeDialog.class);
        assertEquals("+50", ((TextView) tribute.findViewById(R.id.tv_count)).getText().toString());
        tribute.findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(tribute.isShowing());
        // The page's second request is answered with status 0 only after the tribute dialog
        // closes.
        assertEquals("0", answer(page, 2).get("status").getAsString());
    }
}
