/*
 * Persists download state in two SharedPreferences files. One is keyed by URL and holds the byte
 * offset reached by an unfinished download. The other is keyed by URL and holds a finished entry
 * as fastjson JSON, together with the MD5 of its file. saveFinished moves a URL from the first
 * store to the second, and verify later checks the second store against the file on disk.
 */
package com.dalsalia.protostar.util.download.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.MD5Utile;

import java.io.File;

class DataHelper {
    private final String TAG = "DataHelper";
    private final String DOWNLOADING = "down_d";
    private final String FINISHED = "down_f";

    DataHelper() {
    }

    long getRange(String url) {
        return loadingRange(url);
    }

    void saveRange(String url,long range) {
        loadingSave(url, range);
    }

    void remove(String url) {
        loadingRemove(url);
    }

    void saveFinished(Entry entry) {
        L.i(TAG,"saveFinished");
        // The offset is cleared first, so even when the file turns out to be missing below, the
        // URL no longer resumes.
        remove(entry.url);
        File file = new File(AppUtil.getDownloadsFile(), entry.name);
        if (!file.exists()) {
            L.e(TAG,"saveFinished !file.exists()");
            return;
        }

        // This MD5 is the fingerprint verify compares against; when there is no file, nothing is
        // saved and verify later returns false.
        entry.md5 = MD5Utile.getFileMD5(file);
        finishedSave(entry);
    }

    boolean verify(String url) {
        L.i(TAG,"verify url:" + url);
        String entryJson = finishedRestore(url);
        if (TextUtils.isEmpty(entryJson)) {
            L.e(TAG,"verify TextUtils.isEmpty(json)");
            return false;
        }

        L.i(TAG,"verify:" + entryJson);
        Entry entry = JSONObject.parseObject(entryJson, Entry.class);
        if (entry == null) {
            L.e(TAG,"verify entry==null");
            return false;
        }
        File file = new File(AppUtil.getDownloadsFile(), entry.name);
        // True only if the file named in the stored JSON still exists under the downloads
        // directory and its current MD5 equals the one recorded at completion, so a changed or
        // deleted file counts as not downloaded.
        return file.exists() && TextUtils.equals(MD5Utile.getFileMD5(file), entry.md5);
    }

    private boolean loadingSave(String url,long range) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(DOWNLOADING, Context.MODE_PRIVATE);
        // commit writes synchronously and reports success; offsets arrive here from the download
        // thread through onProgress.
        return sp.edit().putLong(url,range).commit();
    }

    private long loadingRange(String url) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(DOWNLOADING, Context.MODE_PRIVATE);
        return sp.getLong(url, 0L);
    }

    private boolean loadingRemove(String url) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(DOWNLOADING, Context.MODE_PRIVATE);
        return sp.edit().remove(url).commit();
    }

    private boolean finishedSave(Entry entry) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(FINISHED, Context.MODE_PRIVATE);
        String entryJson = JSONObject.toJSONString(entry);
        return sp.edit().putString(entry.url, entryJson).commit();
    }

    private String finishedRestore(String url) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(FINISHED, Context.MODE_PRIVATE);
        return sp.getString(url, null);
    }


}
