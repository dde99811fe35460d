// Stand-in for the Hyphenate chat SDK: the body of a text message.
package com.hyphenate.chat;

/** The text of a message. */
public class EMTextMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
