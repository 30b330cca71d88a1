package com.dalsalia.protostar.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.setting.activity.SettingActivity;
import com.dalsalia.protostar.setting.activity.SettingPresenter;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A screen's presenter from its @CreatPresenter is detached with its requests dropped when the screen
 * closes (open, the settings answer shows the ID card row: setting/activity/SettingActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private static AppServer server;
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
        server.putKv("settingConfig", "{\"showIdentityAuth\":true}");
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Before
    public void catchCrashes() {
        // Errors that reach no subscriber (the app only logs them) fail the test.
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void aClosedScreenHearsNothingFromTheRequestsItsPresenterHadOpen() {
        // Closed while its request still waits for a background thread.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        ActivityController<SettingActivity> closed = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingPresenter presenter = closed.get().getPresenter();
        closed.pause().stop().destroy();
        assertNull(presenter.getView());
        io.triggerActions();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, closed.get().findViewById(R.id.setting_item_bindidcard).getVisibility());
        assertEquals(Collections.emptyList(), crashes);
    }
}
