/*
 * Content provider that stores nothing and only logs each call: query, getType and insert return
 * null, while delete and update report zero rows.
 */
package com.dalsalia.daemon.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsalia.protostar.util.L;

/**
 * 同步账户所需的ContentProvider，各方法仅打印日志。
 *
 */
public class SyncContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        L.d(GenericAccountService.TAG, "onCreate");
        // true reports that the provider loaded successfully.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s, @Nullable String[] strings1, @Nullable String s1) {
        L.d(GenericAccountService.TAG, "query");
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        L.d(GenericAccountService.TAG, "getType");
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        L.d(GenericAccountService.TAG, "insert");
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        L.d(GenericAccountService.TAG, "delete");
        // Zero rows affected, because nothing is stored.
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        L.d(GenericAccountService.TAG, "update");
        return 0;
    }
}
