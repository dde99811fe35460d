/*
 * Plain holder for one region entry; nothing checks the values, and the setters can replace any of
 * them later.
 */
package com.quaviza.android.doubang.model;

/**
 * A province or city of the region lists, with its parent.
 */
public class City {
    private String id;
    private String name;
    private String parentId;

    /**
     * The only constructor takes all three values, so each City starts with its parent id given,
     * which may be null.
     */
    public City(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
