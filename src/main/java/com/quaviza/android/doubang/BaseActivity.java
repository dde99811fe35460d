package com.quaviza.android.doubang;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;

/**
 * Base of the screens that name their layout in getLayout() and set themselves up in init().
 */
public abstract class BaseActivity extends FragmentActivity {

    /** Log tag: the screen's class name. */
    protected final String TAG = getClass().getSimpleName();

    /** Turns requests into JSON and replies back into objects. */
    protected Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        init();
    }

    public abstract int getLayout();

    public abstract void init();
}
