/*
 * Keeps the search history in the local xUtils database as one SearchDataEntity row per string and
 * reads it back as a list of strings. saveHistory replaces the stored rows instead of appending to
 * them.
 */
package com.quaviza.android.doubang.dataprovider;

import android.content.Context;

import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.model.SearchDataEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 功能描述：搜索功能
 */

public class SearchProvider {

    private QuaviZaApplication mQuaviZaApplication;
    private Context mContext;
    private String mDbName = "searchHistory";

    public SearchProvider(Context context) {
        mContext = context;
        mQuaviZaApplication = new QuaviZaApplication();
    }

    /**
     * Clears the table first, then saves each string in list order. A failed delete is only
     * logged, so saving goes on over the old rows, and a failed save skips just that string. An
     * empty list leaves the table empty.
     */
    public void saveHistory(ArrayList<String> strs) {
        DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
        try {
            db.delete(SearchDataEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < strs.size(); i++) {
            SearchDataEntity mSearchDataEntity = new SearchDataEntity();
            mSearchDataEntity.setText(strs.get(i));
            try {
                db.save(mSearchDataEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty list when the query throws or yields null; otherwise returns the texts in
     * the order findAll gives them.
     */
    public ArrayList<String> getHistory() {
        ArrayList<String> values = new ArrayList<>();
        DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
        List<SearchDataEntity> list = new ArrayList<>();
        try {
            list = db.findAll(SearchDataEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                values.add(list.get(i).getText());
            }
        }
        return values;
    }

}
