/*
 * Collects a phone number, an SMS check code and a password typed twice, checks them locally, and
 * posts them as JSON to the server's registration endpoint. The tv_num tab calls sendCode, which
 * asks the server to text a check code and starts a countdown on that tab when the status is
 * "200". The tv_true tab runs the checks in onClick and then calls getRegister. mAddress is filled
 * later by the LocationProvider callback and read by getRegister, so it is sent empty if no
 * location came in before submitting. A successful registration stores the returned token, passes
 * the returned user info to RegisterSelectActivity and closes this screen.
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

import com.quaviza.android.doubang.dataprovider.LocationProvider;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.LocationEntity;
import com.quaviza.android.doubang.request.RegisterRequest;
import com.quaviza.android.doubang.request.UserAgreementRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.RegisterResponse;
import com.quaviza.android.doubang.response.VersionResponse;
import com.quaviza.android.doubang.utils.CommonalityListener;
import com.quaviza.android.doubang.utils.CountDownButtonHelper;
import com.quaviza.android.doubang.utils.UserUtils;
import com.quaviza.android.doubang.widget.ProcessDialog;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRl_top;
    private LinearLayout mLl_back;

    private EditText mEt_phone;
    private EditText mEt_num;
    private TextView mTv_num;
    private EditText mEt_pw1;
    private EditText mEt_pw2;
    private TextView mTv_true;

    private LocationProvider mLocationProvider;

    /**
     * Holds the "phone" intent extra once init runs; the "" initial value is overwritten there.
     */
    private String mPhone = "";
    /**
     * City name from the location callback; it stays "" until that callback runs, and whatever it
     * holds is sent with the registration request.
     */
    private String mAddress = "";

    /**
     * Progress dialog of the most recent getRegister call; each call replaces it.
     */
    private ProcessDialog pd;
    private TextView tv_yonghuxieyi;


    @Override
    public int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void init() {
        // The extra is read before initDate uses it, and initView must run before initListenner
        // and initDate because both touch the views it looks up.
        mPhone = getIntent().getStringExtra("phone");
        initView();
        initListenner();
        initDate();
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
        tv_yonghuxieyi = (TextView) findViewById(R.id.tv_yonghuxieyi);
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_true.setOnClickListener(this);
        mTv_num.setOnClickListener(this);
        tv_yonghuxieyi.setOnClickListener(this);
    }

    private void initDate() {
        // The phone field is prefilled only when the extra is not the empty string.
        if (!"".equals(mPhone)) mEt_phone.setText(mPhone);
        // Whenever the provider reports a location, its city replaces mAddress, so the latest
        // report is what gets sent.
        mLocationProvider = new LocationProvider(this, new CommonalityListener.OnLocationListener() {
            @Override
            public void onLocationListener(LocationEntity locationEntity) {
                mAddress = locationEntity.getCity();
            }
        });
    }

    /**
     * Posts the number with check-code type "1". Status "200" starts the countdown, "310" shows a
     * fixed already-registered message, and any other status shows the server's message.
     */
    public void sendCode(String userName) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("Login/sendSMSCheckCode");
        RegisterRequest mRegisterRequest = new RegisterRequest();
        mRegisterRequest.setUserName(userName);
        mRegisterRequest.setCheckCodeType("1");
        http.postForBody(url.toString(), gson.toJson(mRegisterRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mBaseResponse = gson.fromJson(result, BaseResponse.class);
                    if (mBaseResponse.getStatusCode().equals("200")) {
                        // The countdown runs on the same tab that triggered the send, built with
                        // its label text, 180 and 1; a new helper is made for every successful
                        // send.
                        CountDownButtonHelper helper = new CountDownButtonHelper(mTv_num, "获取验证码", 180, 1);
                        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                            @Override
                            public void finish() {
                            }
                        });
                        helper.start();
                    } else if (mBaseResponse.getStatusCode().equals("310")) {
                        Toast.makeText(RegisterActivity.this, "该手机号已注册，请更换手机号。", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterActivity.this, mBaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Logs the raw body of every parsed response, whatever its status.
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(RegisterActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a progress dialog, then posts the check code, password, phone number, the current
     * mAddress and phone type "0" to the registration endpoint.
     */
    public void getRegister(String userName, String pw, String code) {
        pd = new ProcessDialog();
        pd.showRoundProcessDialog(this);
        // The callbacks dismiss this captured dialog rather than pd, so a later call that
        // reassigns pd cannot make them close the wrong one.
        final ProcessDialog dialog = pd;
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("Login/newRegister");
        RegisterRequest mRegisterRequest = new RegisterRequest();
        mRegisterRequest.setCheckCode(code);
        mRegisterRequest.setPassword(pw);
        mRegisterRequest.setUserName(userName);
        mRegisterRequest.setAddress(mAddress);
        mRegisterRequest.setPhoneType("0");
        http.postForBody(url.toString(), gson.toJson(mRegisterRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Dismissing before parsing means the dialog closes even when parsing throws.
                    dialog.dismiss();
                    RegisterResponse mRegisterResponse = gson.fromJson(result, RegisterResponse.class);
                    if (mRegisterResponse.getStatusCode().equals("200")) {
                        // The token is stored before navigating away.
                        new SharedPreferencesProvider(getApplicationContext()).setUserTOKEN(mRegisterResponse.getToken());
                        Bundle bundle = new Bundle();
                        // The user info goes into a Bundle under "user", and that bundle goes into
                        // the intent under "user". RegisterSelectActivity reads
                        // getBundleExtra("user").getSerializable("user"), so both keys must stay
                        // in step.
                        bundle.putSerializable("user", mRegisterResponse.getUserInfo());
                        Intent i = new Intent(RegisterActivity.this, RegisterSelectActivity.class);
                        i.putExtra("user", bundle);
                        RegisterActivity.this.startActivity(i);
                        // Finishing removes this screen, so going back from the next step does not
                        // return to the form.
                        RegisterActivity.this.finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, mRegisterResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Only the status code is logged here, not the full body.
                    Log.e("msg", "onResponse: " + mRegisterResponse.getStatusCode());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, "无网络或信号不稳定", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                dialog.dismiss();
                Toast.makeText(RegisterActivity.this, "无网络或信号不稳定", Toast.LENGTH_SHORT).show();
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
                // The same phone check guards both tabs. An empty field and a malformed number get
                // different messages, and either one stops the handler.
                if (!UserUtils.isMobileNO(mEt_phone.getText().toString())) {
                    if (mEt_phone.getText() != null && !"".equals(mEt_phone.getText().toString())) {
                        Toast.makeText(this, "手机号错误，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "手机号为空，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                sendCode(mEt_phone.getText().toString());
                break;
            case R.id.tv_true:
                if (!UserUtils.isMobileNO(mEt_phone.getText().toString())) {
                    if (mEt_phone.getText() != null && !"".equals(mEt_phone.getText().toString())) {
                        Toast.makeText(this, "手机号错误，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "手机号为空，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Checks run in this order: phone, check code, first password, then whether the
                // two passwords match. UserUtils.isCode and isPassword return null for acceptable
                // input and a message otherwise; that message is shown and the handler returns.
                // For example, "abc123" and "abc124" can pass isPassword but fail the equals test,
                // so the mismatch message appears and nothing is sent.
                if (mEt_num.getText() != null) {
                    String codeJudge = UserUtils.isCode(mEt_num.getText().toString());
                    if (codeJudge != null) {
                        Toast.makeText(this, codeJudge, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (mEt_pw1.getText() != null) {
                            String pwJudge = UserUtils.isPassword(mEt_pw1.getText().toString());
                            if (pwJudge != null) {
                                Toast.makeText(this, pwJudge, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (mEt_pw2.getText() != null) {
                                if (mEt_pw1.getText().toString().equals(mEt_pw2.getText().toString())) {
                                    // Arguments follow getRegister's order: phone as userName,
                                    // first password, then the check code.
                                    getRegister(mEt_phone.getText().toString(), mEt_pw1.getText().toString(), mEt_num.getText().toString());
                                } else {
                                    Toast.makeText(this, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "请输入短信中收到的4位验证码！", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_yonghuxieyi://用户协议
                userAgreement();
                break;

            default:
                break;
        }
    }
    //用户协议
    public void userAgreement() {
        // Requests the data-dictionary entry of code type "user_agreement" and opens
        // UserAgreementActivity with the first entry's describe value as the "url" extra.
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("datadict/getDataDictionary.action");
        UserAgreementRequest request = new UserAgreementRequest();
        request.setCodeType("user_agreement");
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    VersionResponse userAgreementResponse = gson.fromJson(result, VersionResponse.class);
                    Intent intent = new Intent(RegisterActivity.this, UserAgreementActivity.class);
                    // An empty or missing list throws here, and the catch below shows the network
                    // message.
                    intent.putExtra("url", userAgreementResponse.getDdList().get(0).getDescribe());
                    RegisterActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                // A failed request is only logged; the user sees no message.
                Log.d(TAG, "onFail" + result);
            }
        });
    }
}
