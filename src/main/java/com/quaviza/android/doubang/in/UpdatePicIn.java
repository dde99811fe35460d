/*
 * A two-way callback: success receives a result string and error receives an error string.
 */
package com.quaviza.android.doubang.in;

public interface UpdatePicIn {

    void success(String result);

    void error(String error);
}
