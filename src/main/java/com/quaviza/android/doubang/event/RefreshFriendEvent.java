/*
 * Holds one string message in a public field for use as an event.
 */
package com.quaviza.android.doubang.event;

public class RefreshFriendEvent {
    private static final String TAG = "AsyncEvent";
    public String  msg;     
    public RefreshFriendEvent(String string) {
        msg = string;
    }
}
