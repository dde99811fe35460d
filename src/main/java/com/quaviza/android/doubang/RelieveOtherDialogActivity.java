/*
 * Dialog-style screen that confirms removing a linked third-party login. The "str" intent extra
 * fills the warning text and selects the event: "微信" posts RelieveOtherNumberEvent("weixin") on
 * the default EventBus, and any other value posts "qq". Both buttons close the screen.
 */
package com.quaviza.android.doubang;

import android.view.View;
import android.widget.TextView;

import com.quaviza.android.doubang.event.RelieveOtherNumberEvent;

import de.greenrobot.event.EventBus;

public class RelieveOtherDialogActivity extends BaseActivity {

    private TextView mTv_bg;
    private TextView mTv_name;
    private TextView mTv_jiechu;
    private TextView mTv_quxiao;
    private String str;

    @Override
    public int getLayout() {
        return R.layout.activity_relieve_other_dialog;
    }

    @Override
    public void init() {
        str = getIntent().getStringExtra("str");
        initView();
        initLisetnner();
        initDate();
    }

    private void initDate() {
        // Drawable alpha runs from 0 to 255, so 100 leaves the background partly transparent.
        mTv_bg.getBackground().setAlpha(100);
        mTv_name.setText("解除绑定后，继续使用此" + str + "登录将无法查看和使用当前账号内容");
    }

    private void initLisetnner() {
        mTv_jiechu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the "str" extra to be present; any value other than "微信" counts as qq.
                if (str.equals("微信"))
                    EventBus.getDefault().post(new RelieveOtherNumberEvent("weixin"));
                else
                    EventBus.getDefault().post(new RelieveOtherNumberEvent("qq"));
                finish();
            }
        });
        mTv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mTv_bg = (TextView) findViewById(R.id.tv_bg);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_jiechu = (TextView) findViewById(R.id.tv_jiechu);
        mTv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
    }
}
