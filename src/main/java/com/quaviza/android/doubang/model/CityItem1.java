package com.quaviza.android.doubang.model;

/**
 * A city of the city picker: its full name and short name.
 */
public class CityItem1 {
    private String fullName;
    private String nickName;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
