/*
 * Subclass of FlowTagLayout that adds nothing but its three constructors, each passed to the
 * parent, so it lays out tags exactly as FlowTagLayout does.
 */
package com.quaviza.android.doubang.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hhl.library.FlowTagLayout;

/**
 * 可下拉的FlowTagLayout
 */
public class PullableViewGroup extends FlowTagLayout {


    public PullableViewGroup(Context context) {
        super(context);
    }

    public PullableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
}
