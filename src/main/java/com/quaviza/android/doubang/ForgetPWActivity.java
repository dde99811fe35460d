/*
 * Lets a user reset a forgotten password using their phone number. Clicks on the back, code and
 * confirm views all go to onClick. The code view checks the phone number and calls sendCode, which
 * asks the server for an SMS code and, on success, turns the clicked view into a countdown. The
 * confirm view checks the phone, code and both password fields in turn, then calls resetPassword,
 * which posts the new password and closes the screen on success. onResume closes the screen
 * whenever the app reports a logged-in user.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.RegisterRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.RegisterResponse;
import com.quaviza.android.doubang.utils.CountDownButtonHelper;
import com.quaviza.android.doubang.utils.UserUtils;
import com.quaviza.android.doubang.widget.ProcessDialog;

public class ForgetPWActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRl_top;
    private LinearLayout mLl_back;
    private EditText mEt_phone;
    private EditText mEt_num;
    private TextView mTv_num;
    private EditText mEt_pw1;
    private EditText mEt_pw2;
    private TextView mTv_true;
    /**
     * Set by resetPassword for each request; the callbacks use a final local copy rather than
     * reading this field.
     */
    private ProcessDialog pd;

    @Override
    public int getLayout() {
        return R.layout.activity_forget_pw;
    }

    @Override
    public void init() {
        // Views must be bound before listeners are attached, because initListenner calls
        // setOnClickListener on the bound fields.
        initView();
        initListenner();
        initDate();
    }

    private void initView() {
        mRl_top = findViewById(R.id.rl_top);
        mLl_back = findViewById(R.id.ll_back);
        mEt_phone = findViewById(R.id.et_phone);
        mEt_num = findViewById(R.id.et_num);
        mTv_num = findViewById(R.id.tv_num);
        mEt_pw1 = findViewById(R.id.et_pw1);
        mEt_pw2 = findViewById(R.id.et_pw2);
        mTv_true = findViewById(R.id.tv_true);
    }


    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_true.setOnClickListener(this);
        mTv_num.setOnClickListener(this);
    }

    private void initDate() {

    }

    /**
     * The view is the clicked code button. On a "200" reply it is cast to TextView and given to a
     * CountDownButtonHelper started with the label text, 180 and 1, so it must be a TextView. A
     * "400" reply opens RegisterActivity with the number as the "phone" extra, and any other code
     * shows the server message.
     */
    public void sendCode(String userName, final View view) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://service.example/");
        url.append("Login/sendSMSCheckCode");
        RegisterRequest mRegisterRequest = new RegisterRequest();
        mRegisterRequest.setUserName(userName);
        // Sets the check code type to "3" for this request; resetPassword sets no type.
        mRegisterRequest.setCheckCodeType("3");
        http.postForBody(url.toString(), gson.toJson(mRegisterRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mBaseResponse = gson.fromJson(result, BaseResponse.class);
                    // A null status code or an unparsable body throws here and lands in the catch,
                    // which shows the network-error toast instead of the server's message.
                    if (mBaseResponse.getStatusCode().equals("200")) {
                        CountDownButtonHelper helper = new CountDownButtonHelper((TextView) view, "获取验证码", 180, 1);
                        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

                            // Nothing runs when the countdown ends.
                            @Override
                            public void finish() {
                            }
                        });
                        helper.start();
                    } else if (mBaseResponse.getStatusCode().equals("400")) {
                        Intent intent = new Intent(ForgetPWActivity.this, RegisterActivity.class);
                        intent.putExtra("phone", userName);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ForgetPWActivity.this, mBaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    Log.e("msg", "onResponse: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ForgetPWActivity.this, "无网络或信号不稳定", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                Toast.makeText(ForgetPWActivity.this, "无网络或信号不稳定", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts to newForgetPassword with code, password and phone number. The progress dialog is
     * stored in pd and copied into the final local dialog, which either callback dismisses.
     */
    public void resetPassword(String userName, String pw, String code) {
        pd = new ProcessDialog();
        pd.showRoundProcessDialog(ForgetPWActivity.this);
        // Because pd is captured in a final local, a second resetPassword call that reassigns pd
        // does not change which dialog this request's callbacks dismiss.
        final ProcessDialog dialog = pd;
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://service.example/");
        url.append("Login/newForgetPassword");
        RegisterRequest mRegisterRequest = new RegisterRequest();
        mRegisterRequest.setCheckCode(code);
        mRegisterRequest.setPassword(pw);
        mRegisterRequest.setUserName(userName);
        http.postForBody(url.toString(), gson.toJson(mRegisterRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // The dialog is dismissed before parsing so it closes even when the body
                    // cannot be parsed and the catch runs.
                    dialog.dismiss();
                    RegisterResponse mRegisterResponse = gson.fromJson(result, RegisterResponse.class);
                    if (mRegisterResponse.getStatusCode().equals("200")) {
                        Toast.makeText(ForgetPWActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        // Closes this screen right after the success toast.
                        finish();
                    } else {
                        Toast.makeText(ForgetPWActivity.this, mRegisterResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    Log.e("msg", "onResponse: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ForgetPWActivity.this, "无网络或信号不稳定", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                dialog.dismiss();
                Toast.makeText(ForgetPWActivity.this, "无网络或信号不稳定", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on the app's login flag, so a user who became logged in while away from this
        // screen finds it closed on return.
        if (QuaviZaApplication.isLogin()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_num:
                // A code is requested only for numbers that UserUtils.isMobileNO accepts;
                // otherwise an empty field and a malformed number get different toasts.
                if (UserUtils.isMobileNO(mEt_phone.getText().toString())) {
                    sendCode(mEt_phone.getText().toString(), v);
                } else {
                    if (mEt_phone.getText() == null || "".equals(mEt_phone.getText().toString()))
                    {
                        Toast.makeText(this, "手机号为空，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                    else
                    Toast.makeText(this, "手机号错误，请重新输入", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_true:
                // The checks run in the order phone, code, password, confirmation. The first one
                // that fails shows its toast and stops, and resetPassword is called only when all
                // of them pass.
                if (!UserUtils.isMobileNO(mEt_phone.getText().toString())) {
                    if (mEt_phone.getText() == null || "".equals(mEt_phone.getText().toString()))
                    {
                        Toast.makeText(this, "手机号为空，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                    else
                    Toast.makeText(this, "手机号错误，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    if (mEt_num.getText() != null) {
                        // isCode and isPassword return null for valid input and an error message
                        // otherwise, and that message is shown as the toast.
                        String codeMsg = UserUtils.isCode(mEt_num.getText().toString());
                        if (codeMsg != null) {
                            Toast.makeText(this, codeMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            if (mEt_pw1.getText() != null) {
                                String msg = UserUtils.isPassword(mEt_pw1.getText().toString());

                                if (msg != null) {
                                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (mEt_pw2.getText() != null) {
                                        // The two password fields must match exactly as typed;
                                        // only pw1 goes through isPassword, so a matching pw2
                                        // needs no separate check.
                                        if (mEt_pw1.getText().toString().equals(mEt_pw2.getText().toString())) {
                                            // Arguments go in as userName, password, code to match
                                            // resetPassword's parameter order, which differs from
                                            // the order the fields were checked.
                                            resetPassword(mEt_phone.getText().toString(), mEt_pw1.getText().toString(), mEt_num.getText().toString());
                                        } else {
                                            Toast.makeText(this, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }
}
