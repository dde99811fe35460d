package com.quaviza.android.doubang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout (the screen's root, resized by the soft keyboard) that reports the keyboard
 * showing when its height shrinks and hiding when it grows back.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
    private static final int KEYBOARD_STATE_SHOW = -3;
    private static final int KEYBOARD_STATE_HIDE = -2;

    private IOnKeyboardStateChangedListener listener;

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface IOnKeyboardStateChangedListener {
        /**
         * @param state -3 when the keyboard shows, -2 when it hides
         */
        void onKeyboardStateChanged(int state);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (oldh 0) and a rotation (width changes) are no keyboard change.
        if (listener != null && oldh != 0 && w == oldw && h != oldh) {
            listener.onKeyboardStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }
}
