/*
 * Completes sign-up for a user who arrived from a third-party login. The starting Intent carries
 * the provider's profile map under "message" and the platform name under "pingtai". The user
 * enters a phone number and requests a verification code, then sets and confirms a password.
 * onClick validates these in a fixed order and only then calls getRegister. getRegister posts the
 * form together with the stored third-party uid, nickname and avatar, saves the returned token and
 * hands the user info on to RegisterSelectActivity.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.OtherLoginRequest;
import com.quaviza.android.doubang.request.RegisterRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.RegisterResponse;
import com.quaviza.android.doubang.utils.CountDownButtonHelper;
import com.quaviza.android.doubang.utils.UserUtils;
import com.quaviza.android.doubang.widget.ProcessDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录的注册
 */
public class OtherRegisterActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRl_top;

    private LinearLayout mLl_back;

    private EditText mEt_phone;

    private EditText mEt_num;

    private TextView mTv_num;

    private EditText mEt_pw1;

    private EditText mEt_pw2;

    private TextView mTv_true;

    private ProcessDialog pd;

    /**
     * Platform label from the "pingtai" extra, sent as the request source; it is null if the extra
     * is absent.
     */
    private String platform;
    /**
     * Third-party profile from the "message" extra; getRegister reads its "uid", "name" and
     * "iconurl" keys, and a missing key becomes a null field in the request.
     */
    private Map<String, String> otherMap;


    @Override
    public int getLayout() {
        return R.layout.activity_other_register;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // The extra is cast to HashMap, so the sender has to put a HashMap, or this cast throws
        // ClassCastException.
        otherMap = (HashMap<String, String>) intent.getSerializableExtra("message");
        platform = intent.getStringExtra("pingtai");
        // Views are bound before listeners are attached, because initListenner dereferences the
        // fields that initView fills.
        initView();
        initListenner();


    }

    private void initView() {
        mRl_top = (RelativeLayout) findViewById(R.id.rl_top);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mEt_num = (EditText) findViewById(R.id.et_num);
        mTv_num = (TextView) findViewById(R.id.tv_num);
        mEt_pw1 = (EditText) findViewById(R.id.et_pw1);
        mEt_pw2 = (EditText) findViewById(R.id.et_pw2);
        mTv_true = (TextView) findViewById(R.id.tv_true);

    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_true.setOnClickListener(this);
        mTv_num.setOnClickListener(this);
    }

    /*
     * 发送验证码
     * */
    public void sendCode(String userName) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://backend.example/");
        url.append("Login/sendCheckCode");
        // Only the phone number is sent, as userName; the same number is later sent again with the
        // code in getRegister.
        RegisterRequest mRegisterRequest = new RegisterRequest();
        mRegisterRequest.setUserName(userName);
        http.postForBody(url.toString(), gson.toJson(mRegisterRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mBaseResponse = gson.fromJson(result, BaseResponse.class);
                    // Only a non-"200" status produces a toast, showing the server's message, so a
                    // successful send is silent; a reply that is not JSON or has no statusCode
                    // throws here and falls to the generic network toast.
                    if (!mBaseResponse.getStatusCode().equals("200")) {
                        Toast.makeText(OtherRegisterActivity.this, mBaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(OtherRegisterActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                // The countdown started in onClick keeps running whether the send fails or
                // succeeds.
                Toast.makeText(OtherRegisterActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 注册
     * */
    public void getRegister(String userName, String pw, String code) {
        // A new dialog is created on each confirm tap; copying it into a final local lets the
        // callback dismiss exactly this instance, even if a later tap replaces pd.
        pd = new ProcessDialog();
        pd.showRoundProcessDialog(OtherRegisterActivity.this);
        final ProcessDialog dialog = pd;
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://backend.example/");
        url.append("Login/register");
        OtherLoginRequest mRegisterRequest = new OtherLoginRequest();
        mRegisterRequest.setCheckCode(code);
        mRegisterRequest.setPassword(pw);
        mRegisterRequest.setUserName(userName);
        mRegisterRequest.setSource(platform);
        mRegisterRequest.setuId(otherMap.get("uid"));
        mRegisterRequest.setNickName(otherMap.get("name"));
        mRegisterRequest.setPortrait(otherMap.get("iconurl"));
        mRegisterRequest.setPhoneType("0");
        http.postForBody(url.toString(), gson.toJson(mRegisterRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Dismissed before parsing, so the spinner also closes when parsing below
                    // throws and the catch shows the network toast.
                    dialog.dismiss();
                    RegisterResponse mRegisterResponse = gson.fromJson(result, RegisterResponse.class);
                    if (mRegisterResponse.getStatusCode().equals("200")) {
                        SharedPreferencesProvider mSharedPreferencesProvider = new SharedPreferencesProvider(getApplicationContext());
                        // The token is saved before the next screen is started.
                        mSharedPreferencesProvider.setUserTOKEN(mRegisterResponse.getToken());
                        Bundle bundle = new Bundle();
                        // The user info goes into an inner Bundle under "user", and that Bundle is
                        // itself the "user" extra, so the receiver has to read the Bundle first
                        // and then the serializable inside it.
                        bundle.putSerializable("user", mRegisterResponse.getUserInfo());

                        Intent intent = new Intent(OtherRegisterActivity.this, RegisterSelectActivity.class);
                        intent.putExtra("user", bundle);
                        startActivity(intent);
                        // finish removes this form from the back stack, so Back from
                        // RegisterSelectActivity does not return to it.
                        finish();

                    } else {
                        Toast.makeText(OtherRegisterActivity.this, mRegisterResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // 响应中含有 token，只记录状态码
                    Log.e("msg", "onResponse: " + mRegisterResponse.getStatusCode());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(OtherRegisterActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFail(String result) {
                // The dialog is closed on transport failure too; otherwise the spinner would stay
                // up.
                dialog.dismiss();
                Toast.makeText(OtherRegisterActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_num:
                // A code is requested only for a number that passes isMobileNO. The countdown on
                // the tapped view starts before the request is sent, whatever the request's
                // outcome.
                if (UserUtils.isMobileNO(mEt_phone.getText().toString())) {

                    CountDownButtonHelper helper = new CountDownButtonHelper((TextView) view, "获取验证码", 180, 1);
                    helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                        @Override
                        public void finish() {
                            //倒计时结束之后的处理
                        }
                    });
                    helper.start();

                    sendCode(mEt_phone.getText().toString());

                } else {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();

                }

                break;

            case R.id.tv_true:

                // Checks run in a fixed order: phone, then code rule, then password rule, then
                // confirmation match. The first failure shows its toast and stops. isCode and
                // isPassword return null for acceptable input and otherwise return a message,
                // which is shown as is.
                if (UserUtils.isMobileNO(mEt_phone.getText().toString())) {
                    if (mEt_num.getText() != null) {
                        String codeJudge = UserUtils.isCode(mEt_num.getText().toString());
                        if (codeJudge == null) {
                            if (mEt_pw1.getText() != null) {
                                String pwJudge = UserUtils.isPassword(mEt_pw1.getText().toString());
                                if (pwJudge == null) {
                                    if (mEt_pw2.getText() != null) {
                                        // The plain text of both password fields has to match
                                        // exactly; for example "abc123" against "abc124" shows the
                                        // mismatch toast. If they match, getRegister receives
                                        // phone, password and code, in its own parameter order.
                                        if (mEt_pw1.getText().toString().equals(mEt_pw2.getText().toString())) {
                                            getRegister(mEt_phone.getText().toString(), mEt_pw1.getText().toString(), mEt_num.getText().toString());
                                        } else {
                                            Toast.makeText(this, "请输入密码不一致！", Toast.LENGTH_SHORT).show();

                                        }
                                    } else {
                                        Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(this, pwJudge, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(this, codeJudge, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();

                }


                break;
        }
    }
}
