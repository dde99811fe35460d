package com.quaviza.android.doubang.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.model.City;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the region table that the service page downloads into the app's database (CityEntity,
 * table "cityinfo": provinces under parentId "0", their cities, and each city's districts) as
 * City rows: id, name and parentId. Until the first download the table is absent and reads
 * find nothing.
 */
public class CityDbUtils {
    /** The region table with its columns under City's names. */
    private static final String CITIES = "(SELECT regionId AS id, regionName AS name, parentId FROM cityinfo)";

    /** The screen that reads the regions. */
    public CityDbUtils(Context context) {
    }

    /**
     * This app's database: the one the region list is saved in. packageName is not used.
     */
    public SQLiteDatabase DBManager(String packageName) {
        return x.getDb(QuaviZaApplication.getDaoConfig()).getDatabase();
    }

    /**
     * The regions matching selection (e.g. "parentId=?" with its args), each read from the given
     * columns in the order id, name, parentId.
     */
    public List<City> query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs) {
        List<City> cities = new ArrayList<City>();
        Cursor exists = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{"cityinfo"});
        boolean downloaded = exists.moveToFirst();
        exists.close();
        if (!downloaded) {
            return cities;
        }
        Cursor cursor = db.query(CITIES, columns, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            cities.add(new City(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return cities;
    }

    /**
     * The first region matching selection, or null when none does.
     */
    public City queryCity(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs) {
        List<City> cities = query(db, columns, selection, selectionArgs);
        return cities.isEmpty() ? null : cities.get(0);
    }
}
