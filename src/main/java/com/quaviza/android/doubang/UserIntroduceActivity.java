/*
 * Lets the user edit a profile introduction of at most 300 characters, prefilled from the intent's
 * "message" extra, with a counter shown against 300. The save button closes the screen and posts a
 * MyMessageEvent tagged "jianjie" carrying the text; the back button closes without posting
 * anything.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviza.android.doubang.event.MyMessageEvent;
import com.quaviza.android.doubang.utils.EditTextLengthUtil;

import de.greenrobot.event.EventBus;

public class UserIntroduceActivity extends ModaBaseActivity {
    private EditText et_content;
    private TextView zTv_locati;
    private TextView zIv_add;
    private RelativeLayout zRl_title;
    private ImageView zLl_back;
    private TextView editLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra("message");
        setContentView(R.layout.activity_user_introduce);
        editLength = (TextView) findViewById(R.id.editLength);
        zRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        zLl_back = (ImageView) findViewById(R.id.ll_back);
        zLl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UserIntroduceActivity.this.finish();
            }
        });
        zTv_locati = (TextView) findViewById(R.id.tv_locati);
        et_content = (EditText) findViewById(R.id.et_content);
        zIv_add = (TextView) findViewById(R.id.iv_add);
        zIv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only schedules the close, so the event below is still posted with the
                // current text.
                UserIntroduceActivity.this.finish();
                EventBus.getDefault().post(new MyMessageEvent("jianjie",et_content.getText().toString()));
            }
        });
        editLength.setText("0/300");
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        et_content.addTextChangedListener(new EditTextLengthUtil(editLength, "300"));
        // Set after the filter and watcher are attached, so a prefilled message longer than 300
        // characters is cut to 300 and passes through the length watcher.
        et_content.setText(message);

    }
}
