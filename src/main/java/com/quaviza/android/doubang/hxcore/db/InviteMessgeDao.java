package com.quaviza.android.doubang.hxcore.db;

import android.content.Context;

import com.quaviza.android.doubang.QuaviZaApplication;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The friend invitations kept in the app's database (table new_friends_msgs, one row per
 * invitation, by the inviting user's name).
 */
public class InviteMessgeDao {

    private static final String TABLE_NAME = "new_friends_msgs";
    private static final String COLUMN_NAME_FROM = "username";

    public InviteMessgeDao(Context context) {
    }

    /** Deletes the invitations from the given user (e.g. once that friend is deleted). */
    public void deleteMessage(String from) {
        try {
            DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
            db.execNonQuery("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NAME_FROM + " TEXT)");
            db.getDatabase().delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
