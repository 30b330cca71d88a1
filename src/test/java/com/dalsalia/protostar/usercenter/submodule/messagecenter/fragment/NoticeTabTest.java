/*
 * Checks the message center inside MyFg, and a NoticeTabOneFg hosted alone, against a local
 * AppServer that supplies notices per user. rows turns a tab's RecyclerView into strings of title,
 * message and an optional new marker, laying the list out first so its rows exist; child finds the
 * two tab fragments among MyFg's children. The first test reads notices through the home screen,
 * marks one read, and reopens the center to see the mark kept across a reload. The second expires
 * the user's token so a refresh cannot load, then checks the list still holds only the earlier row
 * and the spinner stops.
 */
package com.dalsalia.protostar.usercenter.submodule.messagecenter.fragment;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.home.HomeSessionTest;
import com.dalsalia.protostar.bean.eventbusbean.RefreshNoticeListEvent;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.usercenter.fragment.MyFg;
import com.dalsalia.protostar.util.DataMgr;
import com.next.easynavigition.view.EasyNavigitionBar;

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
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The message center of the "me" tab: its two notice tabs, read marks kept by NoticeStore (in
 * ObjectBox where its native library loads, in memory elsewhere).
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTabTest {
    private static AppServer server;
    private Application app;
    /**
     * Wildcard type so it can hold either the home activity or the plain FragmentActivity host;
     * tearDown closes whichever one a test built.
     */
    private ActivityController<? extends FragmentActivity> screen;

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
        DataMgr.getInstance().clear(app);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** The rows of a notice tab's list: title, message and whether the red dot shows. */
    private static List<String> rows(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.message_recycle);
        // A RecyclerView adds row views only when laid out, so the list is measured and laid out
        // at 1080 by 1920 before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a title view are skipped, so only notice rows are counted.
            if (row.findViewById(R.id.message_adapter_title) == null) {
                continue;
            }
            // A read row gives title|message and an unread one adds |new, e.g.
            // 提现到账|你的提现1.00元已到账|new before its click and the same without |new after it.
            rows.add(text(row, R.id.message_adapter_title) + "|" + text(row, R.id.message_adapter_message)
                    + (row.findViewById(R.id.notice_red_dot).getVisibility() == View.VISIBLE ? "|new" : ""));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Looks only among the parent's child fragments, and the first instance of the type wins.
        // A missing one fails with an AssertionError that names the type.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theMeTabsMessageCenterListsBothTypesAndKeepsReadMarks() throws Exception {
        int userId = HomeSessionTest.weChatPlayer("notice-1", "读消息的人");
        // A type-2 notice, which the test expects in the second tab; the server's welcome notice
        // is the one row of the first tab.
        server.addNotice(userId, 2, "提现到账", "你的提现<b>1.00元</b>已到账");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        screen = home;
        MyFg me = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFg) me = (MyFg) f;
        }
        EasyNavigitionBar bar = home.get().findViewById(R.id.navigitionBar);
        ((View) bar.getImageViewList().get(3).getParent().getParent()).performClick();
        View root = me.getView();
        TextView count = root.findViewById(R.id.tv_my_message_count);
        // The count covers unread notices of both tabs: the welcome one plus the type-2 one make
        // 2.
        await(() -> "2".equals(count.getText().toString()));

        root.findViewById(R.id.rl_my_message).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_my_notice).getVisibility());
        NoticeTabOneFg one = child(me, NoticeTabOneFg.class);
        NoticeTabTwoFg two = child(me, NoticeTabTwoFg.class);
        // Each tab loads by its own request, so the wait covers both before any row is read. The
        // <b> tags in the server's message do not appear in the row text.
        await(() -> rows(one).size() == 1 && rows(two).size() == 1);
        assertEquals("欢迎来到游戏大厅|走路、看视频、签到都能领红包。|new", rows(one).get(0));
        assertEquals("提现到账|你的提现1.00元已到账|new", rows(two).get(0));

        root.findViewById(R.id.tv_notice_tab_two).performClick();
        RecyclerView list = two.getView().findViewById(R.id.message_recycle);
        // Clicking the first row of the second list marks it read: its red dot hides and the
        // unread count drops from 2 to 1.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("提现到账|你的提现1.00元已到账", rows(two).get(0));
        assertEquals("1", count.getText().toString());

        // Closing and reopening loads the lists again: the read mark stays.
        server.addNotice(userId, 2, "邀请奖励", "好友为你贡献了红包");
        // Back closes the center and a new click opens it again, which reloads both lists. The
        // earlier row stays read and the one just added arrives as new, so the count is 2 again:
        // the welcome notice plus the new one.
        root.findViewById(R.id.tv_notice_back).performClick();
        root.findViewById(R.id.rl_my_message).performClick();
        await(() -> rows(two).size() == 2);
        assertEquals("提现到账|你的提现1.00元已到账", rows(two).get(0));
        assertEquals("邀请奖励|好友为你贡献了红包|new", rows(two).get(1));
        assertEquals("2", count.getText().toString());
    }

    @Test
    public void whenTheServerFailsARefreshShowsTheStoredNoticesAndStopsSpinning() throws Exception {
        int userId = HomeSessionTest.weChatPlayer("notice-2", "读消息的人");
        // A bare FragmentActivity hosts the tab alone, with no MyFg around it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen = host;
        NoticeTabOneFg one = new NoticeTabOneFg();
        // commitNow attaches the fragment at once, so its view exists when rows is first called.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, one).commitNow();
        await(() -> rows(one).size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        server.addNotice(userId, 1, "活动开始", "今晚八点抢红包");
        // With the token expired, the reload started by the event does not bring in the type-1
        // notice added just before.
        server.expireToken(userId);
        SwipeRefreshLayout swipe = one.getView().findViewById(R.id.swipeRefreshLayout);
        // The spinner is started by hand, as a pull-down would start it, so the test can see the
        // reload turn it off.
        swipe.setRefreshing(true);
        EventBus.getDefault().post(new RefreshNoticeListEvent());
        await(() -> {
            // Each poll advances the main looper's clock by 100 ms, so delayed posts run as well
            // as ready ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !swipe.isRefreshing();
        });
        // Joining all rows makes any extra row fail the comparison, not only a wrong first row.
        assertEquals("欢迎来到游戏大厅|走路、看视频、签到都能领红包。|new", String.join(",", rows(one)));
    }
}
