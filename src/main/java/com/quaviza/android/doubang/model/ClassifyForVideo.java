/*
 * Maps a cache record to the classify table; the category tree is kept as one JSON string that
 * callers parse after reading.
 */
package com.quaviza.android.doubang.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The category tree as JSON, cached in the local database.
 */
@Table(name = "classify")
public class ClassifyForVideo {
    /**
     * The database generates this id on save, so a new record leaves it unset (0) until then.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "classifyMessage")
    private String classifyMessage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassifyMessage() {
        return classifyMessage;
    }

    public void setClassifyMessage(String classifyMessage) {
        this.classifyMessage = classifyMessage;
    }
}
