/*
 * Event object that just stores the given string in its public msg.
 */
package com.quaviza.android.doubang.event;

public class RelieveOtherNumberEvent {
    private static final String TAG = "AsyncEvent";
    public String  msg;
    
    public RelieveOtherNumberEvent(String string) {
        msg = string;
    }
}
