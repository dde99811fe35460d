package com.quaviza.android.doubang;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that set their own content view in onCreate.
 */
public class ModaBaseActivity extends FragmentActivity {

    /** Log tag: the screen's class name. */
    protected final String TAG = getClass().getSimpleName();
}
