/*
 * Logs a user in with a phone number and an SMS code. The code button validates the phone and
 * calls sendCode, which asks the server for a code of type "2". On "200" that button becomes a
 * countdown, and on "400" RegisterActivity opens with the phone. The login button validates the
 * phone and code, and login posts them with phone type "0". On "200" login records the sign-in
 * with MobclickAgent, may flag unread messages, stores the token and passes the user info,
 * progress dialog and myHandler to QuaviZaApplication.loginIn. onResume closes the screen whenever
 * QuaviZaApplication.isLogin() reports a logged-in user.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.event.RedEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.PhoneLoginRequest;
import com.quaviza.android.doubang.request.RegisterRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.LoginRespronse;
import com.quaviza.android.doubang.utils.CountDownButtonHelper;
import com.quaviza.android.doubang.utils.UserUtils;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class PhoneLoginActivity extends ModaBaseActivity implements View.OnClickListener {


    private EditText mEt_phone;
    private EditText mEt_num;
    private TextView mTv_num;
    private TextView mTv_login;
    private Handler myHandler;
    private Gson gson;
    private LinearLayout mLl_back;
    private ProcessDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        gson=new Gson();
        // This handler is passed to QuaviZaApplication.loginIn. Message 1 shows the no-network
        // toast.
        myHandler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Toast.makeText(PhoneLoginActivity.this, "无网络或信号不稳定",Toast.LENGTH_SHORT).show();
                }
                // Message codes other than 1 are passed to the superclass with no toast.
                super.handleMessage(msg);
            }
        };
        initView();
        initListenner();
        initDate();
    }

    private void initView() {
        mLl_back  = (LinearLayout) findViewById(R.id.ll_back);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mEt_num = (EditText) findViewById(R.id.et_num);
        mTv_num = (TextView) findViewById(R.id.tv_num);
        mTv_login = (TextView) findViewById(R.id.tv_login);
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_num.setOnClickListener(this);
        mTv_login.setOnClickListener(this);
    }

    private void initDate() {

    }
    //登陆接口，携带判断拿到相应手机号并且判断最新消息的条数
    public void login(String userName,String checkCode){
        HttpUtils http = new HttpUtils();
        final PhoneLoginRequest mLoginRequest = new PhoneLoginRequest();

        // The dialog is shown before the request. Every failure path dismisses it here. On success
        // it is handed to QuaviZaApplication.loginIn instead of being dismissed.
        pd = new ProcessDialog();
        pd.showRoundProcessDialog(this);
        final ProcessDialog dialog = pd;
        mLoginRequest.setUserName(userName);
        mLoginRequest.setCheckCode(checkCode);
        // The phone type is always sent as the fixed string "0".
        mLoginRequest.setPhoneType("0");

        http.postForBody("https://api.example/Login/codeLogin", gson.toJson(mLoginRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {

                // As in sendCode, malformed JSON or a missing status code dismisses the dialog
                // and shows the network toast.
                LoginRespronse loginResponse;
                try {
                    loginResponse = gson.fromJson(result, LoginRespronse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    loginResponse = null;
                }
                if (loginResponse == null || loginResponse.getStatusCode() == null) {
                    dialog.dismiss();
                    Toast.makeText(PhoneLoginActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any status other than "200" is treated as a wrong code, so the toast asks for
                // the code again even if the server meant something else.
                if (loginResponse.getStatusCode().equals("200")) {
                    // 友盟统计，登陆
                    MobclickAgent.onProfileSignIn(loginResponse.getUserInfo().getId());
                    SharedPreferencesProvider mSharedPreferencesProvider = new SharedPreferencesProvider(getApplicationContext());
                    // The red-dot event is posted only on the transition from no flag to flagged:
                    // with 3 unread messages and the flag unset, the flag is set and one RedEvent
                    // goes out; a later login with 5 unread finds the flag already true and posts
                    // nothing.
                    if(loginResponse.getReadMessage()>0){
                        if(!mSharedPreferencesProvider.haveMessageSP()){
                            mSharedPreferencesProvider.setHaveMessageSP(true);
                            EventBus.getDefault().post(new RedEvent("new"));
                        }
                    }
                    // The token is saved before loginIn runs, so it is already in
                    // SharedPreferences when that call receives the user info.
                    mSharedPreferencesProvider.setUserTOKEN(loginResponse.getToken());
                    QuaviZaApplication.loginIn(loginResponse.getUserInfo(), PhoneLoginActivity.this, dialog, myHandler);

                } else {
                    dialog.dismiss();
                    Toast.makeText(PhoneLoginActivity.this, "验证码输入错误，请重新输入！", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFail(String result) {
                // Unlike sendCode, a transport failure here only closes the dialog and logs; no
                // toast is shown.
                dialog.dismiss();
                Log.e("onFailResult",""+result);

            }
        });
    }

    //获取验证码，手机号，验证码类型
    public void sendCode(final String userName, final View view){
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("Login/sendSMSCheckCode");
        final RegisterRequest mRegisterRequest = new RegisterRequest();
        mRegisterRequest.setUserName(userName);
        // The code type is always sent as the fixed string "2".
        mRegisterRequest.setCheckCodeType("2");
        http.postForBody(url.toString(), gson.toJson(mRegisterRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse register = gson.fromJson(result, BaseResponse.class);
                    if (register.getStatusCode().equals("200")) {
                        // In this class only the tv_num click calls sendCode, so the passed view
                        // is that TextView and the cast holds; the helper gets the label text and
                        // the numbers 180 and 1, and start begins the countdown on it.
                        CountDownButtonHelper mCountDownButtonHelper = new CountDownButtonHelper((TextView) view, "获取验证码", 180, 1);
                        // The finish callback is empty, so nothing extra happens when the
                        // countdown ends.
                        mCountDownButtonHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                            @Override
                            public void finish() {
                            }
                        });
                        mCountDownButtonHelper.start();

                    }else if (register.getStatusCode().equals("400")){
                        Intent intent=new Intent(PhoneLoginActivity.this,RegisterActivity.class);
                        intent.putExtra("phone",userName);
                        startActivity(intent);
                    }else{
                        Toast.makeText(PhoneLoginActivity.this,register.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    // Logs the raw response body for every parsed status.
                    Log.e("msg", "onResponse: "+result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PhoneLoginActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(PhoneLoginActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including the first, so an already logged-in user
        // never stays on it.
        if(QuaviZaApplication.isLogin()){
            finish();
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_num:
                // A failed number check shows one of two toasts: "wrong number" when the field has
                // text, "empty" when it is blank.
                if (UserUtils.isMobileNO(mEt_phone.getText().toString())){
                    sendCode(mEt_phone.getText().toString(),v);
                }else {
                    if (mEt_phone.getText()!=null&&!"".equals(mEt_phone.getText().toString())){
                        Toast.makeText(PhoneLoginActivity.this, "手机号错误，请重新输入", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(PhoneLoginActivity.this, "手机号为空，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_login:
                if (UserUtils.isMobileNO(mEt_phone.getText().toString())){
                    // UserUtils.isCode returns a message for an unacceptable code and null for an
                    // acceptable one; only null reaches login.
                    if (mEt_num.getText()!=null){
                        String codeJudge = UserUtils.isCode(mEt_num.getText().toString());

                        if (codeJudge!=null){
                            Toast.makeText(PhoneLoginActivity.this, codeJudge, Toast.LENGTH_SHORT).show();
                        }else {
                            login(mEt_phone.getText().toString(),mEt_num.getText().toString());
                        }
                    }else {
                        Toast.makeText(PhoneLoginActivity.this, "请输入短信中收到的4位验证码！", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (mEt_phone.getText()!=null&&!"".equals(mEt_phone.getText().toString())){
                        Toast.makeText(PhoneLoginActivity.this, "手机号错误，请重新输入", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(PhoneLoginActivity.this, "手机号为空，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
