/*
 * Checks two loader rules under Robolectric: a feed-video banner loaded through loadBannerAD
 * reports its present and click to a listener set after loading, and an empty answer from either
 * network becomes a failure right away. The shared callback puts each loaded ad into loaded and
 * each failure into events, so the tests assert on the order of strings in events. The two shadow
 * classes are registered in @Config with their SDK packages instrumented. Their load methods
 * answer with zero ads without running the SDK code, and they are in place for every test in the
 * class.
 */
package com.dalsalia.huyusdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.bykv.vk.openvk.VfSlot;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.banner.BannerListenerWithAD;
import com.dalsalia.huyusdk.base.banner.IBannerAD;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.bytedance.feed.ByteDanceFeedVideoADLoader;
import com.dalsalia.huyusdk.bytedance.splash.ByteDanceSplashADLoader;
import com.dalsalia.huyusdk.xm.newsfeed.XmNewsFeedADLoader;
import com.miui.zeus.mimo.sdk.ad.NewsFeedAd;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the tree's loaders on paths the server's default sources do not take: the ByteDance
 * draw-video banner's clicks, and a network answering with no ads (the SDK stand-ins always fill,
 * so the "no fill" answers are shadows of their load calls).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.bykv.vk.openvk", "com.miui.zeus.mimo.sdk.ad"},
        shadows = {AdLoaderRulesTest.NoFillVfNative.class, AdLoaderRulesTest.NoFillNewsFeedAd.class})
public class AdLoaderRulesTest {
    // Ordered log of callback and listener calls; assertions compare its toString, so order
    // matters. JUnit builds a new instance for each test, so each test starts with an empty list.
    private final List<String> events = new ArrayList<>();
    // Ads handed to loadFinish; the cached flag is not kept.
    private final List<IAD> loaded = new ArrayList<>();
    // One callback shared by every loader in this class; failures are logged as "failed " followed
    // by the loader's message.
    private final IADLoaderCallback callback = new IADLoaderCallback() {
        @Override
        public void loadFinish(String sid, IAD ad, boolean cached) {
            loaded.add(ad);
        }

        @Override
        public void loadFailed(String sid, String message) {
            events.add("failed " + message);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the loaders get a live
        // Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // A fresh builder on each call with fixed ids and 3000 ms load and video-preload timeouts;
    // each test calls build() itself.
    private static ADSlot.Builder slot() {
        return new ADSlot.Builder().setAppId("5000000").setThirdAppKey("k").setCodeId("c9").setSid(3)
                .setTimeout(3000).setPreloadVideoTimeout(3000);
    }

    @Test
    public void drawVideoBannerReportsItsShowAndClicks() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new ByteDanceFeedVideoADLoader().loadBannerAD(activity, container, slot().build(), callback);
        // The loader hands its result over through main-looper tasks, so the looper is idled
        // before reading loaded.
        shadowOf(getMainLooper()).idle();
        // get(0) throws if nothing was loaded, which fails the test at this point.
        IBannerAD banner = (IBannerAD) loaded.get(0);
        // The listener is set before show() so that the present callback is not missed.
        banner.setBannerListener(new BannerListenerWithAD() {
            public void onADClicked(IAD ad) { events.add("clicked"); }
            public void onADPresent(IAD ad) { events.add("present"); }
            public void onADDismissed() { events.add("dismissed"); }
        });
        banner.show(container);
        shadowOf(getMainLooper()).idle();
        // The banner's view is the container's first child; clicking it must add "clicked" after
        // "present", with no "dismissed" in between.
        container.getChildAt(0).performClick();
        assertEquals("[present, clicked]", events.toString());
    }

    /** An empty answer is a failure at once, not silence until the 3 s timeout. */
    @Test
    public void emptyAnswersAreReportedAsFailures() {
        // With NoFillVfNative in place the load gets an empty list; the expected text is the
        // splash loader's own no-data message behind the "failed " prefix.
        new ByteDanceSplashADLoader().loadSplashAD(activity, slot().build(), callback);
        shadowOf(getMainLooper()).idle();
        assertEquals("[failed 头条开屏广告 没有数据]", events.toString());

        // Cleared so the next assertion sees only the feed loader's events.
        events.clear();
        new XmNewsFeedADLoader().loadNewsFeedAD(activity, new FrameLayout(activity), slot().build(), callback, new NewsFeedListenerWithAD() {
            public void onNoAD(ADError error) { events.add("noAD " + error.getMessage()); }
            public void onADCreativeClick(View view, INewsFeedAD ad) { }
            public void onADShow(INewsFeedAD ad) { }
        });
        shadowOf(getMainLooper()).idle();
        // The listener's onNoAD is expected before the callback's loadFailed, and both carry the
        // same message.
        assertEquals("[noAD 广告返回数据为空, failed 广告返回数据为空]", events.toString());
        // Neither empty answer may reach loadFinish.
        assertEquals(0, loaded.size());
    }

    /** The ByteDance network with no ads for a feed-list request. */
    @Implements(TTVfNative.class)
    public static class NoFillVfNative {
        /**
         * Replaces TTVfNative.loadVfList and answers synchronously with an empty list, so the
         * SDK's own loading never runs.
         */
        @Implementation
        protected void loadVfList(VfSlot slot, TTVfNative.VfListListener listener) {
            listener.onVfListLoad(new ArrayList<TTVfObject>());
        }
    }

    /** The Xiaomi network answering a feed load with zero ads. */
    @Implements(NewsFeedAd.class)
    public static class NoFillNewsFeedAd {
        /**
         * Robolectric injects the shadowed NewsFeedAd here, which lets load() reach its private
         * listener.
         */
        @RealObject
        private NewsFeedAd mReal;

        @Implementation
        protected void load(String codeId) {
            // Reads the private field by its name "mListener"; getField throws if the class has no
            // such field.
            MimoAdListener listener = ReflectionHelpers.getField(mReal, "mListener");
            // Reports a completed load with zero ads.
            listener.onAdLoaded(0);
        }
    }
}
