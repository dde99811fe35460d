/*
 * Collects the editable profile of one user: name, title, professional field, years of service,
 * profile text, sex, address and crop type, plus a list of MassifEntity items. Every scalar value
 * is a String, including the years of service, so numbers arrive already formatted. The class only
 * stores and returns values; nothing is validated, trimmed or defaulted.
 */
package com.quaviza.android.doubang.request;

import com.quaviza.android.doubang.model.MassifEntity;
import java.util.List;

/**
 * Updates the user's profile.
 */
public class MyMessageRequest {
    /**
     * Identifies whose profile this is; it is separate from userName, and setting one never
     * changes the other.
     */
    private String id;
    private String userName;
    private String title;
    private String professionalField;
    private String serviceYear;
    private String profile;
    private String sex;
    private String address;
    /**
     * A single crop type string, kept beside the fuller userCropList; the two are not kept in step
     * by this class.
     */
    private String cropType;
    private List<MassifEntity> userCropList;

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

    public String getServiceYear() {
        return serviceYear;
    }

    public void setServiceYear(String serviceYear) {
        this.serviceYear = serviceYear;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCropType() {
        return cropType;
    }

    public void setCropType(String cropType) {
        this.cropType = cropType;
    }

    public List<MassifEntity> getUserCropList() {
        return userCropList;
    }

    /**
     * Keeps the list reference it is given, not a copy, so later changes to that list by the
     * caller show up here.
     */
    public void setUserCropList(List<MassifEntity> userCropList) {
        this.userCropList = userCropList;
    }
}
