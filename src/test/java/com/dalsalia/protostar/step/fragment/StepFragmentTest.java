package com.dalsalia.protostar.step.fragment;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.appserver.AppState;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.HomeSessionTest;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DataMgrTest;
import com.qicode.arcprogressbar.ArcProgressBar;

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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;

/** The walk tab and step counting of the home screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StepFragmentTest {
    private static AppServer server;
    private Application app;
    private SensorManager sensors;
    private ActivityController<HomeActivity> home;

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
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        DataMgr.getInstance().clear(app);
        // The walk tab polls the step info every freshPeriod seconds (real time).
        server.putKv("stepBasics", "{\"median\":5000,\"stepReportPeriod\":60,\"freshPeriod\":1}");
    }

    @After
    public void tearDown() {
        // Unregisters the step listeners (HomeActivity keeps which one it registered in a static).
        if (home != null) {
            home.pause().stop().destroy();
        }
        GlobalData.isLoginSuccess = false;
        RxJavaPlugins.reset();
    }

    /** Starts the home screen and waits until the walk tab has read the step config. */
    private StepFragment startWalkTab() throws InterruptedException {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        StepFragment walk = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof StepFragment) walk = (StepFragment) f;
        }
        assertTrue("no walk tab", walk != null);
        ArcProgressBar progress = walk.getView().findViewById(R.id.progressBar);
        await(() -> progress.getProgressMax() == 10000);
        return walk;
    }

    /** The bubble texts of the walk tab, in list order. */
    private static List<String> bubbleTexts(StepFragment walk) {
        RecyclerView bubbles = walk.getView().findViewById(R.id.bubbleContainer);
        bubbles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        bubbles.layout(0, 0, 1080, 1080);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            texts.add(((TextView) bubbles.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return texts;
    }

    @Test
    public void stepSensorCountIsReportedAndTheWalkTabShowsTheServersStepsAndRewards() throws Exception {
        int userId = HomeSessionTest.weChatPlayer("walker-1", "走路的人");
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        StepFragment walk = startWalkTab();

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{2300}).build());
        assertEquals(2300, HomeActivity.currentStepCount);
        // The report period came from stepBasics (60 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> server.steps(userId) == 2300);

        ArcProgressBar progress = walk.getView().findViewById(R.id.progressBar);
        await(() -> progress.getProgress() == 2300);
        assertEquals(2300, progress.getSubProgress());
        TextView reward = walk.getView().findViewById(R.id.rewardView);
        // 2300 steps reach the first award level.
        assertEquals(app.getString(R.string.get_reward), reward.getText().toString());
        assertTrue(reward.isEnabled());
        // The daily tasks as bubbles, each showing its red packet.
        await(() -> bubbleTexts(walk).size() == 3);
        assertEquals(java.util.Arrays.asList("20", "30", "10"), bubbleTexts(walk));
    }

    @Test
    public void withoutAStepSensorTheAccelerometerCountsOnlyAWalkAndItIsReported() throws Exception {
        int userId = HomeSessionTest.weChatPlayer("walker-2", "走路的人");
        startWalkTab();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        long[] time = {1_000_000_000L};
        // Nine steps, then a pause: picking up the phone, not a walk.
        steps(accelerometer, time, 9);
        time[0] += 4_000_000_000L;
        assertEquals(0, HomeActivity.currentStepCount);
        // Twelve steps in a row: a walk.
        steps(accelerometer, time, 12);
        assertEquals(12, HomeActivity.currentStepCount);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> server.steps(userId) == 12);
    }

    /** Feeds count steps of the accelerometer's magnitude (about two a second) to the listeners. */
    private void steps(Sensor accelerometer, long[] time, int count) {
        float[] cycle = {9f, 10f, 12f, 13f, 11f};
        for (int step = 0; step < count; step++) {
            for (float magnitude : cycle) {
                time[0] += 100_000_000L;
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[]{0f, 0f, magnitude}).setTimestamp(time[0]).build());
            }
        }
        // The last peak is seen on the next falling sample.
        time[0] += 100_000_000L;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9f}).setTimestamp(time[0]).build());
    }

    @Test
    public void aGuestsWalkTabKeepsPollingItsStepInfoWithoutErrors() throws Exception {
        // Errors that reach no subscriber (the app only logs them) fail the test.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        DataMgrTest.storedGuest(app, "walker-guest");
        // As a login screen leaves it on its way back: the guest's home shows the walk tab, not the tourist hall.
        GlobalData.isLoginSuccess = true;
        StepFragment walk = startWalkTab();

        // Three polls (freshPeriod 1 s, real time) of a guest's empty step info.
        long end = System.currentTimeMillis() + 3500;
        await(() -> System.currentTimeMillis() > end);
        // Walk tabs closed by earlier tests still start their late picture loads; those fail on their own.
        crashes.removeIf(e -> String.valueOf(e.getMessage()).startsWith("You cannot start a load"));
        assertEquals(Collections.emptyList(), crashes);
        assertEquals(0, ((ArcProgressBar) walk.getView().findViewById(R.id.progressBar)).getProgress());
        assertFalse(walk.getView().findViewById(R.id.rewardView).isEnabled());
    }

    @Test
    public void theRewardButtonAndADoneBubbleClaimTheirRewardsFromTheServer() throws Exception {
        int userId = HomeSessionTest.weChatPlayer("walker-3", "走路的人");
        AppState.User user = server.user(userId);
        user.setDaily("steps", 2300);
        StepFragment walk = startWalkTab();
        TextView reward = walk.getView().findViewById(R.id.rewardView);
        await(() -> reward.isEnabled());

        reward.performClick();
        await(() -> server.rewards().stream().anyMatch(r -> r.userId == userId && "step".equals(r.kind)));
        await(() -> !reward.isEnabled());
        assertEquals(app.getString(R.string.keep_going), reward.getText().toString());

        // The walk task (2000 steps) is done: its bubble draws the lottery.
        await(() -> bubbleTexts(walk).size() == 3);
        RecyclerView bubbles = walk.getView().findViewById(R.id.bubbleContainer);
        bubbles.getChildAt(0).findViewById(R.id.textView).performClick();
        await(() -> server.rewards().stream().anyMatch(r -> r.userId == userId && "task".equals(r.kind) && "1".equals(r.pos) && r.num == 20));
    }
}
