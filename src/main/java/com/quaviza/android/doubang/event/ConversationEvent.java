/*
 * Holds a single string message in a public field for event passing.
 */
package com.quaviza.android.doubang.event;

public class ConversationEvent {
    private static final String TAG = "AsyncEvent";
    public String  msg;
    
    public ConversationEvent(String string) {
        msg = string;
    }
}
