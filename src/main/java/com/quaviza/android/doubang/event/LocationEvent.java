/*
 * Event carrying a single string message, stored by the constructor.
 */
package com.quaviza.android.doubang.event;

public class LocationEvent {
    private static final String TAG = "AsyncEvent";
    public String  msg;
    
    public LocationEvent(String string) {
        msg = string;
    }
}
