package com.quaviza.android.doubang.widget;

import android.app.Dialog;
import android.content.Context;

import com.quaviza.android.doubang.R;

/**
 * A round "please wait" dialog shown while a request runs. Each show creates a new dialog on the
 * given context; dismiss closes the one last shown.
 */
public class ProcessDialog {
    private Dialog dialog;

    public void showRoundProcessDialog(Context context) {
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.process_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
