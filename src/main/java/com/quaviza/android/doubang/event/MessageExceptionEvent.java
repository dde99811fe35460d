/*
 * Event object whose only data is a public string message set on construction.
 */
package com.quaviza.android.doubang.event;

public class MessageExceptionEvent {
    private static final String TAG = "AsyncEvent";
    public String  msg;
    
    public MessageExceptionEvent(String string) {
        msg = string;
    }
}
