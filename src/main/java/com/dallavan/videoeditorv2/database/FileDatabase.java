/*
 * Records each file the editor saved in a single SQLite table, reached through one process-wide
 * helper. addFile inserts a row and returns its row id, or -1 when the insert fails, as
 * SQLiteDatabase.insert does. getFileNames reads back the names of one type, oldest first.
 */
package com.dallavan.videoeditorv2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The files the editor saved; type 0 is a video, 2 a GIF. */
public class FileDatabase extends SQLiteOpenHelper {
    /**
     * The singleton is built from the application context, so it never holds on to an activity.
     */
    private static FileDatabase instance;

    private FileDatabase(Context context) {
        super(context, "files.db", null, 1);
    }

    /**
     * Synchronized so that two threads arriving on first use can't create two helpers over the
     * same file.
     */
    public static synchronized FileDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new FileDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when files.db doesn't exist yet. Changing these columns needs a higher
        // version in the constructor, since onCreate won't run again on an existing file.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT, duration INTEGER,"
                + " size TEXT, type INTEGER, resolution TEXT, tags TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long addFile(String name, String path, long duration, String size, int type, String resolution, String tags) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        values.put("duration", duration);
        values.put("size", size);
        values.put("type", type);
        values.put("resolution", resolution);
        values.put("tags", tags);
        return getWritableDatabase().insert("files", null, values);
    }

    public List<String> getFileNames(int type) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("files", new String[]{"name"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
