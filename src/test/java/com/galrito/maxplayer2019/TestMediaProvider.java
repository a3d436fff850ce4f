/*
 * Keeps the rows in an in-memory SQLite table created in onCreate, so the app's selections and
 * sort orders run as real SQL. Tests seed rows with addVideo, which may also write the file on
 * disk, and check how many rows remain with count; query and delete pass straight to the table,
 * while insert, update and getType do nothing.
 */
package com.galrito.maxplayer2019;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The host's MediaStore for tests: one table of videos, queried and deleted by the app's own SQL. */
public class TestMediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider starts empty and nothing
        // outlives it.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, duration INTEGER, date_added INTEGER)");
        return true;
    }

    /** Adds a video row; a positive size also writes its file, a negative one leaves the file missing. */
    File addVideo(File dir, String name, long dateAdded, int size) throws IOException {
        File file = new File(dir, name);
        // A size of zero still creates an empty file; only a negative size skips it, leaving _data
        // pointing at no file.
        if (size >= 0) {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[size]);
            }
        }
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("_data", file.getAbsolutePath());
        // Every row gets a 60000 ms duration; _id is left unset so SQLite assigns it.
        values.put("duration", 60000);
        values.put("date_added", dateAdded);
        db.insert("media", null, values);
        return file;
    }

    int count() {
        return (int) android.database.DatabaseUtils.queryNumEntries(db, "media");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("media", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("media", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
