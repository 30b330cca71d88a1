/*
 * Runs HTTP range downloads for a shared singleton and reports their lifecycle to the Controller
 * set by init. start issues the request on the RxJava io scheduler, and the response body is
 * written to a file in the downloads directory. The entry becomes current only inside writing,
 * once the response arrives. pause, cancel and remove mark that entry stopped and dispose the
 * oldest queued subscription, while completion and errors clear it themselves. The entry's status,
 * set under the entry's monitor, lets the writer loop tell a deliberate stop from a failure.
 */
package com.dalsalia.protostar.util.download.framework;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.L;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.Queue;

import okhttp3.ResponseBody;

public class Loader<T extends Entry> {
    private final String TAG = "Loader";
    private Controller<T> mController;
    /**
     * Subscriptions in the order they were made; each stop, completion or error takes only the
     * head, while release drains them all.
     */
    private Queue<Disposable> mDispQueue = new LinkedList<>();
    /**
     * The entry now being written, set in writing rather than start, so it stays null until the
     * first response arrives.
     */
    private T mEntry;

    private Loader() {
    }

    public static Loader getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Controller<T> controller) {
        mController = controller;
    }

    void pause() {
        L.i(TAG, "pause");
        stopDownloading();
        mController.onPause(mEntry);
    }

    T cancel() {
        L.i(TAG, "cancel:" + mEntry);
        T entry = mEntry;
        stopDownloading();
        if (mEntry == null) {
            L.e(TAG, "cancel:" + mEntry);
        } else {
            mController.onCancel(mEntry);
        }
        mEntry = null;
        return entry;
    }

    T remove() {
        L.i(TAG, "remove:" + mEntry);
        T entry = mEntry;
        stopDownloading();
        // Like cancel, remove notifies the controller only when an entry is active.
        if (mEntry != null) mController.onRemoved(mEntry);
        mEntry = null;
        return entry;
    }

    void release() {
        L.i(TAG, "release");
        if (mEntry != null) {
            // 3: stopped
            synchronized (mEntry) {
                mEntry.status = 3;
            }
        }
        mEntry = null;
        Disposable dispTemp = mDispQueue.poll();
        while (dispTemp != null) {
            if (!dispTemp.isDisposed()) {
                dispTemp.dispose();
            }
            dispTemp = mDispQueue.poll();
        }
    }


    void start(@NonNull T entry, long range) {
        L.i(TAG, "start entry:" + entry.toString() + " range:" + range);
        File file = new File(AppUtil.getDownloadsFile(), entry.name);
        // With an existing file the header is closed at its current length, e.g. offset 1000 and a
        // 5000-byte file send bytes=1000-5000; otherwise the range is open-ended, as in
        // bytes=1000-.
        String rangeEnd = file.exists() ? "-" + file.length() : "-";
        RetrofitManager.getInstance().getBindipService().download("bytes=" + range + rangeEnd, entry.url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDispQueue.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        L.i(TAG, "loading:" + Thread.currentThread().getName());
                        // A class-level lock, so overlapping responses are written one after
                        // another rather than at once.
                        synchronized (Loader.class) {
                            L.i(TAG, "loading synchronized:" + Thread.currentThread().getName());
                            writing(responseBody, entry, range, file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        L.i(TAG, "onError request");
                        Loader.this.onError(e, entry);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void writing(ResponseBody responseBody, @NonNull T entry, long range, File file) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        RandomAccessFile randomAccessFile = null;
        int progress = 0;

        mEntry = entry;
        // 2: downloading
        mEntry.status = 2;
        mController.onStart(mEntry);
        try {
            long total = responseBody.contentLength();
            is = responseBody.byteStream();
            randomAccessFile = new RandomAccessFile(file, "rwd");
            // A fresh download preallocates the file to the content length, or empties it when the
            // length is unknown. File length is the denominator for progress below.
            if (range == 0) {
                randomAccessFile.setLength(total < 0 ? 0 : total);
            }
            // Writing resumes at the saved offset; on a fresh download that offset is 0.
            randomAccessFile.seek(range);

            while ((len = is.read(buf)) != -1) {
                randomAccessFile.write(buf, 0, len);
                range += len;
                // Percentage against the file length, e.g. 512 bytes written of a 2048-byte file
                // gives 25; a progress event fires only when this whole-number value changes.
                int p = (int) (range * 100 / randomAccessFile.length());
                if (p >= 0 && p != progress) {
                    // Bytes still buffered after a stop save no offset: a removal has dropped it.
                    synchronized (entry) {
                        if (entry.status == 3) throw new java.io.InterruptedIOException("stopped");
                        entry.progress = p;
                        mController.onProgress(entry, range, randomAccessFile.length());
                    }
                }
                progress = p;
            }
            // Reached only when the stream ends without an exception.
            onCompleted();
        } catch (Exception e) {
            // 3: stopped on purpose, not an error
            if (entry.status != 3) {
                Loader.this.onError(e, entry);
            }
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onCompleted() {
        L.i(TAG, "onCompleted:" + mEntry);
        // Takes the head subscription off the queue without disposing it, since its stream has
        // already ended.
        mDispQueue.poll();
        // 5: completed
        mEntry.status = 5;
        mController.onCompleted(mEntry);
        mEntry = null;
    }

    private void onError(Throwable e, @NonNull T entry) {
        L.i(TAG, "onError");
        e.printStackTrace();
        // Serves both request failures from the observer and exceptions from writing; the current
        // entry is cleared before the callback, so a later cancel or remove reports nothing.
        mEntry = null;
        // 4: failed
        entry.status = 4;
        mController.onError(entry, e.toString());
        Disposable dispTemp = mDispQueue.poll();
        if (dispTemp != null && !dispTemp.isDisposed()) {
            dispTemp.dispose();
        }
    }

    private void stopDownloading() {
        // Taking the entry's monitor waits for any progress save in writing to finish, so once
        // this returns no further offset is saved for that entry.
        if (mEntry != null) {
            // 3: stopped (after any offset being saved, see writing)
            synchronized (mEntry) {
                mEntry.status = 3;
            }
        }
        Disposable dispTemp = mDispQueue.poll();
        if (dispTemp != null && !dispTemp.isDisposed()) {
            dispTemp.dispose();
        }
    }



    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, when the JVM initialises
     * this class.
     */
    private static class Holder {
        private static Loader INSTANCE = new Loader();
    }

    /**
     * Events the Loader raises on its worker thread; Controller implements it and re-posts each
     * one to a caller's implementation on the main thread.
     */
    public interface CallBack<T extends Entry> {
        void onStart(T entry);

        void onProgress(T entry, long index, long max);

        void onPause(T entry);

        void onCancel(T entry);

        void onRemoved(T entry);

        void onCompleted(T entry);

        void onError(T entry, String errorMsg);
    }

}
