/*
 * Shows a dialog whose content is inflated from the reply_dialog layout and lets callers attach a
 * click listener to its OK button. Both constructors run through the two-argument one, which
 * stores the context and inflates the layout, so the button already exists when
 * setOKOnClickListener is called.
 */
package com.quaviza.android.doubang.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.quaviza.android.doubang.R;

public class ReplyDialog extends Dialog {
	private  Button okBtn;
	private Context context = null;
      
    public ReplyDialog(Context context, int theme) {  
        super(context, theme);  
		// Must be assigned before setDialogContentView runs, because that method takes its
		// inflater from this field.
		this.context = context;
        setDialogContentView();
    }  
      
    public ReplyDialog(Context context) {  
        this(context, R.style.CustomDialog);  
		this.context = context;  
    }  
  
    /**  
     * 创建一个使用默认样式的ReplyDialog  
     */  
    public static ReplyDialog createBuilder(Context context) {  
      return new ReplyDialog(context);  
    }  
  
    /**  
     * 将布局文件设置给Dialog  
     */  
    @SuppressLint("InflateParams")
	private void setDialogContentView() {
    	LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.reply_dialog,null);
		okBtn = (Button) layout.findViewById(R.id.ok_btn);
        setContentView(layout);  
    }  
    
  
    public void setOKOnClickListener(View.OnClickListener mListener) {  
        okBtn.setOnClickListener(mListener);  
    }     
}
