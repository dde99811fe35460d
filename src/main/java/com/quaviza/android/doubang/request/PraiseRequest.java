/*
 * A request bean for a like action: the item id, a like flag, the acting user, the liked user and
 * a sign string, each with a plain getter and setter.
 */
package com.quaviza.android.doubang.request;

public class PraiseRequest {
    /**
     * id is a primitive int, so an unset id reads as 0, while the string fields read as null.
     */
    private int id;
    /**
     * isLaud is a string flag, so its accepted values are set by whoever builds the request.
     */
    private String isLaud;
    private String userId;
    private String laudUserId;
    private String sign;

    public String getLaudUserId() {
        return laudUserId;
    }

    public void setLaudUserId(String laudUserId) {
        this.laudUserId = laudUserId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsLaud() {
        return isLaud;
    }

    public void setIsLaud(String isLaud) {
        this.isLaud = isLaud;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
