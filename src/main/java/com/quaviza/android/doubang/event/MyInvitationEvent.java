/*
 * Carries one string message as the payload of an event object.
 */
package com.quaviza.android.doubang.event;

public class MyInvitationEvent {
    private static final String TAG = "AsyncEvent";
    public String  msg;
    
    public MyInvitationEvent(String string) {
        msg = string;
    }
}
