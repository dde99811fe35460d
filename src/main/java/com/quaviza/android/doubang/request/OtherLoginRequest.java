/*
 * Holds nine strings that cover two kinds of data: the outside account (uId, source, sourceNum,
 * nickName, portrait) and local login data (userName, password, checkCode, phoneType). The class
 * enforces none of them, so which fields must be filled depends on the operation the caller
 * performs. Unset fields stay null.
 */
package com.quaviza.android.doubang.request;

/**
 * Logs in, registers or binds with a QQ or WeChat account.
 */
public class OtherLoginRequest {
    /**
     * The accessors keep this field's lower-case u in their names, getuId and setuId, so renaming
     * the field means renaming both by hand.
     */
    private String uId;
    private String source;
    private String sourceNum;
    private String userName;
    private String password;
    /**
     * Carried as given; the class does no format or length check on it.
     */
    private String checkCode;
    private String nickName;
    private String portrait;
    /**
     * Same phone type field as in LoginRequest and PhoneLoginRequest, set independently here.
     */
    private String phoneType;

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceNum() {
        return sourceNum;
    }

    public void setSourceNum(String sourceNum) {
        this.sourceNum = sourceNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }
}
