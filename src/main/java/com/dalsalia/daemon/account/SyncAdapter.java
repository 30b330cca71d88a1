/*
 * Sync adapter whose sync run reads the step-counter sensor once and passes the value to
 * HomeActivity. Each onPerformSync registers a listener. The first step-counter event stores the
 * cumulative count in HomeActivity.currentStepCount, calls HomeActivity.stepSync with the tag
 * "account", and unregisters. onPerformSync returns without waiting, so the reading arrives after
 * the method has returned.
 */
package com.dalsalia.daemon.account;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;

import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.L;

/**
 * 同步适配器
 *
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    private SensorManager sensorManager;
    public Context context;

    /**
     * SyncService passes the application context and autoInitialize true.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
        L.d(GenericAccountService.TAG, "账户同步SyncAdapter");
    }

    @Override
    public void onPerformSync(final Account account, Bundle extras, String authority, ContentProviderClient provider, final SyncResult syncResult) {
        L.d("HomeActivity", "账户同步" + android.os.Process.myPid() + "currentStepCount===>" + HomeActivity.currentStepCount + "name===" + account.name + "type==" + account.type);
        // The step-counter sensor type exists from API 19 (KitKat); older devices do nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            // Devices without a step counter skip registration.
            if (sensorManager != null && sensor != null) {
                sensorManager.registerListener(new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                            // The value is the total number of steps since boot, delivered as a
                            // float and cast to int.
                            HomeActivity.currentStepCount = (int) event.values[0];
                            HomeActivity.stepSync("account");
                            syncResult.stats.numEntries++;
                            // Unregistering makes the listener one-shot per sync run.
                            sensorManager.unregisterListener(this);
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }
                }, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
        L.d(GenericAccountService.TAG, "取消账户同步" + android.os.Process.myPid());
    }
}
