/*
 * Event type carrying one string in its public msg field, set once.
 */
package com.quaviza.android.doubang.event;

public class GroupRefreshEvent {
    private static final String TAG = "AsyncEvent";
    public String  msg;     
    public GroupRefreshEvent(String string) {
        msg = string;
    }
}
