package com.quaviza.android.doubang.test;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Remembers, per local file, the id the upload server gave its unfinished upload, so that a
 * resumed upload names it again and the server answers with the position to go on from.
 */
public class UploadLogService {

    private final SQLiteOpenHelper helper;

    public UploadLogService(Context context) {
        helper = new SQLiteOpenHelper(context, "uploadlog.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS uploadlog (_id integer primary key autoincrement, uploadfilepath varchar(100), sourceid varchar(10))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The upload id bound to file, or null when it has none. */
    public synchronized String getBindId(File file) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("select sourceid from uploadlog where uploadfilepath=?",
                new String[]{file.getAbsolutePath()});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            helper.close();
        }
    }

    /** Binds the upload id the server gave to file. */
    public void save(String sourceid, File file) {
        execute("insert into uploadlog(uploadfilepath, sourceid) values(?,?)", file.getAbsolutePath(), sourceid);
    }

    /** Forgets file's upload id (its upload is complete). */
    public void delete(File file) {
        execute("delete from uploadlog where uploadfilepath=?", file.getAbsolutePath());
    }

    /** Forgets every upload id. */
    public void deleteAll() {
        execute("delete from uploadlog");
    }

    private synchronized void execute(String sql, Object... values) {
        try {
            helper.getWritableDatabase().execSQL(sql, values);
        } finally {
            helper.close();
        }
    }
}
