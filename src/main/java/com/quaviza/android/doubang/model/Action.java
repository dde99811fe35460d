package com.quaviza.android.doubang.model;

/**
 * An EventBus message: which action happened and an optional text.
 */
public class Action {
    private String action;
    private String message;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
