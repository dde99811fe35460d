package com.quaviza.android.doubang.utils;

import android.widget.TextView;

/**
 * The same button countdown, used where no finish listener is set (e.g. a short lock on
 * "+加好友" against double taps).
 */
public class CountDownButtonHelperForTest extends CountDownButtonHelper {

    public CountDownButtonHelperForTest(TextView button, String defaultText, int max, int interval) {
        super(button, defaultText, max, interval);
    }
}
