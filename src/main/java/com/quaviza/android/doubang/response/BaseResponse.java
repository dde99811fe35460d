/*
 * Holds the status code and message of a reply. Classes here such as CityVersionResponse and
 * FriendResponse extend it, while CircleResponse and CommentPageResponse do not.
 */
package com.quaviza.android.doubang.response;

/**
 * Status code and message that every server reply carries.
 */
public class BaseResponse {
    /**
     * A String, so status checks compare text, e.g. with equals, rather than numbers.
     */
    private String statusCode;
    private String message;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
