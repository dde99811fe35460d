/*
 * Serves both as a Serializable bean and as an xUtils table mapping. The fields marked @Column
 * become columns of the userinfo table, keyed by the String id, while userCropList and check have
 * no annotation and live only in memory. Every accessor simply reads or writes its field with no
 * validation.
 */
package com.quaviza.android.doubang.model;

import java.io.Serializable;
import java.util.List;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A user's profile as the server sends it; also cached in the local database for chat names and
 * avatars.
 */
@Table(name = "userinfo")
public class UserInfo implements Serializable {
    /**
     * id is the primary key of the table, so two objects with the same id describe the same row.
     */
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "userName")
    private String userName;
    @Column(name = "userType")
    private String userType;
    @Column(name = "portrait")
    private String portrait;
    @Column(name = "phone")
    private String phone;
    @Column(name = "address")
    private String address;
    /**
     * point, serviceYear and cropArea are stored as Strings with no parsing, so any arithmetic on
     * them is up to the caller.
     */
    @Column(name = "point")
    private String point;
    @Column(name = "title")
    private String title;
    @Column(name = "professionalField")
    private String professionalField;
    @Column(name = "serviceYear")
    private String serviceYear;
    @Column(name = "profile")
    private String profile;
    @Column(name = "cropType")
    private String cropType;
    @Column(name = "cropArea")
    private String cropArea;
    /**
     * ifFriend is a String, not a boolean; it holds whatever text the setter or the database
     * supplies.
     */
    @Column(name = "ifFriend")
    private String ifFriend;
    private List<MassifEntity> userCropList;
    private boolean check;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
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

    public String getCropType() {
        return cropType;
    }

    public void setCropType(String cropType) {
        this.cropType = cropType;
    }

    public String getCropArea() {
        return cropArea;
    }

    public void setCropArea(String cropArea) {
        this.cropArea = cropArea;
    }

    public String getIfFriend() {
        return ifFriend;
    }

    public void setIfFriend(String ifFriend) {
        this.ifFriend = ifFriend;
    }

    public List<MassifEntity> getUserCropList() {
        return userCropList;
    }

    public void setUserCropList(List<MassifEntity> userCropList) {
        this.userCropList = userCropList;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
