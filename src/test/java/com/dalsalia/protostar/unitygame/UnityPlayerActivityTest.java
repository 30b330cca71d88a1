/*
 * Runs the snake build from opening the main game to ending it. Setting the static projectName to
 * "snake" makes AppUtil.openMainGame start UnityPlayerActivity, and the test then calls that
 * activity's static bridge methods as the game would. It checks the start JSON, the feed-ad
 * placement and the return to HomeActivity. The After method restores the walk build and clears
 * the session, because both are process-wide state.
 */
package com.dalsalia.protostar.unitygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.HomeSessionTest;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;

import org.cocos2dx.lua.ConstString;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Unity game screen of the snake build and the static bridge the game calls. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @After
    public void walkBuildAgain() {
        // projectName is static, so if it were left as "snake" the other test classes in the
        // process would run the wrong build.
        ConstString.projectName = "walk";
        DataMgr.getInstance().clear(RuntimeEnvironment.getApplication());
    }

    @Test
    public void snakeBuildOpensUnityWhichGetsThePlayerPlacesItsAdAndEndsToTheHall() {
        Application app = RuntimeEnvironment.getApplication();
        // A stored player signed in by phone rather than a guest, which is why isGuest is expected
        // to be "0".
        UserInfoDataBean player = HomeSessionTest.storedPlayer(server, "13900002222");
        ConstString.projectName = "snake";

        AppUtil.openMainGame(app);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), start.getComponent().getClassName());
        // The activity is built from the captured intent, so it receives the extras that
        // openMainGame put on it.
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class, start).setup().get();

        JSONObject startJson = JSONObject.parseObject(UnityPlayerActivity.getGameStartJson());
        assertEquals(String.valueOf(player.userId), startJson.getString("uid"));
        assertEquals(player.accessToken, startJson.getString("token"));
        assertEquals("snake", startJson.getString("project"));
        assertEquals("0", startJson.getString("isGuest"));

        // An ad 0.8 x 0.25 of a 1080 x 1920 screen, centred at x 0.5 and y 0.3 counted from the bottom.
        UnityPlayerActivity.showFeedAD(0.5f, 0.3f, 0.8f, 0.25f, 1080, 1920);
        ShadowLooper.idleMainLooper();
        View ad = unity.findViewById(R.id.feedADLayout);
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Width is 0.8 × 1080 = 864 and height is 0.25 × 1920 = 480. The left margin is 0.5 × 1080
        // − 864/2 = 108. The y value counts from the bottom, so the centre lies 1920 − 0.3 × 1920
        // = 1344 from the top, and the top margin is 1344 − 480/2 = 1104.
        assertEquals(864, box.width);
        assertEquals(480, box.height);
        assertEquals(108, box.leftMargin);
        assertEquals(1104, box.topMargin);
        UnityPlayerActivity.closeFeedAD();
        // Closing the ad is posted to the main thread like the show was, so the looper is idled
        // again before the visibility check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, ad.getVisibility());

        UnityPlayerActivity.endGame();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Both static flags are set by endGame on its way back to the hall.
        assertTrue(GlobalData.isEndGame && GlobalData.fromGame);
    }
}
