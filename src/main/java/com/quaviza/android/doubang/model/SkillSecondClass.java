/*
 * Pairs a numeric id with a display name through plain accessors; an unset id reads 0 and an unset
 * name reads null.
 */
package com.quaviza.android.doubang.model;

/**
 * A second-level category of the category picker.
 */
public class SkillSecondClass {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
