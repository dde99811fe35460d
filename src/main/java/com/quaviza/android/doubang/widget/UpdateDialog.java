/*
 * An update-notice dialog. Every constructor inflates showdialog_update and binds a version label,
 * OK and cancel buttons, and a container for the change lines. Both buttons dismiss the dialog by
 * default. setOKOnClickListener can replace the OK action, and setMsg adds one row per change
 * line. The setters return the dialog, so calls chain after createBuilder, which uses the
 * color_dialog style.
 */
package com.quaviza.android.doubang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviza.android.doubang.R;

public class UpdateDialog extends Dialog {
    private Context context = null;
    private Button okBtn;
    private Button cancelBtn;
    private TextView version;
    private LinearLayout addVsersonContent;
    private LayoutInflater inflater;

    public UpdateDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
        setDialogContentView();
    }

    public UpdateDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        setDialogContentView();
    }

    public UpdateDialog(Context context) {
        this(context, R.style.color_dialog);
        this.context = context;
    }

    public static UpdateDialog createBuilder(Context context) {
        return new UpdateDialog(context);
    }

    private void setDialogContentView() {
        // Tapping outside the dialog does not close it, so it closes only through a button or the
        // back key.
        setCanceledOnTouchOutside(false);
        inflater = LayoutInflater.from(context);
        View currentLayer = LayoutInflater.from(context).inflate(R.layout.showdialog_update, null);
        addVsersonContent = (LinearLayout) currentLayer.findViewById(R.id.addVsersonContent);
        okBtn = (Button) currentLayer.findViewById(R.id.ok_btn);
        cancelBtn = (Button) currentLayer.findViewById(R.id.cancel_btn);
        version = (TextView) currentLayer.findViewById(R.id.version);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(currentLayer);
    }

    public void setOKOnClickListener(View.OnClickListener listener) {
        // This replaces the default listener, so OK no longer dismisses the dialog unless the new
        // listener does.
        okBtn.setOnClickListener(listener);
    }


    /**
     * Rows are appended rather than replacing earlier ones, so calling this twice shows both sets
     * of lines.
     */
    public UpdateDialog setMsg(String[] msg) {
        for (int i = 0; i < msg.length; i++) {
            View view = inflater.inflate(R.layout.show_update_item, null);
            TextView msg_text_content = (TextView) view.findViewById(R.id.msg_text_content);
            // Every '.' is removed literally, not as a regex. For example, "1. Fix crash." becomes
            // "1 Fix crash".
            msg_text_content.setText(msg[i].replace(".", ""));
            addVsersonContent.addView(view);
        }


        return this;
    }

    /**
     * A null text keeps the layout's default label.
     */
    public UpdateDialog setOkBtnText(String msg) {
        if (msg != null) {
            okBtn.setText(msg);
        }
        return this;
    }

    public UpdateDialog setVersion(String msg) {
        if (version != null) {
            version.setText(msg);
        }
        return this;
    }
}
