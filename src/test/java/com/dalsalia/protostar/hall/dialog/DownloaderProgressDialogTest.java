package com.dalsalia.protostar.hall.dialog;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.hall.delegate.ModuleDelegate;
import com.dalsalia.protostar.home.HomeSessionTest;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.download.Downloader;

import org.junit.After;
import org.junit.AfterClass;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** An app module of the walk tab's game grid on mobile data: the home screen asks first, then shows the download until it installs. */
@RunWith(RobolectricTestRunner.class)
// A phone's screen: the default one leaves the walk tab's game grid no room for a row.
@Config(qualifiers = "w360dp-h780dp")
public class DownloaderProgressDialogTest {
    private static final int SIZE = 128 * 1024;
    private static AppServer server;
    private ActivityController<HomeActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Downloader.getInstance().release();
        // As a logout leaves it: the next start loads its own hall config.
        ModuleDelegate.Instance.cleatData();
    }

    /** The clickable cell of the module of this name in the view tree, or null while none shows it. */
    private static View cell(View view, String name) {
        if (view instanceof TextView && view.getId() == R.id.tv_game_name && name.contentEquals(((TextView) view).getText())) {
            View cell = view;
            while (cell != null && !cell.hasOnClickListeners()) {
                cell = cell.getParent() instanceof View ? (View) cell.getParent() : null;
            }
            return cell;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cell(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void onMobileDataAnAppModuleAsksFirstThenShowsItsProgressAndInstallsTheApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        String url = server.url() + "/download/fish.apk?size=" + SIZE;
        // The walk tab's grid leaves out the first (main) module.
        server.putHallConfig("module", "[{keyId:'1',key:'MainGame',name:'游戏大厅',opentype:9,openval:'',sval:'',weight:9},"
                + "{keyId:'21',key:'Fish',name:'捕鱼达人',opentype:13,openval:'',sval:'',weight:3,"
                + "apkdownloadurl:'" + url + "',apkpackagename:'com.example.fish',apkpackagesize:" + SIZE + "}]");
        HomeSessionTest.storedPlayer(server, "13800139001");
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        View games = controller.get().findViewById(R.id.gameList);
        await(() -> cell(games, "捕鱼达人") != null);

        // Not installed, on mobile data: the size is shown and nothing loads before the user agrees.
        cell(games, "捕鱼达人").performClick();
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tv_content)).getText().toString().contains("128K"));
        assertFalse(server.requests().contains("GET /download/fish.apk"));

        // Screens started so far (the permission request) are not the installer.
        while (shadowOf(app).getNextStartedActivity() != null) ;
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertFalse(confirm.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloaderProgressDialog);
        ProgressBar bar = progress.findViewById(R.id.progress);
        TextView percent = progress.findViewById(R.id.tv_progress);
        await(() -> bar.getProgress() > 0);
        assertTrue(progress.isShowing());
        assertEquals(bar.getProgress() + "%", percent.getText().toString());

        // Loaded: the dialog has closed and the system installer gets the file.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(Downloader.fileName(url)));
    }

    @Test
    public void aModuleLockedByRegistrationDaysOnlyToastsItsConditionWhileOneOfZeroDaysOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String page = server.url() + "/h5/";
        server.putHallConfig("module", "[{keyId:'1',key:'MainGame',name:'游戏大厅',opentype:9,openval:'',sval:'',weight:9},"
                + "{keyId:'31',key:'Farm',name:'开心农场',opentype:1,openval:'" + page + "farm',sval:'',weight:3,modulelocktype:1,modulelockvalue:3},"
                + "{keyId:'32',key:'Quiz',name:'答题王',opentype:1,openval:'" + page + "quiz',sval:'',weight:2,modulelocktype:1,modulelockvalue:0}]");
        UserInfoDataBean player = HomeSessionTest.storedPlayer(server, "13800139002");
        // The player has opened the main module: with no stored lock at all every module counts as open.
        server.user(player.userId).locks.put("1", 1);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        View games = controller.get().findViewById(R.id.gameList);
        await(() -> cell(games, "开心农场") != null);

        // Registered today, on day 1 of 3: the cell shows the lock and a tap only says what unlocks it.
        View locked = cell(games, "开心农场");
        assertEquals(View.VISIBLE, locked.findViewById(R.id.fl_lock).getVisibility());
        assertEquals("注册3天后解锁", ((TextView) locked.findViewById(R.id.tv_lock)).getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        locked.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("您尚未解锁开心农场，注册3天后再来体验吧！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        cell(games, "答题王").performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
