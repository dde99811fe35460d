/*
 * Static final build switches and a log tag; changing any of them needs a rebuild.
 */
package com.quaviza.android.doubang.utils;

public class AppEnv {
    // 是否开启调试模式
    public static final boolean DEBUG = true;
    public static final boolean UPDATEDEBUG = false;
    public static final String TAG = "MyLog";
    public static final boolean is136Server = false;
}
