package com.dalsalia.protostar.util.download.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.ConstantUtil;
import com.dalsalia.protostar.util.download.DownloadModel;
import com.dalsalia.protostar.util.download.Downloader;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The download framework as the app's queue ({@link Downloader}) drives it, against the server
 * stand-in's /download/ files: a silent download paused off Wi-Fi resumes from its byte offset, and
 * the user's cancel removes a download whether or not bytes are already flowing.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
    private static final int SIZE = 32 * 1024;
    private static AppServer server;
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private Application app;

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
        // Errors that reach no subscriber (the app only logs them) fail the test.
        RxJavaPlugins.setErrorHandler(crashes::add);
        wifi(true);
    }

    @After
    public void tearDown() {
        Downloader.getInstance().release();
        RxJavaPlugins.reset();
    }

    private void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void await(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !cond.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The resume offsets and the finished entries the framework keeps per url. */
    private SharedPreferences offsets() {
        return app.getSharedPreferences("down_d", Context.MODE_PRIVATE);
    }

    private boolean finished(String url) {
        return app.getSharedPreferences("down_f", Context.MODE_PRIVATE).contains(url);
    }

    private static File file(String url) {
        return new File(AppUtil.getDownloadsFile(), Downloader.fileName(url));
    }

    private static byte[] served(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    @Test
    public void aSilentDownloadPausedOffWifiGoesOnFromItsOffsetBackOnWifi() throws Exception {
        String url = server.url() + "/download/walk.apk?size=" + SIZE;
        ModuleCfgItem item = new ModuleCfgItem();
        item.apkdownloadurl = url;
        Downloader.getInstance().initSilent(Collections.singletonList(item));
        await(() -> offsets().getLong(url, 0) > 0);

        // The hall's network check off Wi-Fi pauses it.
        wifi(false);
        Downloader.getInstance().onInternetChange();
        long offset = offsets().getLong(url, 0);
        assertTrue(offset < SIZE);
        assertFalse(finished(url));
        // Marks the bytes before the offset: going on must not load them again.
        byte[] mark = new byte[(int) offset];
        Arrays.fill(mark, (byte) 'X');
        try (RandomAccessFile raf = new RandomAccessFile(file(url), "rw")) {
            raf.write(mark);
        }

        wifi(true);
        Downloader.getInstance().onInternetChange();
        await(() -> finished(url));

        byte[] got = Files.readAllBytes(file(url).toPath());
        byte[] want = served(url);
        assertEquals(SIZE, got.length);
        assertArrayEquals(mark, Arrays.copyOf(got, (int) offset));
        assertArrayEquals(Arrays.copyOfRange(want, (int) offset, SIZE), Arrays.copyOfRange(got, (int) offset, SIZE));
        assertFalse(offsets().contains(url));
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void cancellingRemovesTheDownloadWithOrWithoutBytesFlowing() throws Exception {
        // The screen the cancel dialog opens on.
        Robolectric.buildActivity(Activity.class).setup();
        // Big enough to be still loading once the cancel dialog is up.
        String url = server.url() + "/download/game.apk?size=" + 8 * SIZE;
        // A web page's download: the user closes its progress and, bytes flowing, confirms the cancel.
        AppUtil.download(url);
        Downloader.getInstance().onDownloaderProgressDialogClose(new DownloadModel(url, Downloader.fileName(url), ConstantUtil.DOWNLOADER_FROM_WEB, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> offsets().getLong(url, 0) > 0);
        dialog.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(file(url).exists());
        assertFalse(offsets().contains(url));

        // Cancelled before the server answered: nothing loads, nothing breaks.
        String other = server.url() + "/download/other.apk?size=" + SIZE;
        AppUtil.download(other);
        Downloader.getInstance().removeExplicit();

        // Asked again, the removed file loads from its first byte.
        AppUtil.download(url);
        await(() -> finished(url));
        assertArrayEquals(served(url), Files.readAllBytes(file(url).toPath()));
        assertFalse(file(other).exists());
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void releasingDuringADownloadReportsNoFailure() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        String url = server.url() + "/download/left.apk?size=" + 8 * SIZE;
        AppUtil.download(url);
        await(() -> offsets().getLong(url, 0) > 0);
        // Logging out stops the download.
        Downloader.getInstance().release();
        // The loader writes under its class lock: once the lock is free the stopped download has ended.
        synchronized (Loader.class) {
        }
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowToast.showedToast("下载失败，请稍后再试"));
        assertFalse(finished(url));
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void cancellingTheNextDownloadKeepsTheFinishedOne() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        String url = server.url() + "/download/kept.zip?size=" + SIZE;
        AppUtil.download(url);
        await(() -> finished(url));
        // Lets the finished download settle.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();

        // The next one is cancelled before the server answered.
        String other = server.url() + "/download/next.zip?size=" + SIZE;
        AppUtil.download(other);
        Downloader.getInstance().removeExplicit();
        ShadowLooper.idleMainLooper();
        assertTrue(finished(url));
        assertTrue(file(url).exists());
        assertArrayEquals(served(url), Files.readAllBytes(file(url).toPath()));
        assertFalse(file(other).exists());
        assertEquals(Collections.emptyList(), crashes);
    }
}
