/*
 * Changes the logged-in user's password. The confirm button runs an ordered chain of checks over
 * the old, new and repeated password fields and calls passwordSetUp only when every check passes.
 * passwordSetUp posts the old and new passwords with the user id and stored token as JSON. Status
 * "200" closes the screen and shows the server message, while "300" shows the message and keeps
 * the form open. onResume and onPause report the screen to MobclickAgent.
 */
package com.quaviza.android.doubang;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.PassWordSetUpRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.umeng.analytics.MobclickAgent;

public class PassWordReviseActivity extends Activity implements View.OnClickListener {
    private static final String TAG = PassWordReviseActivity.class.getName();
    private LinearLayout ll_back;
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_again_password;
    private TextView tv_true;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_revise_activity);
        // Created per activity here, since this class extends Activity directly rather than
        // BaseActivity.
        gson = new Gson();
        initView();
        initListenner();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_again_password = (EditText) findViewById(R.id.et_again_password);
        tv_true = (TextView) findViewById(R.id.tv_true);
    }

    private void initListenner() {
        ll_back.setOnClickListener(this);
        // The three EditTexts are registered too, but onClick has no case for their ids, so taps
        // on them fall through to default and do nothing.
        et_old_password.setOnClickListener(this);
        et_new_password.setOnClickListener(this);
        et_again_password.setOnClickListener(this);
        tv_true.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_true:
                // Checks run top to bottom and only the first failing one shows its toast; because
                // length comes first, a new password shorter than 6 characters, empty included,
                // gets the length message.
                if (et_new_password.getText().toString().length() < 6) {
                    Toast.makeText(PassWordReviseActivity.this, "密码为6-16位数字、字母以及常用符号", Toast.LENGTH_SHORT).show();
                } else if (et_old_password.getText().toString().equals("")) {
                    Toast.makeText(PassWordReviseActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
                } else if (et_new_password.getText().toString().equals("")) {

                    Toast.makeText(PassWordReviseActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();

                } else if (et_again_password.getText().toString().equals("")) {
                    Toast.makeText(PassWordReviseActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else if (!et_again_password.getText().toString().equals(et_new_password.getText().toString())) {
                    Toast.makeText(PassWordReviseActivity.this, "密码不一样请重新输入", Toast.LENGTH_SHORT).show();
                } else if (et_old_password.getText().toString().equals(et_again_password.getText().toString())) {
                    Toast.makeText(PassWordReviseActivity.this, "新密码与原密码相同，请重新设置", Toast.LENGTH_SHORT).show();
                    et_new_password.setText("");
                    et_old_password.setText("");
                    et_again_password.setText("");
                } else {
                    passwordSetUp();
                }
                break;
            default:
                break;
        }
    }


    /**
     * The user's id from QuaviZaApplication goes in as userName. The token is the one saved to
     * SharedPreferences at login.
     */
    public void passwordSetUp() {
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("Login/updatePassword.action");
        final PassWordSetUpRequest passwordRequest = new PassWordSetUpRequest();
        passwordRequest.setUserName(QuaviZaApplication.getUserInfo().getId());
        passwordRequest.setNewPassword(et_new_password.getText().toString());
        SharedPreferencesProvider mSharedPreferencesProvider = new SharedPreferencesProvider(getApplicationContext());
        passwordRequest.setToken(mSharedPreferencesProvider.getUserTOKEN());
        passwordRequest.setPassword(et_old_password.getText().toString());
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(passwordRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {

                try {
                    // Only "200" and "300" produce a reaction; any other status is ignored
                    // silently, and a parse failure or missing status code falls to the catch
                    // block's toast.
                    BaseResponse passwordResponse = gson.fromJson(result, BaseResponse.class);
                    if (passwordResponse.getStatusCode().equals("200")) {

                        // finish only requests closing, so the toast below still appears after the
                        // screen goes away.
                        finish();
                        Toast.makeText(PassWordReviseActivity.this, passwordResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (passwordResponse.getStatusCode().equals("300")) {
                        Toast.makeText(PassWordReviseActivity.this, passwordResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PassWordReviseActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                // A transport failure is only logged; the user sees no toast and the form stays as
                // filled in.
                Log.d(TAG, "onFail" + result);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics SDK records each period this
        // screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
