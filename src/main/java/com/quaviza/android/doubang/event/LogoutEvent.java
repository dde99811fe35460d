/*
 * Simple event holding one string message in a public field.
 */
package com.quaviza.android.doubang.event;

public class LogoutEvent {
    private static final String TAG = "AsyncEvent";
    public String  msg;     
    public LogoutEvent(String string) {
        msg = string;
    }
}
