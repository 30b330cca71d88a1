/*
 * Exercises the JavaScript bridge of the home screen's hidden FunWebView by calling the registered
 * JsBridge object directly, as page script would. The page's reply is read back from the last URL
 * its WebView loaded. Each test logs in a new registered player through homePage, posts commands
 * with post, and decodes replies with answer. Activities a test opens are kept in mOpened and torn
 * down after it, and the project name is put back. The in-memory Calendar provider records
 * calendar writes so the reminder commands can be checked.
 */
package com.dalsalia.protostar.common.webview;

import static com.dalsalia.protostar.home.HomeSessionTest.freshStart;
import static com.dalsalia.protostar.home.HomeSessionTest.storedPlayer;
import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentPagerAdapter;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.huyusdk.activity.XiangWanWebActivity;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.hall.fragment.CenterFg;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.click.ClickInspector;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** H5 commands of the home page (HomeActivity.funWeb) reach their native handlers through the xlNative bridge. */
@RunWith(RobolectricTestRunner.class)
public class FunWebViewTest {
    private static AppServer server;
    /**
     * Numbers each homePage call so every call stores a player with a different phone number. The
     * field is static, so the count carries on across test instances.
     */
    private static int sPhone;
    /**
     * Holds every activity a test builds, so tearDown can pause, stop and destroy each one even
     * when an assertion failed partway through.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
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
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshStart();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : mOpened) {
            c.pause().stop().destroy();
        }
        GlobalRequests.startWithAppLaunch();
        // The chess test changes the project name, so it is reset to walk here, and no test
        // depends on running order.
        ConstString.projectName = "walk";
    }

    /** The home screen of a registered player; its hidden H5 page is returned. */
    private FunWebView homePage() throws InterruptedException {
        // The counter is pre-incremented and zero-padded to four digits. The first call therefore
        // stores a player for 13900020001, the next for 13900020002.
        storedPlayer(server, "1390002" + String.format("%04d", ++sPhone));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        mOpened.add(home);
        // The login reloads the page; commands come after it.
        await(() -> DataMgr.getInstance().getLoginData() != null);
        return HomeActivity.funWeb;
    }

    /** What the page does: xlNative.postMessage(JSON.stringify({cmd, args, cbDispatcher, callbackId})). */
    public static void post(FunWebView page, String cmd, String args, int callbackId) {
        // The bridge object is looked up by the name the page uses. Single quotes in args become
        // double quotes, so tests can write JSON inside Java strings; for example
        // {'key':'guideStep'} becomes {"key":"guideStep"}. Argument values therefore cannot
        // contain a quote of their own.
        Object bridge = shadowOf((WebView) page.getView()).getJavascriptInterface(FunWebView.JS_INTERFACE_NAME);
        ((FunWebView.JsBridge) bridge).postMessage("{\"cmd\":\"" + cmd + "\",\"args\":" + args.replace('\'', '"')
                + ",\"cbDispatcher\":\"cbDispatcher\",\"callbackId\":" + callbackId + "}");
        // Idling the main looper runs the work the bridge posted, so the reply has already been
        // loaded when post returns.
        ShadowLooper.idleMainLooper();
    }

    private static String head(int callbackId) {
        // Replies arrive as javascript: URLs that call cbDispatcher(callbackId, result) when that
        // function exists. This returns the prefix up to the comma; for callbackId 1 it ends in
        // cbDispatcher(1,.
        return "javascript:if (typeof cbDispatcher == \"function\") { cbDispatcher(" + callbackId + ",";
    }

    /** Whether the page's last answer is to callbackId. */
    public static boolean answered(FunWebView page, int callbackId) {
        // If the page has loaded nothing yet, String.valueOf makes the URL read as "null", so the
        // check returns false instead of throwing.
        return String.valueOf(shadowOf((WebView) page.getView()).getLastLoadedUrl()).startsWith(head(callbackId));
    }

    /** The result the page got last, which must be the answer to callbackId. */
    public static JsonObject answer(FunWebView page, int callbackId) {
        String js = String.valueOf(shadowOf((WebView) page.getView()).getLastLoadedUrl());
        // The reply must start with the prefix and end with "); }". Cutting the prefix and those 4
        // trailing characters leaves only the JSON result: ...cbDispatcher(3,{"status":"0"}); }
        // gives {"status":"0"}.
        assertTrue(js, answered(page, callbackId) && js.endsWith("); }"));
        return JsonParser.parseString(js.substring(head(callbackId).length(), js.length() - 4)).getAsJsonObject();
    }

    private static String text(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    @Test
    public void openUrlOpensTheBrowserAndTheMessageChannelCarriesDataBetweenTheTwoPages() throws Exception {
        FunWebView home = homePage();
        String url = server.url() + "/h5/activity/index.html";
        post(home, "openUrl", "{'url':'" + url + "'}", 1);
        assertEquals("0", text(answer(home, 1), "status"));

        // The application's queue may hold other screens started during login. Intents are taken
        // in order until the WebViewActivity one comes up.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (!WebViewActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        ActivityController<WebViewActivity> browser = Robolectric.buildActivity(WebViewActivity.class, next).setup();
        mOpened.add(browser);
        FunWebView opened = browser.get().findViewById(R.id.webViewX5);
        // The browser appends the player's query to the given url, so only the start of the loaded
        // URL is compared.
        assertTrue(shadowOf((WebView) opened.getView()).getLastLoadedUrl().startsWith(url + "?userId="));

        // The opened page listens on a channel, the home page sends to it.
        post(opened, "on", "{'channel':'steps','messageId':'m1'}", 2);
        post(home, "send", "{'channel':'steps','data':{'today':3000}}", 3);
        // Only each page's last loaded URL can be read. The opened page's last URL is the message
        // that send delivered to its listener 2, and home's last URL is still its reply to 3, so
        // both can be read after the send.
        JsonObject got = answer(opened, 2);
        assertEquals("0", text(got, "status"));
        // The data field holds a JSON string inside the JSON reply, so it is parsed a second time.
        JsonObject message = JsonParser.parseString(text(got, "data")).getAsJsonObject();
        assertEquals("m1", text(message, "messageId"));
        // The delivered message carries the sender's web view id, which lets a listener tell which
        // page sent it.
        assertEquals(home.getWebViewId(), message.get("webviewId").getAsInt());
        assertEquals(3000, message.getAsJsonObject("data").get("today").getAsInt());
        assertEquals("0", text(answer(home, 3), "status"));
    }

    @Test
    public void copyLinksStorageAndUnknownCommandsAnswerThePage() throws Exception {
        FunWebView home = homePage();
        post(home, "xlCopyLinks", "{'copyStr':'邀请码 8866'}", 4);
        assertEquals("邀请码 8866", text(answer(home, 4), "data"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text also reaches the system clipboard, not only the reply.
        assertEquals("邀请码 8866", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A value set under a key by one command is returned by the other: setting guideStep to
        // "3" and then getting it gives "3".
        post(home, "setH5Storage", "{'key':'guideStep','value':'3'}", 5);
        assertEquals("0", text(answer(home, 5), "status"));
        post(home, "getH5Storage", "{'key':'guideStep'}", 6);
        assertEquals("3", text(answer(home, 6), "data"));

        // An unknown command still gets an answer, with status 404 and the command name as data.
        post(home, "xlNoSuchCommand", "{}", 7);
        JsonObject unknown = answer(home, 7);
        assertEquals("404", text(unknown, "status"));
        assertEquals("xlNoSuchCommand", text(unknown, "data"));
    }

    /** The system calendar: calendars and events kept in memory, reminders accepted. */
    public static class Calendar extends ContentProvider {
        /**
         * Each inserted row is kept as its ContentValues, and a row's id is its 1-based position
         * in its list.
         */
        final List<ContentValues> calendars = new ArrayList<>();
        final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query returns a single _ID column. Rows come only for calendar URIs, one per
            // stored calendar with ids 1 to n, so any other query finds nothing.
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            for (int i = 0; i < calendars.size() && uri.getPath().startsWith("/calendars"); i++) {
                cursor.addRow(new Object[]{i + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts to any path other than calendars or events go to a throwaway list, so they
            // succeed but are not kept. The returned URI is the query-less URI plus the list's new
            // size; the first event, for example, gives .../events/1.
            List<ContentValues> table = uri.getPath().startsWith("/calendars") ? calendars
                    : uri.getPath().startsWith("/events") ? events : new ArrayList<>();
            table.add(values);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), table.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Removes every event whose title equals the second selection argument and returns how
            // many went. This needs at least two args, and every stored event must have a title.
            int before = events.size();
            events.removeIf(e -> e.getAsString(CalendarContract.Events.TITLE).equals(args[1]));
            return before - events.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing, and every call reports 0 rows.
            return 0;
        }
    }

    @Test
    public void calendarReminderAddsTheConfiguredDaysOnceAllowedAndRemovesThemWhenSwitchedOff() throws Exception {
        // The provider is registered under the calendar authority, so the app's calendar writes
        // reach this instance, whose lists the test then reads.
        Calendar calendar = Robolectric.buildContentProvider(Calendar.class).create(CalendarContract.AUTHORITY).get();
        // The days value of '3' is why exactly three events are expected further down.
        server.putKv("calendarRemind",
                "{calendar:{title:'签到提醒',note:'记得回来签到',timeRange:'0~23',time:'9',days:'3'}}");
        // Both permissions are granted before the home screen is built, so the reminder command
        // finds them in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        FunWebView home = homePage();
        // The home screen fetches the reminder config after the login.
        await(() -> GlobalData.sCalendarRemind != null);

        post(home, "onCalendarRemindChanged", "{'status':1}", 8);
        assertEquals("0", text(answer(home, 8), "status"));
        assertEquals(3, calendar.events.size());
        long first = calendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART);
        // Consecutive reminders are exactly one day apart: 24 * 3600 * 1000 = 86,400,000 ms
        // between the first two starts.
        assertEquals(24 * 3600 * 1000L, calendar.events.get(1).getAsLong(CalendarContract.Events.DTSTART) - first);
        assertEquals("签到提醒", calendar.events.get(2).getAsString(CalendarContract.Events.TITLE));
        // The first reminder lies after the current time, so no event is set in the past.
        assertTrue(first > System.currentTimeMillis());

        post(home, "onCalendarRemindChanged", "{'status':0}", 9);
        assertEquals("0", text(answer(home, 9), "status"));
        // Status 0 removes all three events through the provider's delete, which matches them by
        // title.
        assertTrue(calendar.events.isEmpty());
    }

    @Test
    public void preventDefaultHoldsAHallClickUntilThePageLetsItGo() throws Exception {
        // This test runs under the chess project name; tearDown sets it back to walk.
        ConstString.projectName = "chess";
        // The popup setting turns on id 1000302, the same id the page later intercepts.
        server.putKv("popupsetting", "[{id:1000302,open:true}]");
        FunWebView home = homePage();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) HomeActivity.instance.navigitionBar.getmViewPager().getAdapter();
        // The hall fragment sits at index 1 of the home pager's adapter.
        CenterFg hall = (CenterFg) tabs.getItem(1);
        View timeReward = hall.getView().findViewById(R.id.rel_time_reward);
        // The hold only takes effect once the reward view is visible and the click inspector has
        // loaded popup settings, so the test waits for all of these.
        await(() -> timeReward.getVisibility() == View.VISIBLE && ClickInspector.getInstance().mPopupSettings != null
                && !ClickInspector.getInstance().mPopupSettings.isEmpty());

        // Callback 9 serves both as the registration and as the channel for each intercepted
        // click: the click's reply arrives under 9 carrying the clicked id.
        post(home, "preventDefaultAction", "{'ids':[1000302]}", 9);
        timeReward.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1000302, answer(home, 9).getAsJsonObject("data").get("id").getAsInt());
        // The page keeps it: nothing happens, and the next click asks the page again.
        post(home, "performDefaultAction", "{'id':1000302,'isDefault':false}", 10);
        // getWebviewId loads a reply of its own. After it, the answer under 9 read below must come
        // from the second click, not be the first one still lying there.
        post(home, "getWebviewId", "{}", 11);
        timeReward.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1000302, answer(home, 9).getAsJsonObject("data").get("id").getAsInt());
        // No claim request was made, so the held click did nothing.
        assertFalse(server.requests().contains("GET /pstask/v1/clock/receive"));

        // The page lets it go: the click does what it does.
        post(home, "performDefaultAction", "{'id':1000302,'isDefault':true}", 12);
        UserInfoDataBean player = DataMgr.getInstance().getUserInfoData();
        // Releasing the hold runs the held click, which ends in a clock reward for this player on
        // the server.
        await(() -> server.rewards().stream().anyMatch(r -> r.userId == player.userId && "clock".equals(r.kind)));
    }

    @Test
    public void aSharePageOpensWithoutSwipeBackAndTheHomePageHearsWhenItCloses() throws Exception {
        FunWebView home = homePage();
        // Registers callback 13 for lifecycle news; the share page's closing is reported later
        // under it.
        post(home, "webviewLifeCycle", "{}", 13);
        String url = server.url() + "/h5/share/index.html";
        post(home, "openUrl", "{'url':'" + url + "','noSwipeBack':true,'hasResult':true}", 14);
        assertEquals("0", text(answer(home, 14), "status"));

        ShadowActivity homeScreen = shadowOf(HomeActivity.instance);
        ShadowActivity.IntentForResult next = homeScreen.getNextStartedActivityForResult();
        assertEquals(WebViewShareActivity.class.getName(), next.intent.getComponent().getClassName());
        // With these flags the home screen starts the share screen for a result, under
        // OPEN_URL_RESULT_CODE.
        assertEquals(WebViewActivity.OPEN_URL_RESULT_CODE, next.requestCode);
        ActivityController<WebViewShareActivity> share = Robolectric.buildActivity(WebViewShareActivity.class, next.intent).setup();
        mOpened.add(share);
        FunWebView page = share.get().findViewById(R.id.webViewX5);
        assertTrue(shadowOf((WebView) page.getView()).getLastLoadedUrl()
                .startsWith(url + "?userId=" + DataMgr.getInstance().getUserInfoData().userId + "&"));

        // Nothing to go back to in the page: the back key closes the share screen, and the home page is told.
        share.get().onBackPressed();
        assertTrue(share.get().isFinishing());
        // Robolectric does not deliver results by itself, so the cancel is handed to the home
        // screen here, and the looper is run so the home page can be told.
        homeScreen.receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // The lifecycle data is itself a JSON string, hence the second parse.
        JsonObject closed = JsonParser.parseString(text(answer(home, 13), "data")).getAsJsonObject();
        assertEquals("close", text(closed, "status"));
        assertEquals("openUrl", text(closed, "cmd"));
    }

    @Test
    public void anOfferwallModuleFromThePageOpensTheWallForThePlayerAndItsBackButtonClosesIt() throws Exception {
        FunWebView home = homePage();
        post(home, "xlHallTransparentProto", "{'opentype':3,'openval':'3'}", 15);
        assertEquals("0", text(answer(home, 15), "status"));

        Intent next = shadowOf(app).getNextStartedActivity();
        while (!XiangWanWebActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        ActivityController<XiangWanWebActivity> wall = Robolectric.buildActivity(XiangWanWebActivity.class, next).setup();
        mOpened.add(wall);
        // The test reaches the wall's views by position: the content view's first child holds a
        // bar at index 0 and the WebView at index 1, and the bar's first child is the button
        // clicked below.
        ViewGroup root = (ViewGroup) ((ViewGroup) wall.get().findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(1);
        // The wall asks the app's server for its page with the player's ids, then shows that page.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The query is stripped so the page itself can be compared; each id parameter is then
        // checked, and deviceId only has to be non-empty.
        assertEquals(server.url() + "/h5/offerwall/index.html", loaded.buildUpon().clearQuery().build().toString());
        assertEquals(String.valueOf(DataMgr.getInstance().getUserInfoData().userId), loaded.getQueryParameter("gameUserId"));
        assertEquals(GameConfig.appId, loaded.getQueryParameter("gameAppId"));
        assertEquals(ConstString.adAppId, loaded.getQueryParameter("appId"));
        assertFalse(loaded.getQueryParameter("deviceId").isEmpty());

        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        // Clicking that first child of the bar finishes the wall screen.
        assertTrue(wall.get().isFinishing());
    }
}
