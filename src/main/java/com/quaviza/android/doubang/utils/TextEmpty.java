package com.quaviza.android.doubang.utils;

/**
 * Makes server strings safe to show: a missing value (null, or "null" once concatenated) becomes "".
 */
public class TextEmpty {

    public static String isEmpty(String text) {
        return text == null || text.equals("null") ? "" : text;
    }
}
