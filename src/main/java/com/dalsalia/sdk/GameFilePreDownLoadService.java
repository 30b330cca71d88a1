/*
 * Runs as a started service with one worker thread, which fetches the kv config, parses it with
 * Gson and downloads each listed URL in order through download. The static sRunning field is set
 * in onCreate and cleared in onDestroy, which lets stopService reach the live instance. onDestroy
 * also sets the volatile mStopped flag, which the worker checks before each file and after each
 * read chunk. A failed file is logged and skipped, so one bad URL does not end the list.
 */
package com.dalsalia.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.net.bean.Result;
import com.dalsalia.protostar.net.rx.Rx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the game files named by the server's kv config "gameFilePreDownload"
 * ({"files": [{"url": ..., "name": ...}]}) into files/gamefiles/ while the device is online, so a
 * game starts without waiting. Files already there are skipped; a file is written under a
 * temporary name and renamed when complete. The service stops itself when the list is done, and
 * {@link #stopService()} ends it between two files.
 */
public class GameFilePreDownLoadService extends Service {
    private static final String TAG = "GameFilePreDownLoad";
    public static final String KV_KEY = "gameFilePreDownload";
    public static final String DIR_NAME = "gamefiles";

    /**
     * Holds the instance between onCreate and onDestroy, or null otherwise; onDestroy clears it
     * only while it still points to itself, so another instance's teardown cannot erase a newer
     * one.
     */
    private static GameFilePreDownLoadService sRunning;

    /**
     * Volatile because onDestroy sets it on the main thread while the worker thread reads it.
     */
    private volatile boolean mStopped;
    private Thread mWorker;

    static class PreDownloadCfg {
        List<GameFile> files;
    }

    static class GameFile {
        String url;
        String name;
    }

    public static void startService(Context context) {
        try {
            context.startService(new Intent(context, GameFilePreDownLoadService.class));
        } catch (IllegalStateException e) {
            // A background app may not start services (API 26+); the next start from the foreground does it.
            Log.w(TAG, "not started: " + e.getMessage());
        }
    }

    public static void stopService() {
        GameFilePreDownLoadService service = sRunning;
        if (service != null) {
            service.stopSelf();
        }
    }

    public static File getGameFileDir(Context context) {
        return new File(context.getFilesDir(), DIR_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start while a download is running only returns; a finished thread is
        // replaced, so a later start fetches the list again.
        if (mWorker == null || !mWorker.isAlive()) {
            mWorker = new Thread(this::downloadAll, TAG);
            mWorker.start();
        }
        // If the process is killed the system does not restart the service; the next startService
        // call begins again, and files already complete are skipped.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mStopped = true;
        if (sRunning == this) {
            sRunning = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void downloadAll() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("key", KV_KEY);
            // blockingFirst waits on the worker thread for the first result; a failed request
            // surfaces as an exception caught by the outer handler.
            Result<KvBean.DataBean> result = Rx.domain().getKv(params).blockingFirst();
            // A nonzero errCode or missing data leaves cfg null, which skips the download loop.
            PreDownloadCfg cfg = result.getErrCode() == 0 && result.getData() != null
                    ? new Gson().fromJson(result.getData().val, PreDownloadCfg.class) : null;
            if (cfg != null && cfg.files != null) {
                OkHttpClient client = new OkHttpClient();
                File dir = getGameFileDir(this);
                for (GameFile file : cfg.files) {
                    if (mStopped) {
                        break;
                    }
                    if (file == null || TextUtils.isEmpty(file.url)) {
                        continue;
                    }
                    String name = TextUtils.isEmpty(file.name) ? lastSegment(file.url) : file.name;
                    try {
                        download(client, file.url, new File(dir, name));
                    } catch (IOException | IllegalArgumentException e) {
                        Log.w(TAG, "download failed " + file.url + ": " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "no pre-download list: " + e.getMessage());
        }
        // After a stop the service is already being destroyed, so stopSelf is called only when the
        // list ran out on its own.
        if (!mStopped) {
            stopSelf();
        }
    }

    private void download(OkHttpClient client, String url, File target) throws IOException {
        // An existing target counts as complete, because this class only ever creates it by
        // renaming a fully written .part file.
        if (target.exists()) {
            return;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Writing under the .part name keeps a half-written file from passing the exists check;
        // FileOutputStream overwrites a leftover .part on the next attempt.
        File part = new File(target.getPath() + ".part");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checking the flag after every 16 KB chunk ends a large download soon after a
                    // stop; the thrown IOException deletes the partial file below.
                    if (mStopped) {
                        throw new IOException("stopped");
                    }
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("cannot rename " + part);
        }
        Log.d(TAG, "downloaded " + target.getName());
    }

    /** The file name in a URL's path. */
    private static String lastSegment(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        // A URL without a path segment falls back to its hashCode, so the same URL string always
        // maps to the same numeric name.
        return TextUtils.isEmpty(path) ? String.valueOf(url.hashCode()) : path;
    }
}
