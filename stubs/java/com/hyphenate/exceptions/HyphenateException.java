// Stand-in for the Hyphenate chat SDK: the checked exception of its blocking calls.
package com.hyphenate.exceptions;

/** A failed chat call, with an error code and a description. */
public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
