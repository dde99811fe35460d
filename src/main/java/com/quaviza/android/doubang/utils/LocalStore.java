package com.quaviza.android.doubang.utils;

import android.content.Context;

/**
 * Strings kept on the device across logins, e.g. the last user name.
 */
public class LocalStore {
    private static final String FILE_NAME = "local_store";

    /** The stored value, or "" when none is stored. */
    public static String getItem(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setItem(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
