/*
 * Of the three TextWatcher callbacks, only afterTextChanged does any work. After each edit it
 * writes the current length and the max text into the counter view.
 */
package com.quaviza.android.doubang.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Watches an EditText and keeps a counter view showing "typed/max", e.g. "12/300".
 */
public class EditTextLengthUtil implements TextWatcher {
    private TextView counter;
    /**
     * This value is only displayed; nothing here limits how much can be typed.
     */
    private String maxLength;

    public EditTextLengthUtil(TextView counter, String maxLength) {
        this.counter = counter;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, deletions included. The counter keeps its initial text until
        // the first edit, e.g. typing 12 characters with max "300" shows "12/300".
        counter.setText(s.length() + "/" + maxLength);
    }
}
