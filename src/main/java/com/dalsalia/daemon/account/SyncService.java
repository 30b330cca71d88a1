/*
 * Bound service that hands the system the binder of one SyncAdapter, created in onCreate, so that
 * sync requests reach onPerformSync.
 */
package com.dalsalia.daemon.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dalsalia.protostar.util.L;

/**
 * 同步帐户服务，用于执行同步任务。
 *
 */
public class SyncService extends Service {

    private static final String TAG = "SyncService";
    /**
     * Static lock that guards creation of the adapter.
     */
    private static final Object sSyncAdapterLock = new Object();
    private SyncAdapter adapter;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // adapter is set in onCreate, which runs before onBind.
        return adapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(TAG, "Service created");
        synchronized (sSyncAdapterLock) {
            if (adapter == null) {
                adapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG, "Service destroyed");
    }
}
