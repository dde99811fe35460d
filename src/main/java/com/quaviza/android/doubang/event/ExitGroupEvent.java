/*
 * Wraps one string message in a public field as an event.
 */
package com.quaviza.android.doubang.event;

public class ExitGroupEvent {
    private static final String TAG = "ExitGroupEvent";
    public String  msg;     
    public ExitGroupEvent(String string) {
        msg = string;
    }
}
