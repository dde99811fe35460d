/*
 * String event; ActivityFragment reads empty as rebuild and deleteAll as empty view.
 */
package com.quaviza.android.doubang.event;

public class IsGuanliEvent {
    private static final String TAG = "AsyncEvent";
    public String  msg;     
    public IsGuanliEvent(String string) {
        msg = string;
    }
}
