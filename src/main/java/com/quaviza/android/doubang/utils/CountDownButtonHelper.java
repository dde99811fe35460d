package com.quaviza.android.doubang.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Locks a button for a number of seconds after it was used: while counting it is disabled and
 * shows the seconds left, e.g. "获取验证码(59)"; at the end it shows its own text again, is enabled
 * and the finish listener is called.
 */
public class CountDownButtonHelper {
    private TextView button;
    private CountDownTimer timer;
    private OnFinishListener listener;

    /**
     * @param max      seconds to count down
     * @param interval seconds between updates
     */
    public CountDownButtonHelper(final TextView button, final String defaultText, int max, int interval) {
        this.button = button;
        timer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(defaultText + "(" + (millisUntilFinished + 999) / 1000 + ")");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultText);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        timer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }
}
