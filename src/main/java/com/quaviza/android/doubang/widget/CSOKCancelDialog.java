/*
 * Builds a confirmation dialog from the csokcancel_dialog layout and keeps its message and OK
 * views, so chained setters can fill them before it is shown; the cancel button dismisses it.
 */
package com.quaviza.android.doubang.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaviza.android.doubang.R;

/**
 * Confirmation dialog: a message, a cancel button that closes it and an OK button whose action the
 * caller sets.
 */
public class CSOKCancelDialog extends Dialog {
    private TextView msg;
    private Button okBtn;

    public CSOKCancelDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.csokcancel_dialog);
        msg = (TextView) findViewById(R.id.cs_msg);
        okBtn = (Button) findViewById(R.id.cs_ok);
        findViewById(R.id.cs_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Only wraps the constructor; the dialog it returns is not yet shown.
     */
    public static CSOKCancelDialog createBuilder(Context context) {
        return new CSOKCancelDialog(context);
    }

    /**
     * Returns this so calls chain, as in createBuilder(ctx).setMsg(a).setOkBtnText(b).
     */
    public CSOKCancelDialog setMsg(String text) {
        msg.setText(text);
        return this;
    }

    public CSOKCancelDialog setOkBtnText(String text) {
        okBtn.setText(text);
        return this;
    }

    /**
     * Replaces any earlier OK listener; the dialog closes on OK only if this listener dismisses
     * it.
     */
    public void setOKOnClickListener(View.OnClickListener listener) {
        okBtn.setOnClickListener(listener);
    }
}
