/*
 * Job that, on each run, reads the step counter once, copies the cumulative count into
 * HomeActivity.currentStepCount, calls HomeActivity.stepSync with the tag "JobScheduler", and then
 * finishes the job. JobService schedules it under HASH_CODE. The parameters saved in onStartJob
 * are what onSensorChanged needs to call jobFinished, so the two methods share that field.
 */
package com.dalsalia.daemon.watch;

import android.app.job.JobParameters;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.L;

import io.reactivex.disposables.Disposable;

/**
 * 针对android 5.0以上版本
 *
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends android.app.job.JobService implements SensorEventListener {
    public final static String TAG = "JobService";

    private Disposable disposable;
    private SensorManager sensorManager;
    private JobParameters jobParameters;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "JobSchedulerService" + "  onStartJob " + "启动。。。。" + android.os.Process.myPid());
        // Kept because the reading arrives later, in a listener callback that has to end this job.
        jobParameters = params;
        // Stays false below API 19, without a step-counter sensor, or when registration fails; the
        // job then ends at once.
        boolean reading = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (sensorManager != null && sensor != null) {
                reading = sensorManager.registerListener(JobSchedulerService.this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        // While the listener waits for a reading the job runs on (true), and the service with it;
        // the first reading finishes it. The sensor listener stays registered until onDestroy.
        return reading;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        L.d(TAG, "JobSchedulerService" + "  onStopJob " + "停止。。。。" + "当前步数===>" + HomeActivity.currentStepCount);
        // false tells the scheduler not to reschedule this interrupted run.
        return false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // Cumulative steps since boot, cast from float to int.
            HomeActivity.currentStepCount = (int) event.values[0];
            HomeActivity.stepSync("JobScheduler");
            // false asks for no retry; the next run comes from the timing set in JobService.
            jobFinished(jobParameters, false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further readings once the service goes away.
        sensorManager.unregisterListener(this);
    }
}
