package com.quaviza.android.doubang.hxcore;

import android.content.Context;

import com.quaviza.android.doubang.QuaviZaApplication;

/**
 * The chat settings the settings screen changes, kept in the app's preferences.
 */
public class DemoModel {

    private static final String PREFS = "hx_settings";
    private static final String MSG_NOTIFICATION = "setting_msg_notification";

    /** Whether new chat messages raise a notification. */
    public void setSettingMsgNotification(boolean enabled) {
        QuaviZaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(MSG_NOTIFICATION, enabled).apply();
    }
}
