/*
 * Drives the app's ad layer as the app does, through AdvManager's rewarded video and AdverSDK's
 * splash, banner, interstitial and feed. It checks what appears on screen, which events reach the
 * app and what the server records. One AppServer serves the whole class. Each test instance
 * registers on the default EventBus, so string events posted by the ad layer land in events. Steps
 * that finish later are awaited with waitFor, which idles the main looper between short sleeps.
 * The video tests log a guest in first, so rewards can be matched by userId. They reset the
 * AdvManager singleton with destroy before and after their run.
 */
package com.dalsalia.protostar.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.huyusdk.VideoAD;
import com.dalsalia.huyusdk.base.banner.BannerListener;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedADListener;
import com.dalsalia.huyusdk.base.splash.SplashADListener;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.util.AdvManager;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.sdk.AdverSDK;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The ad layer as the app drives it: AdvManager's rewarded video and AdverSDK's splash, banner, interstitial and feed. */
@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    /**
     * Started once before the tests and shut down after them; the tests read its reward and
     * ad-stat records.
     */
    private static AppServer server;

    /**
     * A copy-on-write list, because EventBus delivers on the poster's thread by default while
     * waitFor reads the list on the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private FrameLayout container;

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
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The container is the activity's content view, so ad views placed in it are attached to a
        // window.
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // EventBus finds onAppEvent through @Subscribe; registration lets the ad layer's string
        // events reach this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, instances from earlier tests would stay registered and keep receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAppEvent(String event) {
        events.add(event);
    }

    @Test
    public void playVideoAdPlaysACachedVideoAndClaimsItsReward() throws Exception {
        // Logging in first stores the user in DataMgr before the video is played.
        int userId = loginGuest();
        AdvManager manager = AdvManager.getInstance();
        // Clears any state left in the singleton by earlier tests before init starts a new
        // preload.
        manager.destroy();
        new VideoAD().showVideoAD(ConstString.videoAdMidHall, null); // drops a video cached by an earlier app
        manager.init(activity); // preloads the hall video for position 1402
        // Waits until the preload has a video cached under the hall key before asking to play.
        waitFor(() -> VideoAD.hasVideoAD(ConstString.videoAdMidHall));

        manager.playVideoAd("14-1405"); // another position than the preload's: its events carry 1405

        // Waits for the reward event, then checks the show, cache-reward and close events; the
        // event list is printed if the check fails.
        waitFor(() -> events.contains("1405-videoADReward"));
        assertTrue(events.toString(), events.containsAll(Arrays.asList("adShow", "1405-videoADCacheReWard", "videoADCacheClose")));
        // The hall's video position grants gold, shown in the reward dialog as granted.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The reward dialog's img_btn1 label shows the 100 gold granted.
        assertEquals("x100", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.img_btn1)).getText().toString());
        // The reward is recorded under pos "14", the part of "14-1405" before the dash, while the
        // events and stats carry "1405".
        assertTrue(server.rewards().stream().anyMatch(r -> r.userId == userId && "video".equals(r.kind) && "14".equals(r.pos) && r.num == 100));
        // The click stat for position 1405 can reach the server after the reward, so it is
        // awaited.
        waitFor(() -> server.adStats().stream().anyMatch(s -> "user_click".equals(s.get("event")) && "1405".equals(s.get("position"))));
        manager.destroy();
    }

    /**
     * The order matters: init, then destroy, then a feed request on the destroyed manager, then
     * init again; the video played after this sequence must still produce exactly one new grant.
     */
    @Test
    public void aVideoPlayedAfterAFeedAdRecreatedTheDestroyedSdkStillClaimsItsReward() throws Exception {
        int userId = loginGuest();
        AdvManager manager = AdvManager.getInstance();
        manager.init(activity);
        manager.destroy();
        new VideoAD().showVideoAD(ConstString.videoAdMidHall, null); // drops a video cached by an earlier app
        manager.getFeedAD(container, new NewsFeedADListener() {
            public void onNoAD(ADError error) { }
            public void onFeedADLoaded(INewsFeedAD ad) { }
            public void onADCreativeClick(View view) { }
            public void onADShow() { }
        });
        manager.init(activity);
        waitFor(() -> VideoAD.hasVideoAD(ConstString.videoAdMidHall));
        // Counted before playing, so the check below needs exactly one new grant whatever earlier
        // tests granted this guest.
        long claimed = videoRewards(userId);

        manager.playVideoAd("14-1405");

        waitFor(() -> events.contains("1405-videoADReward"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("x100", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.img_btn1)).getText().toString());
        // One new grant after the play: the count goes from claimed to claimed + 1.
        assertEquals(claimed + 1, videoRewards(userId));
        manager.destroy();
    }

    /** The hall video rewards (pos 14, 100 gold) the server has granted the user. */
    private static long videoRewards(int userId) {
        // Counts the server's rewards matching this user, kind "video", pos "14" and 100 gold.
        return server.rewards().stream().filter(r -> r.userId == userId && "video".equals(r.kind) && "14".equals(r.pos) && r.num == 100).count();
    }

    @Test
    public void splashLoadsIntoItsContainer() throws Exception {
        // Each splash callback is logged; tick events are recorded but not asserted.
        new AdverSDK(activity).getPortSplashAd(container, new SplashADListener() {
            public void onADDismissed() { events.add("dismissed"); }
            public void onNoAD(ADError error) { events.add("noAD " + error.getMessage()); }
            public void onADPresent() { events.add("present"); }
            public void onADClicked() { events.add("clicked"); }
            public void onADTick(long left) { events.add("tick " + left); }
        });
        waitFor(() -> events.contains("present"));
        // The splash view's texts must include the fixed prefix followed by the splash mid; the
        // collected texts are the failure message.
        assertTrue(texts(container), texts(container).contains("广告 " + ConstString.splashAdMid));
    }

    @Test
    public void bannerLoadsIntoItsContainer() throws Exception {
        new AdverSDK(activity).getBannerAd(container, new BannerListener() {
            public void onADDismissed() { events.add("dismissed"); }
            public void onNoAD(ADError error) { events.add("noAD " + error.getMessage()); }
            public void onADPresent() { events.add("present"); }
            public void onADClicked() { events.add("clicked"); }
        });
        waitFor(() -> events.contains("present"));
        assertTrue(texts(container), texts(container).contains("广告 " + ConstString.bannerAdHall));
    }

    @Test
    public void interstitialShowsOverTheActivity() throws Exception {
        // The interstitial shows as a dialog over the activity, which is why ShadowDialog is
        // polled.
        new AdverSDK(activity).getInsertAd(1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("广告 " + ConstString.insertAdMidHall));
        // Dismissing the dialog must lead to the "insertAdvertisementDismiss" event on the bus.
        dialog.dismiss();
        waitFor(() -> events.contains("insertAdvertisementDismiss"));
    }

    @Test
    public void feedAdIsPlacedInItsContainerAndReportsItsShowAndClick() throws Exception {
        // The listener places the loaded ad's view in the container and registers the container as
        // its clickable view.
        new AdverSDK(activity).getFeedAD(container, new NewsFeedADListener() {
            public void onNoAD(ADError error) { events.add("noAD " + error.getMessage()); }

            public void onFeedADLoaded(INewsFeedAD ad) {
                container.addView(ad.getAdView()); // as SettingActivity places it
                ad.registerViewForInteraction(container, Collections.singletonList(container));
            }

            public void onADCreativeClick(View view) { events.add("clicked"); }
            public void onADShow() { events.add("shown"); }
        });
        waitFor(() -> events.contains("shown"));
        assertTrue(texts(container), texts(container).contains("广告 " + ConstString.h5FeedAd));
        // The click is checked right away, with no wait, because the creative-click callback is
        // expected synchronously.
        container.performClick();
        assertTrue(events.toString(), events.contains("clicked"));
        // the show is reported with the ad's texts; it has no picture, so its image is its (empty) icon
        waitFor(() -> server.adStats().stream().anyMatch(s -> "show".equals(s.get("event")) && ConstString.h5FeedAd.equals(s.get("mid"))
                && ("广告 " + ConstString.h5FeedAd).equals(s.get("title")) && "".equals(s.get("image_url"))));
    }

    /** Logs a guest in as HomePresenter does and keeps the user in DataMgr; returns its userId. */
    private int loginGuest() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", "ad-test-device");
        // blockingFirst holds the test thread until the guest-login answer arrives and throws if
        // the request fails.
        UserInfoResultBean user = RetrofitManager.getInstance().getDefautService().guestLogin(map).blockingFirst();
        // Keeps the user in DataMgr so the ad layer has a logged-in user for its reward claims.
        DataMgr.getInstance().updateUserInfo(activity, user);
        return user.data.userId;
    }

    /**
     * Up to 500 rounds of a main-looper idle and a 10 ms sleep, about five seconds plus run time;
     * if the condition is still false, the final assertion fails.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first joins the text of every TextView, each followed by '|'. It includes hidden and
     * empty ones; the result serves both the contains checks and the failure messages.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
