/*
 * Started service that schedules the periodic step wake-ups. On API 21 and above it registers a
 * JobInfo for JobSchedulerService; below that it sets a repeating wake-up alarm that starts
 * NotificationOnlineService, but only for non-guest users. onStartCommand schedules on every start
 * and returns START_STICKY. onDestroy cancels the job or alarm by the same HASH_CODE. After
 * scheduling, the service enables its own component with DONT_KILL_APP, so the change does not
 * stop the app.
 */
package com.dalsalia.daemon.watch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dalsalia.daemon.NotificationOnlineService;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.L;

import io.reactivex.disposables.Disposable;

public class JobService extends Service {
    /**
     * Used both as the job id and as the PendingIntent request code, so schedule matches cancel
     * and getService matches alarm cancel.
     */
    protected static final int HASH_CODE = 1193046;
    /**
     * Static so that onDestroy of a later instance in the same process can still cancel the alarm.
     */
    protected static PendingIntent mPendingIntent;
    protected static Disposable mDisposable;
    /**
     * 任务的触发时间间隔
     */
    public static long MIN_WAKE_UP_INTERVAL = 5000;

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(TAG, "JobService");
    }

    public static final String TAG = "JobService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.d(TAG, "onStartCommand");
        startJob();
        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand again.
        return Service.START_STICKY;
    }

    protected final void startJob() {
        // Scheduling runs only while mDisposable is null or already disposed.
        if (mDisposable == null || mDisposable.isDisposed()) {
            // android 版本大于或等于5.0,使用 JobScheduler
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                L.d(TAG, "JobInfo");
                // Scheduling again with the same id replaces any job already scheduled under
                // HASH_CODE.
                JobInfo.Builder builder = new JobInfo.Builder(HASH_CODE, new ComponentName(this, JobSchedulerService.class));

                //设置设备重新启动后是否还执行该计划任务,这需要权限<uses-permission
                // android:name="android.permission.RECEIVE_BOOT_COMPLETED" />
                builder.setPersisted(true);

                //设置使用指定的网络才能触发计划任务
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                // On API 24 and above this is a one-shot job: minimum latency and deadline are
                // both 30 s, so it runs about 30 s after scheduling even if the network constraint
                // is unmet. It retries with a 30 s linear backoff. Below API 24 it is a periodic
                // job with a 30 s period.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //设置任务最少延迟时间
                    builder.setMinimumLatency(30 * 1000);

                    //设置任务deadline,如果在此期限之前还没有满足条件,那么任务会在deadline到期触发
                    builder.setOverrideDeadline(30 * 1000);

                    // 设置任务最小延迟时间
                    builder.setMinimumLatency(30 * 1000);

                    //设置重试时间
                    builder.setBackoffCriteria(30 * 1000, JobInfo.BACKOFF_POLICY_LINEAR);

                } else {
                    //设置任务周期时间
                    builder.setPeriodic(30 * 1000);
                }

                //设置使用指定的网络才能触发计划任务
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.schedule(builder.build());
            } else {
                UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
                // Alarms are set only for a logged-in user whose isGuest is 0.
                if (userInfoData != null && userInfoData.isGuest == 0) {
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    Intent aIntent = new Intent(JobService.this, NotificationOnlineService.class);
                    // FLAG_UPDATE_CURRENT reuses the existing PendingIntent with this request
                    // code, so setRepeating replaces any earlier alarm instead of adding a second
                    // one.
                    mPendingIntent = PendingIntent.getService(JobService.this, HASH_CODE, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The first trigger is 5 s from now on the wall clock and then repeats every 5
                    // s, waking the device.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + MIN_WAKE_UP_INTERVAL, MIN_WAKE_UP_INTERVAL, mPendingIntent);
                }
            }
            startWorkServices();

            //启用组件
            getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(),
                    JobService.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        if (mDisposable != null && mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        // Cancels by HASH_CODE, the id used in startJob.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(HASH_CODE);
        } else {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // mPendingIntent is null when no alarm was set in this process, for example for guests
            // or on API 21 and above.
            if (mPendingIntent != null) {
                alarmManager.cancel(mPendingIntent);
            }
        }
    }

    private void startWorkServices() {
    }
}
