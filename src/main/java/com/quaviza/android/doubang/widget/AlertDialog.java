/*
 * A Dialog whose content is the alert_dialog layout, built in every constructor. It exposes click
 * hooks for the layout's OK button and its more_question text view. Because each constructor
 * inflates the views, the listener setters can be called right after construction. The
 * one-argument constructor and createBuilder apply the CustomDialog theme.
 */
package com.quaviza.android.doubang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaviza.android.doubang.R;

public class AlertDialog extends Dialog{
    private Context context = null;
    private Button okBtn;
    private TextView more_question;
    public AlertDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // Runs after context is assigned because inflation needs it.
        setDialogContentView();
    }

    public AlertDialog(Context context, boolean cancelable,
                       DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        setDialogContentView();
    }

    public AlertDialog(Context context) {

        this(context, R.style.CustomDialog);
        this.context = context;
    }

    /**
     * Returns a new themed dialog; the caller attaches listeners and shows it.
     */
    public static AlertDialog createBuilder(Context context) {

        return new AlertDialog(context);
    }

    private void setDialogContentView() {
        View dlgView = LayoutInflater.from(context).inflate(
                R.layout.alert_dialog, null);
        okBtn = (Button) dlgView
                .findViewById(R.id.ok_btn);
        more_question = (TextView)dlgView
                .findViewById(R.id.more_question);

        setContentView(dlgView);
    }

    public void setOKOnClickListener(View.OnClickListener listener) {
        // Replaces any earlier listener; the dialog is not dismissed on click unless the listener
        // does it.
        okBtn.setOnClickListener(listener);
    }
    public void setMoreOnClickListener(View.OnClickListener listener) {
        more_question.setOnClickListener(listener);
    }
}
