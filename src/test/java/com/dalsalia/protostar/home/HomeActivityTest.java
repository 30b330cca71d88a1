/*
 * Starts HomeActivity as the launcher does, under Robolectric and against a local AppServer
 * started once per class. The tests cover the privacy dialog on the first run, the splash ad on a
 * later start, leaving the app on disagreement, the walk build's four tabs with their badges and
 * dots, two back presses to the launcher, the H5 bridge view after a relaunch, and the overlap
 * page transformer. launch builds and idles the screen and close destroys it, while setUp clears
 * DataMgr so each test begins as a fresh install. The tab helpers find views by child position, so
 * they rely on each tab's view order.
 */
package com.dalsalia.protostar.home;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ReminderDataItemBean;
import com.dalsalia.protostar.bean.eventbusbean.DispatchReddotEvent;
import com.dalsalia.protostar.bean.eventbusbean.MsgRedDotCountEvent;
import com.dalsalia.protostar.game.fragment.GameRewardFg;
import com.dalsalia.protostar.hall.fragment.TouristFragment;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.splash.SplashFragment;
import com.dalsalia.protostar.task.fragment.TaskFg;
import com.dalsalia.protostar.usercenter.fragment.MyFg;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.anim.PageTransformerOverlap;
import com.dalsalia.sdk.SysApi;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The start (splash, privacy consent, splash ad) and the home tab bar, run as the launcher starts the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static AppServer server;
    /**
     * The screen the current test started. close sets it back to null, so a test that closes its
     * own screen is not destroyed a second time in tearDown.
     */
    private ActivityController<HomeActivity> controller;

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
        // A fresh install: no session kept from an earlier test of this process.
        DataMgr.getInstance().clear(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        close();
    }

    /** Ends the started screen, so it no longer hears the app's events. */
    private void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private HomeActivity launch() {
        // A MAIN action with the LAUNCHER category makes the screen see the same start the home
        // screen of the device would give it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), HomeActivity.class.getName());
        controller = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        // Runs the work posted during setup, such as the splash fragment and the privacy dialog,
        // before the test looks for it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static Fragment splash(HomeActivity home) {
        // The splash sits in splashContainer, so this is null once the splash has been removed.
        return home.getSupportFragmentManager().findFragmentById(R.id.splashContainer);
    }

    private static Dialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it shows and has an agree view, so on a start that
        // skips the consent this returns null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_agree) != null ? dialog : null;
    }

    private boolean splashAdShown() {
        // True once the server has logged a "show" event for spot 1101. The server records ad
        // statistics as string maps.
        for (Map<String, String> stat : server.adStats()) {
            if ("show".equals(stat.get("event")) && "1101".equals(stat.get("spotId"))) {
                return true;
            }
        }
        return false;
    }

    /** The tab of the bar at index: its icon's parent's parent. */
    private static ViewGroup tab(HomeActivity home, int index) {
        // Each tab nests its icon in a content group inside the tab group, so the icon's
        // grandparent is the tab and its parent is the content.
        return (ViewGroup) home.navigitionBar.getImageViewList().get(index).getParent().getParent();
    }

    private static String title(HomeActivity home, int index) {
        ViewGroup content = (ViewGroup) home.navigitionBar.getImageViewList().get(index).getParent();
        // The title is the content group's second child.
        return ((TextView) content.getChildAt(1)).getText().toString();
    }

    /** The count or text badge of a tab, "" when hidden. */
    private static String badge(HomeActivity home, int index) {
        // The tab's third child is the badge text and its second child is the dot; a hidden badge
        // reads as "".
        TextView msg = (TextView) tab(home, index).getChildAt(2);
        return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : "";
    }

    private static boolean dot(HomeActivity home, int index) {
        return tab(home, index).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstRunAsksPrivacyConsentAndAgreeingLeavesTheSplashForTheHomeTabs() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), SysApi.getBundleID());
        HomeActivity home = launch();
        assertTrue(splash(home) instanceof SplashFragment);
        assertTrue(MyApp.isSplash);
        Dialog dialog = privacyDialog();
        assertNotNull("privacy dialog on the first run", dialog);

        // The first run waits for no splash ad: the splash goes with the click.
        dialog.findViewById(R.id.tv_agree).performClick();
        // Runs the dismissal and the splash removal that the click posted.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertTrue(PrefUtils.getIsShowPrivacyPolicyDialog(home, false));
        assertNull(splash(home));
        assertFalse(MyApp.isSplash);
        assertEquals(View.VISIBLE, home.navigitionBar.getVisibility());
    }

    @Test
    public void aLaterStartShowsTheSplashAdWithoutTheDialogThenTheHome() throws Exception {
        launch();
        // The first run is agreed to and ended, so only the stored consent carries over to the
        // second launch.
        privacyDialog().findViewById(R.id.tv_agree).performClick();
        close();
        // The process starts again: Android creates the Application before the launcher activity.
        RuntimeEnvironment.getApplication().onCreate();
        // The restarted Application must no longer see a first run.
        assertFalse(MyApp.isFirstRun);

        HomeActivity home = launch();
        assertNull(privacyDialog());
        // The ad is confirmed from the server's statistics, because it shows after the splash
        // fragment and over home.
        await(this::splashAdShown);
        await(() -> splash(home) == null);
        assertFalse(MyApp.isSplash);
        // The ad stays over home with its skip mark for its time; a skip ends it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(skipMark(home));
        skipMark(home).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(skipMark(home));
    }

    private static View skipMark(HomeActivity home) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window for a view showing "跳过", so it finds the mark wherever the ad
        // puts it; the first match is used.
        home.getWindow().getDecorView().findViewsWithText(found, "跳过", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void disagreeingExitsTheApp() {
        HomeActivity home = launch();
        // The old manager is put back in finally; if it were not, later tests in this JVM would
        // still have exit blocked.
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // An empty permission check lets every other check pass, so only exit is caught.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                // The exit code is recorded and the throw stops System.exit from ending the test
                // JVM; it unwinds out of performClick into the catch.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            privacyDialog().findViewById(R.id.tv_disagree).performClick();
        } catch (SecurityException expected) {
            // System.exit was called.
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        // Disagreeing stores no consent, so the next start asks again.
        assertFalse(PrefUtils.getIsShowPrivacyPolicyDialog(home, false));
    }

    @Test
    public void walkBuildTabsInOrderWithTheirRedDotsAndCounts() throws Exception {
        // The tab pages and titles checked here are those of the walk build.
        assertTrue(ConstString.isWalk());
        HomeActivity home = launch();
        ViewPager pager = home.navigitionBar.getmViewPager();
        // A guest sees the tourist hall in the step tab's place.
        Class<?>[] pages = {TouristFragment.class, TaskFg.class, GameRewardFg.class, MyFg.class};
        String[] titles = {"步数奖励", "任务奖励", "游戏奖励", "我的"};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
            assertEquals(titles[i], title(home, i));
        }

        // Type 2 shows the label as a count, so tab 1 reads "3".
        ReminderDataItemBean count = new ReminderDataItemBean("task", true);
        count.type = 2;
        count.label = "3";
        EventBus.getDefault().post(new DispatchReddotEvent(count));
        // 120 unread messages are more than the badge shows, so tab 3 reads "99+".
        EventBus.getDefault().post(new MsgRedDotCountEvent(120));
        assertEquals("3", badge(home, 1));
        assertEquals("99+", badge(home, 3));

        ReminderDataItemBean hint = new ReminderDataItemBean("task", true);
        hint.type = 1;
        // With disappearedOnClick set, a click on the tab hides the dot it shows.
        hint.disappearedOnClick = true;
        EventBus.getDefault().post(new DispatchReddotEvent(hint));
        assertTrue(dot(home, 1));
        // The dot goes with the click on its tab.
        tab(home, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dot(home, 1));
        assertEquals(1, pager.getCurrentItem());

        // A reminder posted as false for "task" clears that tab's badge.
        EventBus.getDefault().post(new DispatchReddotEvent(new ReminderDataItemBean("task", false)));
        assertEquals("", badge(home, 1));
    }

    @Test
    public void backTwiceGoesToTheLauncherAfterTheConfirmToast() {
        HomeActivity home = launch();
        // Empties the started screens, so the back presses are checked against nothing opened
        // before them.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // Drops what the start opened (the permission request).
        }
        home.onBackPressed();
        assertEquals(home.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
        // The first press only shows the confirm toast and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onBackPressed();
        // The second press starts the device's home screen (MAIN with the HOME category), and the
        // screen does not finish.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void aHomeLaunchedAfterAnotherWasDestroyedTalksToH5ThroughItsOwnPage() {
        launch();
        close();
        HomeActivity home = launch();
        // funWeb is static, so after a relaunch it must point to the new screen's view and not to
        // the destroyed screen's view.
        assertSame(home.findViewById(R.id.fun_webview_communicate), HomeActivity.funWeb);
    }

    @Test
    public void aPageSettledAtMinusOneLosesItsLeavingTransform() {
        View page = new View(RuntimeEnvironment.getApplication());
        page.layout(0, 0, 1080, 1920);
        PageTransformerOverlap overlap = new PageTransformerOverlap();
        // At -0.98 the leaving transform is applied; settling at -1 must then reset translation to
        // 0 and alpha to 1.
        overlap.transformPage(page, -0.98f);
        overlap.transformPage(page, -1f);
        assertEquals(0f, page.getTranslationX(), 0f);
        assertEquals(1f, page.getAlpha(), 0f);
    }
}
