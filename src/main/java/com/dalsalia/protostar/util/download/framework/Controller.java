/*
 * Sits between callers and the shared Loader singleton. A download request reads the saved byte
 * offset from DataHelper, registers the caller's callback against the entry, and asks the Loader
 * to start from that offset. The Loader reports back through this class's CallBack methods on its
 * worker thread. Each of those methods updates DataHelper where needed and re-posts the event to
 * the registered callback, if any, on the main thread. Constructing a Controller re-points the
 * Loader's single controller at it, so the most recently constructed instance receives all events.
 */
package com.dalsalia.protostar.util.download.framework;

import android.os.Handler;
import android.os.Looper;

import com.dalsalia.protostar.util.L;

import java.util.HashMap;

public class Controller<T extends Entry> implements Loader.CallBack<T> {
    private final String TAG = "Controller";
    private Loader<T> mLoader;
    private DataHelper mHelper;
    /**
     * Maps each entry to the callback given for it, guarded by its own monitor because Loader
     * events arrive on background threads; only onRemoved and onError drop an entry's mapping, the
     * other events keep it.
     */
    private HashMap<T, Loader.CallBack<T>> mCallBackHashMap;
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());


    public Controller() {
        mLoader = Loader.getInstance();
        mLoader.init(this);
        mHelper = new DataHelper();
        mCallBackHashMap = new HashMap<>();
    }

    /**
     * 暂停
     */
    public void pause() {
        L.i(TAG, "pause");
        mLoader.pause();
    }

    /**
     * 取消
     */
    public T cancel() {
        L.i(TAG, "cancel");
        return mLoader.cancel();
    }

    /**
     * 移除
     */
    public T remove() {
        L.i(TAG, "remove");
        return mLoader.remove();
    }

    /**
     * 下载
     */
    public void download(T entry, Loader.CallBack<T> callBack) {
        L.i(TAG, "download");
        // Offset saved by earlier progress, or 0 when none is stored, so a URL seen for the first
        // time starts from the first byte.
        long range = mHelper.getRange(entry.url);
        L.i(TAG, "range = " + range);
        // Registered before start so the onStart event raised by the Loader can already find it.
        synchronized (mCallBackHashMap) {
            mCallBackHashMap.put(entry, callBack);
        }
        mLoader.start(entry, range);
    }

    /**
     * 判断资源是否下载
     */
    public boolean hadDownloaded(String url){
        L.i(TAG, "hadDownloaded");
        return mHelper.verify(url);
    }

    @Override
    public void onStart(T entry) {
        L.i(TAG, "onStart");
        Loader.CallBack<T> callBack = getCallBack(entry);
        if (callBack != null) {
            mMainThreadHandler.post(() -> callBack.onStart(entry));
        }
    }

    @Override
    public void onProgress(T entry, long index, long max) {
        L.i(TAG, "onProgress:" + entry.progress);
        // Persists the byte count written so far, so a later download of the same URL resumes from
        // here.
        mHelper.saveRange(entry.url, index);
        Loader.CallBack<T> callBack = getCallBack(entry);
        if (callBack != null) {
            mMainThreadHandler.post(() -> callBack.onProgress(entry, index, max));
        }
    }

    @Override
    public void onPause(T entry) {
        L.i(TAG, "onPause");
        Loader.CallBack<T> callBack = getCallBack(entry);
        if (callBack != null) {
            mMainThreadHandler.post(() -> callBack.onPause(entry));
        }
    }

    @Override
    public void onCancel(T entry) {
        L.i(TAG, "onCancel");
        Loader.CallBack<T> callBack = getCallBack(entry);
        if (callBack != null) {
            mMainThreadHandler.post(() -> callBack.onCancel(entry));
        }
    }

    @Override
    public void onCompleted(T entry) {
        L.i(TAG, "onCompleted");
        mHelper.saveFinished(entry);
        Loader.CallBack<T> callBack = getCallBack(entry);
        if (callBack != null) {
            mMainThreadHandler.post(() -> callBack.onCompleted(entry));
        }
    }

    @Override
    public void onRemoved(T entry) {
        L.i(TAG, "onRemoved");
        mHelper.remove(entry.url);
        Loader.CallBack<T> callBack = removeCallBack(entry);
        if (callBack != null) {
            mMainThreadHandler.post(() -> callBack.onRemoved(entry));
        }
    }

    @Override
    public void onError(T entry, String errorMsg) {
        L.e(TAG, "onError:" + errorMsg);
        Loader.CallBack<T> callBack = removeCallBack(entry);
        if (callBack != null) {
            mMainThreadHandler.post(() -> callBack.onError(entry, errorMsg));
        }
    }


    private Loader.CallBack<T> getCallBack(T entry) {
        synchronized (mCallBackHashMap) {
            return mCallBackHashMap.get(entry);
        }
    }

    private Loader.CallBack<T> removeCallBack(T entry) {
        synchronized (mCallBackHashMap) {
            return mCallBackHashMap.remove(entry);
        }
    }

    public void release() {
        L.i(TAG, "release");
        // A null token clears every pending post, so no queued event reaches a caller after
        // release.
        mMainThreadHandler.removeCallbacksAndMessages(null);
        mLoader.release();
    }
}
