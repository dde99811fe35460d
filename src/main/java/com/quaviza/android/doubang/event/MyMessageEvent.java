/*
 * Event pairing a type string with a text string, both public.
 */
package com.quaviza.android.doubang.event;

public class MyMessageEvent {
	public String   type;
    public String   text;

    public MyMessageEvent(String type, String text) {
        this.type = type;
        this.text = text;
    }
}
