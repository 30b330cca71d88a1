package com.dalsalia.protostar.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Key-value storage of the H5 pages, in the database {@value #DB_NAME}. Keys and values are
 * bound as parameters, never put into the SQL text.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "h5_storage.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "h5_storage";

    public SQLiteHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored value, or null when the key is not stored. */
    public String get(String key) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM " + TABLE + " WHERE key = ?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void remove(String key) {
        getWritableDatabase().delete(TABLE, "key = ?", new String[]{key});
    }

    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
