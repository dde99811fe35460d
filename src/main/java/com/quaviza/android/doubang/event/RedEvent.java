/*
 * Event with one public string message supplied to the constructor.
 */
package com.quaviza.android.doubang.event;

public class RedEvent {
    private static final String TAG = "AsyncEvent";
    public String  msg;
    
    public RedEvent(String string) {
        msg = string;
    }
}
