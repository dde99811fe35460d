/*
 * A request bean that carries only a codeType string to pick which agreement text is requested.
 */
package com.quaviza.android.doubang.request;

public class UserAgreementRequest {
    private String codeType;

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }
}
