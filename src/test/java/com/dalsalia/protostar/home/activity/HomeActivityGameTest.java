/*
 * Drives the home screen and the Lua game screen under Robolectric against a local AppServer
 * started once for the class. Each test builds HomeActivity, has AppUtil open the game or a
 * module, takes the resulting start intent through lastStarted and runs AppActivity from it. The
 * game is then ended through the static AppActivity.endGame, and home is restarted so it acts on
 * the end JSON left behind. Statics survive from test to test in one process, so freshProcess
 * clears the stored player and the guide singleton before each test.
 */
package com.dalsalia.protostar.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.common.view.NumberPanel;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.HomeSessionTest;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DataMgrTest;

import org.cocos2dx.lua.AppActivity;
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

/** The Lua game host: the hall starts it with a game type or a room, and acts on the end JSON it hands back. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityGameTest {
    /**
     * One server for all tests here; the tests change its records (a user's flag, an open room),
     * so those changes stay for the later tests of the class.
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

    /** A fresh process: no player kept, no newcomer guide running. */
    @Before
    public void freshProcess() {
        DataMgr.getInstance().clear(RuntimeEnvironment.getApplication());
        Guide.getInst().logout();
    }

    /** The screen started last; the earlier ones are dropped. */
    private static Intent lastStarted(Activity from) {
        // Each getNextStartedActivity call removes one intent from the shadow's record. This keeps
        // one of them and discards the rest, so a later call sees only starts made after this one;
        // called with the result ignored, it just empties the record.
        Intent last = shadowOf(from).getNextStartedActivity();
        // The empty body is the point: the condition itself removes an entry on each pass and the
        // loop stops once the record returns null.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // older ones
        }
        return last;
    }

    /**
     * Collects the text of every TextView under the view, one per line, by walking ViewGroups
     * depth first. A view that is neither kind adds "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test sits in the loop condition, so for a plain View the loop ends before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void gameStartsWithItsTypeAndAModuleInItsEndJsonOpensBackInTheHall() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            // Empties what the home start opened, so the next lastStarted returns the game start
            // made by openMainGame.
            lastStarted(home.get());
            AppUtil.openMainGame(home.get(), "-giftMarket");
            Intent start = lastStarted(home.get());
            assertEquals(AppActivity.class.getName(), start.getComponent().getClassName());
            // Home is paused and stopped as the game covers it; the restart below takes it back
            // through onRestart and onResume.
            home.pause().stop();

            // The game is built from the very intent home started, so the "-giftMarket" argument
            // in its extras reaches it.
            ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, start).setup();
            assertTrue(texts(game.get().getWindow().getDecorView()).contains("-giftMarket"));
            String page = server.url() + "/h5/activity/index.html";
            // An end JSON with opentype 1 names a page (openval) and its title (openext); the game
            // screen finishes on receiving it.
            AppActivity.endGame("{\"opentype\":1,\"openval\":\"" + page + "\",\"openext\":\"活动\"}");
            assertTrue(game.get().isFinishing());
            game.pause().stop().destroy();
            lastStarted(home.get());

            home.restart().resume();
            // Runs the work the resumed home posted to the main looper, where it acts on the end
            // JSON and starts the web screen.
            ShadowLooper.idleMainLooper();
            Intent web = lastStarted(home.get());
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(page, web.getExtras().getString("url"));
            // The stored end JSON is emptied once home has acted on it.
            assertEquals("", AppActivity.getGameEndJson());
        } finally {
            home.pause().stop().destroy();
        }
    }

    @Test
    public void aPlayersFinishedRoundAsksH5ForTheEarningsDialogAndIsCleared() throws Exception {
        // A player past the newcomer reward (during its guide the earnings dialog waits).
        server.user(HomeSessionTest.storedPlayer(server, "13900004444").userId).newUserPacket = true;
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            // Waits for the server's user info, so home knows a registered player before the game
            // opens.
            DataMgrTest.await(() -> DataMgr.getInstance().getBaseInfoData() != null);
            // Reset first, so the check after the round shows that this round's end set it.
            GlobalData.sSendToH5GameEarnDialog = false;
            AppUtil.openMainGame(home.get());
            home.pause().stop();
            ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, lastStarted(home.get())).setup();
            AppActivity.endGame(AppActivity.END_FINISH);
            game.pause().stop().destroy();

            home.restart().resume();
            ShadowLooper.idleMainLooper();
            // The finished round made home set this flag for the H5 earnings dialog.
            assertTrue(GlobalData.sSendToH5GameEarnDialog);
            assertEquals("", AppActivity.getGameEndJson());
        } finally {
            home.pause().stop().destroy();
        }
    }

    /** Taps the number panel's keys: 1-9 at 0-8, "重输" 9, 0 at 10, "删除" 11. */
    private static void type(RecyclerView keys, int... positions) {
        for (int key : positions) {
            keys.findViewHolderForAdapterPosition(key).itemView.findViewById(R.id.tv_keyboard).performClick();
        }
    }

    @Test
    public void theRoomCardModulesPanelClearsANumberWithNoRoomAndJoinsTheRoomOfAnother() throws Exception {
        // The server knows this room number; any other number has no room.
        server.openRoom("048129");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            // A module event with opentype 9 opens the number panel dialog for a room number.
            AppUtil.onModuleEvent(home.get(), "{\"keyId\":\"9\",\"key\":\"RoomCard\",\"name\":\"加入房间\",\"opentype\":9}");
            ShadowLooper.idleMainLooper();
            NumberPanel.InputNumberDialog dialog = (NumberPanel.InputNumberDialog) ShadowDialog.getLatestDialog();
            RecyclerView keys = dialog.findViewById(R.id.rv_keyboard);
            lastStarted(home.get());
            // Positions 0 to 5 are keys 1 to 6, so "123456" is typed; the six digits go to the
            // server, which has no such room.
            type(keys, 0, 1, 2, 3, 4, 5);
            DataMgrTest.await(() -> "房间不存在，请确认房间号".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(dialog.isShowing());
            // After the refusal the typed digits are cleared while the dialog stays open.
            assertTrue(dialog.getNumberAdapter().getNumberList().isEmpty());

            // Typed: 0 4 7 <del> 8 1 2 9.
            type(keys, 10, 3, 6, 11, 7, 0, 1, 8);
            // The panel closes once the server confirms the room, and a game screen is started for
            // it.
            DataMgrTest.await(() -> !dialog.isShowing());
            Intent room = lastStarted(home.get());
            assertEquals(AppActivity.class.getName(), room.getComponent().getClassName());
            assertEquals("048129", room.getStringExtra(AppActivity.EXTRA_ROOM_ID));
        } finally {
            home.pause().stop().destroy();
        }
    }
}
