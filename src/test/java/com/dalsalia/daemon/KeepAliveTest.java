/*
 * Runs the app's keep-alive path end to end under Robolectric against a local AppServer that lives
 * for the whole class. The test logs a user in through the WeChat login endpoint, adds a shadow
 * step-counter sensor, and sets up HomeActivity to collect the services it starts. It then drives
 * the account service, a sync adapter call and the job service by hand, feeding sensor readings
 * and waiting until the server has recorded each value for that user.
 */
package com.dalsalia.daemon;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Process;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.daemon.account.GenericAccountService;
import com.dalsalia.daemon.account.SyncService;
import com.dalsalia.daemon.watch.JobSchedulerService;
import com.dalsalia.daemon.watch.JobService;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowSensor;

import java.util.HashMap;
import java.util.Map;

/** Keep-alive: the services the home screen starts report the step counter in the background. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Test
    public void theAccountSyncAndTheScheduledJobReportTheStepCounter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> login = new HashMap<>();
        login.put("appId", GameConfig.appId);
        login.put("openid", "open-keep");
        login.put("unionid", "keep");
        // blockingFirst waits for the login reply, so DataMgr holds a user before HomeActivity
        // starts.
        UserInfoResultBean user = Rx.domain().wechatLogin(login).blockingFirst();
        DataMgr.getInstance().updateUserInfo(app, user);
        int userId = user.data.userId;
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The readings sent later go to listeners on this sensor, so it must be registered with
        // the shadow manager first.
        shadowOf(sensors).addSensor(counter);

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent accountStart = null;
        Intent jobStart = null;
        // Drains every service start recorded during set-up and keeps the last start of each of
        // the two services of interest.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            if (name.equals(GenericAccountService.class.getName())) accountStart = i;
            if (name.equals(JobService.class.getName())) jobStart = i;
        }
        // The activity is torn down before the services run, so what follows works with no screen
        // in front.
        home.pause().stop().destroy();
        assertNotNull("account service not started", accountStart);
        assertNotNull("job service not started", jobStart);

        // The account service adds the app's account and schedules its sync every minute.
        Robolectric.buildService(GenericAccountService.class, accountStart).create();
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getPackageName() + ".account");
        assertEquals(1, accounts.length);
        String authority = app.getPackageName() + ".provider";
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority));
        assertEquals(60, ContentResolver.getPeriodicSyncs(accounts[0], authority).get(0).period);
        // A sync, started as the system's sync manager starts it, reads the step counter once and reports it.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter sync = ISyncAdapter.Stub.asInterface(
                Robolectric.buildService(SyncService.class).create().get().onBind(new Intent()));
        sync.startSync(null, authority, accounts[0], new Bundle());
        // Waits until a sensor listener is registered, since an event sent before that would reach
        // no one.
        await(() -> !shadowOf(sensors).getListeners().isEmpty());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{3100}).build());
        // 3100 must reach the server for this user; the later 4200 is different, so the job's
        // report can be told apart from the sync's.
        await(() -> server.steps(userId) == 3100);

        // The job service schedules the job; the job reports the step counter too.
        Robolectric.buildService(JobService.class, jobStart).create().startCommand(0, 1);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        // 30 * 1000 is 30 seconds in the milliseconds that JobInfo uses.
        assertEquals(30 * 1000, job.getMinLatencyMillis());
        // The job runs on (true) until the counter reads, then finishes.
        JobSchedulerService jobService = Robolectric.buildService(JobSchedulerService.class).create().get();
        assertTrue(jobService.onStartJob(null));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{4200}).build());
        await(() -> server.steps(userId) == 4200);
        // Checked only after the server has the reading, so it shows the job had finished by then.
        assertTrue(shadowOf(jobService).getIsJobFinished());
    }
}
