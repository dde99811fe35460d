/*
 * Inflates the activity_phone layout and looks up its phone, code and button views, but only the
 * back control gets a listener, which closes the screen.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PhoneActivity extends ModaBaseActivity {
    private LinearLayout zLl_back;
    private EditText zEt_phone;
    private EditText zEt_num;
    private TextView zTv_num;
    private TextView zTv_true;
    private RelativeLayout zRl_top;
    private LinearLayout ll_back;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        // ll_back is found here and again as zLl_back in bendview from the same id; the listener
        // is attached to ll_back, so this lookup must run before bendview.
        ll_back=(LinearLayout) findViewById(R.id.ll_back);
        bendview();
    }
    /**
     * Stores the view references in fields; apart from ll_back, none of them is read anywhere else
     * in this class.
     */
    public void bendview(){
        zRl_top = (RelativeLayout) findViewById(R.id.rl_top);
        zLl_back = (LinearLayout) findViewById(R.id.ll_back);
        zEt_phone = (EditText) findViewById(R.id.et_phone);
        zEt_num = (EditText) findViewById(R.id.et_num);
        zTv_num = (TextView) findViewById(R.id.tv_num);
        zTv_true = (TextView) findViewById(R.id.tv_true);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
