/*
 * Second registration step. It reads the user info passed by RegisterActivity, shows the user
 * name, and logs the user in through QuaviZaApplication as soon as init runs. Two check boxes act
 * as a radio pair for choosing NOMIN or ZHUANJIA, with their listeners writing the shared type
 * field. Confirming posts the user id and type to Login/updateType. On status "200" the screen
 * closes, first opening MyMessageActivity when ZHUANJIA was chosen.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.RegisterRequest;
import com.quaviza.android.doubang.response.BaseResponse;

public class RegisterSelectActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTv_name;
    private CheckBox mCb_check;
    private CheckBox mCb_check2;
    private TextView mTv_true;
    private TextView mTv_nongmin;
    private TextView mTv_zhuanjia;
    private final int NOMIN = 1;
    private final int ZHUANJIA = 2;

    private UserInfo mUserInfo;
    /**
     * Starts as NOMIN, so confirming without touching either box submits NOMIN.
     */
    private int type = NOMIN;

    @Override
    public int getLayout() {
        return R.layout.activity_register_select;
    }

    @Override
    public void init() {
        // Requires the "user" bundle extra that holds a serializable "user" entry, as
        // RegisterActivity sends it.
        mUserInfo = (UserInfo) getIntent().getBundleExtra("user").getSerializable("user");
        initView();
        initListenner();
        initDate();
    }

    private void initView() {
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mCb_check = (CheckBox) findViewById(R.id.cb_check);
        mCb_check2 = (CheckBox) findViewById(R.id.cb_check2);
        mTv_true = (TextView) findViewById(R.id.tv_true);
        mTv_nongmin = (TextView) findViewById(R.id.tv_nongmin);
        mTv_zhuanjia = (TextView) findViewById(R.id.tv_zhuanjia);
    }

    private void initListenner() {
        mTv_true.setOnClickListener(this);
        mCb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When the box for the current type fires (it has been unchecked), it is checked
                // again so the current choice cannot be cleared. Checking it again is a state
                // change, so the listener fires once more, but setting the same value a second
                // time fires nothing.
                if (type == NOMIN) {
                    mCb_check.setChecked(true);
                } else {
                    if (b) {
                        // type must change before the other box is unchecked. That uncheck fires
                        // the other listener, which then sees a different type and an unchecked
                        // state and does nothing; with the old type still set, it would re-check
                        // itself.
                        type = NOMIN;
                        mCb_check2.setChecked(false);
                        mTv_nongmin.setTextColor(mTv_nongmin.getResources().getColor(R.color.message_tv_1));
                        mTv_zhuanjia.setTextColor(mTv_nongmin.getResources().getColor(R.color.black));
                    }
                }
            }
        });
        mCb_check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (type == ZHUANJIA) {
                    mCb_check2.setChecked(true);
                } else {
                    if (b) {
                        type = ZHUANJIA;
                        mCb_check.setChecked(false);
                        mTv_zhuanjia.setTextColor(mTv_nongmin.getResources().getColor(R.color.message_tv_1));
                        mTv_nongmin.setTextColor(mTv_nongmin.getResources().getColor(R.color.black));
                        Toast.makeText(RegisterSelectActivity.this, "已选择专家用户，请您补充个人信息！通过审核前，您将以普通用户身份登录", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initDate() {
        mTv_name.setText(mUserInfo.getUserName() + "");
        // Login happens when the screen opens, before any type has been submitted.
        loginIn();
    }

    public void submitSelectType() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("Login/updateType");
        RegisterRequest mRegisterRequest = new RegisterRequest();
        mRegisterRequest.setUserId(mUserInfo.getId());
        // Sent as "1" or "2", the values of NOMIN and ZHUANJIA.
        mRegisterRequest.setUserType(type + "");
        http.postForBody(url.toString(), gson.toJson(mRegisterRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mRegisterResponse = gson.fromJson(result, BaseResponse.class);
                    if (mRegisterResponse.getStatusCode().equals("200")) {
                        Toast.makeText(RegisterSelectActivity.this, "注册成功，并已登录", Toast.LENGTH_SHORT).show();
                        // For NOMIN the screen only closes; for ZHUANJIA MyMessageActivity opens
                        // first.
                        if (type == ZHUANJIA) {
                            Intent intent = new Intent(RegisterSelectActivity.this, MyMessageActivity.class);
                            RegisterSelectActivity.this.startActivity(intent);
                        }
                        RegisterSelectActivity.this.finish();
                    } else {
                        Toast.makeText(RegisterSelectActivity.this, mRegisterResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterSelectActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(RegisterSelectActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loginIn() {
        // Only the user info is passed; the other three arguments are null.
        QuaviZaApplication.loginIn(mUserInfo, null, null, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_true:
                submitSelectType();
                break;
            default:
                break;
        }
    }

}
