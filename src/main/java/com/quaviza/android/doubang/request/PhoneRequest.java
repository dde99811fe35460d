/*
 * Holds three strings used to look up one entry: a code, its code type and a version. The class
 * only stores them; unset fields stay null.
 */
package com.quaviza.android.doubang.request;

/**
 * Asks for a dictionary entry, such as the service phone number.
 */
public class PhoneRequest {
    private String code;
    private String codeType;
    /**
     * A String, so any version number must be formatted by the caller before it is set.
     */
    private String version;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
