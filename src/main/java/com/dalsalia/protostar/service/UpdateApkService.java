/*
 * Downloads an update package in the background while showing a progress notification, then hands
 * the finished file to ApkUtils.install. onStartCommand reads the url and name extras and starts
 * the download through the shared Downloader. The download callbacks change one UpdateApkEvent and
 * post that same instance on the default EventBus at start, on each progress step, on completion
 * and on error. Completion and error both tell Downloader the job is over and then stop the
 * service.
 */
package com.dalsalia.protostar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.eventbusbean.UpdateApkEvent;
import com.dalsalia.protostar.util.ApkUtils;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.NotificationUtil;
import com.dalsalia.protostar.util.download.DownloadModel;
import com.dalsalia.protostar.util.download.Downloader;
import com.dalsalia.protostar.util.download.framework.Loader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class UpdateApkService extends Service {
    /**
     * One event object is reused for every post, so subscribers get the same instance each time;
     * onStart clears its fields so values from an earlier run are not carried into a new one.
     */
    UpdateApkEvent event = new UpdateApkEvent();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra("url");
        final String name = intent.getStringExtra("name");

        NotificationUtil notify = new NotificationUtil();
        // Id 99999 is the same id the callbacks later update and cancel, so all of these calls
        // must keep using it.
        notify.showNotification(99999);
        startDownload(url, name, notify);

        // If the process is killed, Android restarts the service and redelivers this intent, so
        // the download is requested again with the same extras.
        return START_REDELIVER_INTENT;
    }

    private void startDownload(String url, String name, final NotificationUtil notify) {
        Downloader.getInstance().update(url, name, new Loader.CallBack<DownloadModel>() {

            @Override
            public void onStart(DownloadModel model) {
                event.progressInt = 0;
                event.file = null;
                event.errorMessage = null;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onProgress(DownloadModel model, long progress, long total) {
                // Steps reported as zero are skipped, so neither the notification nor subscribers
                // see 0 percent; the value used is model.progress, not the progress and total
                // arguments.
                if (model.progress == 0)
                    return;
                notify.updateProgress(99999, model.progress);
                event.progressInt = model.progress;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onCompleted(DownloadModel model) {
                File file = new File(AppUtil.getDownloadsFile(), model.name);
                ApkUtils.install(MyApp.mContext, file);
                notify.cancel(99999);

                //lister response
                event.file = file;
                EventBus.getDefault().post(event);

                Downloader.getInstance().onCompleted();

                stopSelf();
            }

            @Override
            public void onPause(DownloadModel model) {
            }

            @Override
            public void onCancel(DownloadModel model) {
            }

            @Override
            public void onError(DownloadModel model, String errorMessage) {
                if (notify != null)
                    notify.cancel(99999);
                //lister response
                event.errorMessage = errorMessage;
                EventBus.getDefault().post(event);

                Downloader.getInstance().onCompleted();

                stopSelf();
            }

            @Override
            public void onRemoved(DownloadModel model) {
            }

        });

    }

    /**
     * Returning null means clients cannot bind; the service is driven only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
