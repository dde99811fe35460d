/*
 * Event object holding one public string message, set at construction.
 */
package com.quaviza.android.doubang.event;

public class AddressEvent {
    private static final String TAG = "AsyncEvent";
    public String  msg;
    
    public AddressEvent(String string) {
        msg = string;
    }
}
