/*
 * Maps each saved search to a row of the searchdata table through the xUtils annotations, with one
 * column for the key and one for the text.
 */
package com.quaviza.android.doubang.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A past search text, stored in the local database.
 */
@Table(name = "searchdata")
public class SearchDataEntity {
    /**
     * autoGen lets the database assign the key on insert; until then id stays 0.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "text")
    private String text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
