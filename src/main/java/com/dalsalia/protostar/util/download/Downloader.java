package com.dalsalia.protostar.util.download;

import android.app.Activity;
import android.text.TextUtils;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.eventbusbean.DownloaderEvent;
import com.dalsalia.protostar.util.ApkUtils;
import com.dalsalia.protostar.util.AppManager;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.ConstantUtil;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.MD5Utile;
import com.dalsalia.protostar.util.NetworkUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.download.framework.Controller;
import com.dalsalia.protostar.util.download.framework.Loader;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one download queue, over the framework's {@link Controller}. One file loads at a time:
 * an app update first, then what the user asked for (with a progress dialog, after a mobile-data
 * prompt when not on Wi-Fi), then the hall's silent APK downloads by weight, and those only on
 * Wi-Fi. Everything runs on the main thread; the controller posts its events there. Progress of
 * a download the user asked for is posted on EventBus as the {@link DownloadModel} itself.
 */
public class Downloader {
    private static final String TAG = "Downloader";
    private static final Downloader INSTANCE = new Downloader();

    private Controller<DownloadModel> mController;
    /** Waiting downloads, highest priority first. */
    private final List<DownloadModel> mQueue = new ArrayList<>();
    private DownloadModel mCurrent;
    /** An app update owns the loader until UpdateApkService calls {@link #onCompleted()}. */
    private boolean mUpdating;

    private Downloader() {
    }

    public static Downloader getInstance() {
        return INSTANCE;
    }

    private Controller<DownloadModel> controller() {
        if (mController == null) {
            mController = new Controller<>();
        }
        return mController;
    }

    /**
     * Queues the hall's silent downloads (already merged by url and sorted by weight); files that
     * are already complete are skipped. Loading starts at once on Wi-Fi.
     */
    public void initSilent(List<ModuleCfgItem> items) {
        if (items == null) {
            return;
        }
        for (ModuleCfgItem item : items) {
            if (TextUtils.isEmpty(item.apkdownloadurl) || controller().hadDownloaded(item.apkdownloadurl)) {
                continue;
            }
            DownloadModel model = fromItem(item, ConstantUtil.DOWNLOADER_FROM_CFG);
            model.priority = Math.max(0, item.getApkweight());
            enqueue(model);
        }
        startNext();
    }

    /** The model for a hall item that installs an app. */
    public static DownloadModel fromItem(ModuleCfgItem item, int from) {
        DownloadModel model = new DownloadModel(item.apkdownloadurl, fileName(item.apkdownloadurl), from, 0);
        model.size = item.apkpackagesize;
        model.packageName = item.apkpackagename;
        return model;
    }

    /** A file name for a url: its MD5, keeping the extension of the url's last segment. */
    public static String fileName(String url) {
        String last = url == null ? "" : url.replaceAll("[?#].*$", "");
        last = last.substring(last.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        String ext = dot > 0 && last.length() - dot <= 5 ? last.substring(dot) : ".apk";
        return MD5Utile.encrypt(url) + ext;
    }

    /**
     * The user asked for this file: a finished file is used at once, otherwise on Wi-Fi the download
     * starts with its progress dialog, and on mobile data the user is asked first
     * ({@link DialogUtils#showDownloaderReconfirmDialog}, whose OK calls {@link #download}).
     */
    public void request(DownloadModel model) {
        if (controller().hadDownloaded(model.url)) {
            onExplicitDone(model);
        } else if (model.equals(mCurrent) || NetworkUtils.isWifiConnected(MyApp.mContext)) {
            download(model);
        } else {
            EventBus.getDefault().post(new DownloaderEvent(ConstantUtil.DialogCodeReconfirmDialog, model));
        }
    }

    /** Starts a download the user confirmed, ahead of silent ones, and shows its progress. */
    public void download(DownloadModel model) {
        if (model.equals(mCurrent)) {
            // Already loading silently: it just becomes visible.
            model = mCurrent;
        }
        model.explicit = true;
        model.priority = ConstantUtil.DOWNLOADER_PRIORITY_FRONT;
        EventBus.getDefault().post(new DownloaderEvent(ConstantUtil.DialogCodeProgressDialog, model));
        if (model == mCurrent) {
            return;
        }
        mQueue.remove(model);
        if (mUpdating) {
            enqueue(model);
            return;
        }
        pauseCurrent();
        start(model);
    }

    /**
     * The progress dialog was closed while loading: asks whether to stop; stopping goes through
     * {@link #removeExplicit()}, otherwise the file keeps loading in the background.
     */
    public void onDownloaderProgressDialogClose(DownloadModel model) {
        if (model == null || model.status == 5 || !model.equals(mCurrent)) {
            return;
        }
        Activity activity = AppManager.getAppManager().currentActivity();
        if (AppUtil.isValidActivity(activity)) {
            DialogUtils.showCancelDownloaderDialog(activity, model.getSizeStr());
        }
    }

    /**
     * Stops the download the user asked for, forgets its progress and deletes the partial file;
     * queued ones the user asked for are dropped too.
     */
    public void removeExplicit() {
        if (mCurrent != null && mCurrent.explicit) {
            mCurrent = null;
            controller().remove();
        }
        for (int i = mQueue.size() - 1; i >= 0; i--) {
            if (mQueue.get(i).explicit) {
                mQueue.remove(i);
            }
        }
        startNext();
    }

    /**
     * Called on network changes and by the hall's timer: on Wi-Fi the queue goes on, off Wi-Fi a
     * silent download is paused (it resumes from its byte offset later).
     */
    public void onInternetChange() {
        boolean wifi = NetworkUtils.isWifiConnected(MyApp.mContext);
        if (mCurrent != null && !mCurrent.explicit && !wifi) {
            pauseCurrent();
        } else if (mCurrent == null) {
            startNext();
        }
    }

    /**
     * Downloads an app update for UpdateApkService, before anything else; the service reports the
     * end through {@link #onCompleted()}.
     */
    public void update(String url, String name, Loader.CallBack<DownloadModel> callBack) {
        if (mUpdating) {
            L.w(TAG, "update already loading");
            return;
        }
        pauseCurrent();
        mUpdating = true;
        DownloadModel model = new DownloadModel(url, TextUtils.isEmpty(name) ? fileName(url) : name,
                ConstantUtil.DOWNLOADER_FROM_UPDATE, ConstantUtil.DOWNLOADER_PRIORITY_FRONT);
        controller().download(model, callBack);
    }

    /** The update download has ended; the queue goes on. */
    public void onCompleted() {
        mUpdating = false;
        startNext();
    }

    /** Stops everything and empties the queue (logout, home screen closed). */
    public void release() {
        mQueue.clear();
        mCurrent = null;
        mUpdating = false;
        if (mController != null) {
            mController.release();
        }
    }

    /** Stops the current download where it is and puts it back in the queue. */
    private void pauseCurrent() {
        if (mCurrent != null) {
            DownloadModel paused = mCurrent;
            mCurrent = null;
            // Queued first: the pause's stop mark (3) must stay, or the loader reports the stop as a failure.
            enqueue(paused);
            controller().pause();
        }
    }

    private void enqueue(DownloadModel model) {
        if (mQueue.contains(model)) {
            return;
        }
        model.status = 1;
        int i = 0;
        while (i < mQueue.size() && mQueue.get(i).priority >= model.priority) {
            i++;
        }
        mQueue.add(i, model);
    }

    private void startNext() {
        if (mUpdating || mCurrent != null || mQueue.isEmpty()) {
            return;
        }
        DownloadModel next = mQueue.get(0);
        if (!next.explicit && !NetworkUtils.isWifiConnected(MyApp.mContext)) {
            return;
        }
        mQueue.remove(0);
        start(next);
    }

    private void start(DownloadModel model) {
        L.i(TAG, "start ", model);
        mCurrent = model;
        controller().download(model, new Loader.CallBack<DownloadModel>() {
            @Override
            public void onStart(DownloadModel entry) {
                post(entry);
            }

            @Override
            public void onProgress(DownloadModel entry, long index, long max) {
                post(entry);
            }

            @Override
            public void onPause(DownloadModel entry) {
                // A pause only moves the download back in the queue; its dialog stays.
            }

            @Override
            public void onCancel(DownloadModel entry) {
            }

            @Override
            public void onRemoved(DownloadModel entry) {
                new File(AppUtil.getDownloadsFile(), entry.name).delete();
                post(entry);
            }

            @Override
            public void onCompleted(DownloadModel entry) {
                post(entry);
                if (entry.equals(mCurrent)) {
                    mCurrent = null;
                }
                if (entry.explicit) {
                    onExplicitDone(entry);
                }
                startNext();
            }

            @Override
            public void onError(DownloadModel entry, String errorMsg) {
                L.e(TAG, "download failed ", entry, errorMsg);
                post(entry);
                if (entry.equals(mCurrent)) {
                    mCurrent = null;
                }
                if (entry.explicit) {
                    ToastUtils.showToast(MyApp.mContext, "下载失败，请稍后再试");
                }
                startNext();
            }
        });
    }

    private void post(DownloadModel entry) {
        if (entry.explicit) {
            EventBus.getDefault().post(entry);
        }
    }

    /** A file the user asked for is ready: an app is installed, another file is named. */
    private void onExplicitDone(DownloadModel model) {
        File file = new File(AppUtil.getDownloadsFile(), model.name);
        if (file.getName().endsWith(".apk")) {
            ApkUtils.install(MyApp.mContext, file);
        } else {
            ToastUtils.showToast(MyApp.mContext, "已下载到 " + file.getAbsolutePath());
        }
    }
}
