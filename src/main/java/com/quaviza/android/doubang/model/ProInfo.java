/*
 * Plain holder for the expert behind a video: id, names and portrait are Strings, and userType,
 * title and professionalField are kept as free text with no checks.
 */
package com.quaviza.android.doubang.model;

/**
 * The expert who published a video.
 */
public class ProInfo {
    private String id;
    private String userName;
    /**
     * userType is a String, so tests on it compare text; its values are not defined here.
     */
    private String userType;
    /**
     * portrait holds whatever image reference the setter receives; no format is checked.
     */
    private String portrait;
    private String title;
    private String professionalField;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProfessionalField() {
        return professionalField;
    }

    public void setProfessionalField(String professionalField) {
        this.professionalField = professionalField;
    }
}
