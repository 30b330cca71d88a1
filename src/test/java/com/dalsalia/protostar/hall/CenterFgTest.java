package com.dalsalia.protostar.hall;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.daemon.NotificationOnlineService;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.common.dialog.RedPacketDialog;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.hall.adapter.IconAdapter;
import com.dalsalia.protostar.hall.delegate.ModuleDelegate;
import com.dalsalia.protostar.hall.fragment.CenterFg;
import com.dalsalia.protostar.home.HomeSessionTest;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.setting.activity.SettingActivity;
import com.dalsalia.protostar.task.fragment.TaskFg;
import com.dalsalia.protostar.usercenter.fragment.MyFg;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ConstString;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The hall tab of the game-hall builds (not walk): its icon grid and banner from the config, module clicks. */
@RunWith(RobolectricTestRunner.class)
public class CenterFgTest {
    private static AppServer server;
    private static int sPhone;
    private final CountDownLatch mAnswers = new CountDownLatch(1);
    private ActivityController<HomeActivity> controller;
    private Application app;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConstString.projectName = "chess";
        // The hall config is kept for the process; each test starts as a new process would.
        ModuleDelegate.Instance.cleatData();
        DataMgr.getInstance().clear(app);
        server.putHallConfig("module", "[]");
        server.putHallConfig("banner", "[]");
        server.putHallConfig("sidebar", "[]");
        HomeSessionTest.storedPlayer(server, "1380013" + String.format("%04d", ++sPhone));
    }

    @After
    public void tearDown() {
        mAnswers.countDown();
        RxJavaPlugins.setIoSchedulerHandler(null);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ConstString.projectName = "walk";
    }

    /** Holds the app's server calls (made on Rx io) until {@link #mAnswers} counts down. */
    private void holdServerAnswers() {
        Scheduler held = Schedulers.from(r -> new Thread(() -> {
            try {
                mAnswers.await();
            } catch (InterruptedException e) {
                return;
            }
            r.run();
        }).start());
        RxJavaPlugins.setIoSchedulerHandler(s -> held);
    }

    private CenterFg startHall() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) controller.get().navigitionBar.getmViewPager().getAdapter();
        assertEquals(TaskFg.class, pages.getItem(0).getClass());
        assertEquals(MyFg.class, pages.getItem(2).getClass());
        return (CenterFg) pages.getItem(1);
    }

    /** The last screen started of the type, skipping others (the permission request ...). */
    /** The time the resident notification's clock (clock_time) or box slot (reward_time) shows, or null while nothing is posted. */
    private String notified(int slot) {
        Notification posted = posted();
        return posted == null ? null
                : ((TextView) posted.bigContentView.apply(app, null).findViewById(slot)).getText().toString();
    }

    /** Taps a slot of the posted notification with the app in the background; the service gets the click. */
    private void tapNotified(int slot, ServiceController<NotificationOnlineService> notifying) {
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        posted().bigContentView.apply(app, null).findViewById(slot).performClick();
        notifying.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    }

    private Notification posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationOnlineService.NotificationId);
    }

    private Intent opened(Class<?> type) {
        Intent found = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        assertNotNull(type.getSimpleName() + " not opened", found);
        return found;
    }

    /** Lays the grid out on a 1080 x 1920 screen, as the hall shows it. */
    private static void layOut(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }

    private static int icons(CenterFg hall) {
        return ((RecyclerView) hall.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void theGridShowsTheBundledModulesThenTheServersAndItsIconAndTheBannerOpenTheirWebModules() throws Exception {
        server.putHallConfig("module", "[{keyId:'1',key:'MainGame',name:'游戏大厅',opentype:9,openval:'',sval:'',weight:3},"
                + "{keyId:'2',key:'Help',name:'帮助',opentype:1,openval:'" + server.url() + "/h5/help/index.html',sval:'',weight:2}]");
        String url = server.url() + "/h5/activity/spring.html";
        server.putHallConfig("banner", "[{keyId:'9',key:'Spring',name:'春节活动',opentype:1,openval:'" + url + "',openext:'春节活动',"
                + "sval:'" + server.url() + "/img/banner.png',pos:'dating'}]");
        holdServerAnswers();
        CenterFg hall = startHall();
        // The bundled module_cfg.json first (eight modules, one a folder, and the title row after
        // the main game), then the server's two modules.
        await(() -> icons(hall) != 0);
        assertEquals(9, icons(hall));
        mAnswers.countDown();
        await(() -> icons(hall) == 3);

        // A tap on the server's help icon opens its page.
        RecyclerView grid = hall.getView().findViewById(R.id.recyclerView);
        layOut(grid);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(server.url() + "/h5/help/index.html", opened(WebViewActivity.class).getStringExtra("url"));

        // Its picture comes from the server.
        await(() -> server.requests().contains("GET /img/banner.png"));
        View banner = hall.getView().findViewById(R.id.iv_banner);
        banner.performClick();
        Intent opened = opened(WebViewActivity.class);
        assertEquals(url, opened.getStringExtra("url"));
        assertEquals("春节活动", opened.getStringExtra("title"));
    }

    @Test
    public void anIconChangedAfterTheTitleRowShowsItsNewNameInTheLaidOutGrid() throws Exception {
        String modules = "[{keyId:'1',key:'MainGame',name:'游戏大厅',opentype:9,openval:'',sval:'',weight:3},"
                + "{keyId:'2',key:'Help',name:'%s',opentype:1,openval:'',sval:'',weight:2}]";
        server.putHallConfig("module", String.format(modules, "帮助"));
        CenterFg hall = startHall();
        await(() -> icons(hall) == 3);
        RecyclerView grid = hall.getView().findViewById(R.id.recyclerView);
        BooleanSupplier helpNamed = () -> {
            layOut(grid);
            RecyclerView.ViewHolder help = grid.findViewHolderForAdapterPosition(2);
            return help != null && "帮助中心".equals(((TextView) help.itemView.findViewById(R.id.tv_game_name)).getText().toString());
        };
        assertFalse(helpNamed.getAsBoolean());

        // A later config renames the help module; the hall hands its modules to the grid's adapter.
        List<ModuleCfgItem> renamed = new Gson().fromJson(String.format(modules, "帮助中心"), new TypeToken<List<ModuleCfgItem>>() {}.getType());
        ((IconAdapter) grid.getAdapter()).setData(renamed);
        await(helpNamed);
    }

    @Test
    public void aNewPlayersOpenedRedPacketLeadsToTheOpenGuideOverTheLoadedMainIcon() throws Exception {
        Guide.getInst().logout();
        startHall();
        HomeActivity home = controller.get();
        await(() -> DataMgr.getInstance().getBaseInfoData() != null);
        // The new player's red packet pops in after a short delay; opening it ends the newcomer's guide.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog packet = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RedPacketDialog && d.isShowing())
                .findFirst().get();
        packet.findViewById(R.id.redbag_open).performClick();
        await(() -> home.findViewById(R.id.rl_guide_open) != null);
    }

    @Test
    public void theOpenGuideShowsWhileTheChangedIconsAreNotLaidOutYet() throws Exception {
        CenterFg hall = startHall();
        await(() -> icons(hall) != 0);
        // Until its next layout the grid has no icon views for the changed icons.
        ((RecyclerView) hall.getView().findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
        hall.showOpenGuide();
        assertNotNull(controller.get().findViewById(R.id.rl_guide_open));
    }

    @Test
    public void theAnnouncementFlipperShowsAnotherPlayersEarningsFromTheServer() throws Exception {
        Map<String, String> device = new HashMap<>();
        device.put("appId", GameConfig.appId);
        device.put("deviceId", "announced-device");
        server.user(Rx.domain().guestLogin(device).blockingFirst().data.userId).accumulate = 777;
        CenterFg hall = startHall();
        ViewFlipper flipper = hall.getView().findViewById(R.id.view_flipper);
        // After the player's own panel, the announcements flip in.
        await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return flipped(flipper).contains(" 777 ");
        });
    }

    private static String flipped(ViewFlipper flipper) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < flipper.getChildCount(); i++) {
            TextView count = flipper.getChildAt(i).findViewById(R.id.tv_player_gold_count);
            all.append(count == null ? "" : count.getText());
        }
        return all.toString();
    }

    @Test
    public void theSidebarModuleShowsOnceItsPictureLoadedAndOpensItsScreen() throws Exception {
        server.putHallConfig("sidebar", "[{keyId:'7',key:'Setting',name:'设置',opentype:4,openval:'1',sval:'"
                + server.url() + "/img/sidebar.png'}]");
        CenterFg hall = startHall();
        View sidebar = hall.getView().findViewById(R.id.sidebar);
        await(sidebar::hasOnClickListeners);
        assertEquals(View.VISIBLE, sidebar.getVisibility());

        sidebar.performClick();
        opened(SettingActivity.class);
    }

    @Test
    public void theHallsRewardCountdownReachesTheResidentNotificationOnceItsServiceRuns() throws Exception {
        server.user(DataMgr.getInstance().getUserInfoData().userId).lastClock = System.currentTimeMillis();
        startHall();
        // Home asks for the service; the countdown's ticks before it runs keep the newest one.
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!NotificationOnlineService.class.getName().equals(service.getComponent().getClassName()));
        await(() -> GlobalData.sRewardInfoV2DataBean != null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(null, notified(R.id.clock_time));

        // The service reads the notification's jumps from the config as it starts.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ServiceController<NotificationOnlineService> notifying =
                Robolectric.buildService(NotificationOnlineService.class, service).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        String first = notified(R.id.clock_time);
        assertTrue(first, first.startsWith("00:09:"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(notified(R.id.clock_time).compareTo(first) < 0);
        // The box slot counts the lucky box down to the day's end.
        Calendar midnight = Calendar.getInstance();
        long now = midnight.getTimeInMillis();
        midnight.set(Calendar.HOUR_OF_DAY, 24);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        String[] box = notified(R.id.reward_time).split(":");
        long left = Integer.parseInt(box[0]) * 3600 + Integer.parseInt(box[1]) * 60 + Integer.parseInt(box[2]);
        assertTrue(left + " s", Math.abs(left - (midnight.getTimeInMillis() - now) / 1000) < 10);

        // With the app in the background, a tap on the running clock brings home forward and opens
        // the game the config names (the newest start comes first).
        controller.pause().stop();
        tapNotified(R.id.notification_online_reward_left, notifying);
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A tap on the counting box opens the config's first box entry: the task tab.
        tapNotified(R.id.notification_online_reward_right, notifying);
        assertEquals("看视频开宝箱", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra(HomeActivity.INTENT_KEY_OPEN_PAGE, -1));

        // Once the countdown ends the slot says the reward can be taken.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals(app.getString(com.walk.money.R.string.notification_online_complete_txt), notified(R.id.clock_time));

        // The day's videos open the box on its last circle: a service started afresh opens the last box entry.
        server.user(DataMgr.getInstance().getUserInfoData().userId).setDaily("video", 3);
        notifying.destroy();
        notifying = Robolectric.buildService(NotificationOnlineService.class, service).create();
        ShadowLooper.idleMainLooper();
        tapNotified(R.id.notification_online_reward_right, notifying);
        assertEquals("今天的宝箱已开完", ShadowToast.getTextOfLatestToast());
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
