/*
 * Runs the sign-in screen: a phone and password form, links to registration, password reset, phone
 * login and the user agreement, and QQ or WEIXIN sign-in through UMShareAPI. Every click goes
 * through onClick. Password login posts straight to the login endpoint. Platform sign-in passes
 * through authListener twice, first for the grant and then for the platform user info, before
 * thirdLogin posts the platform uid. On status "200" each login path stores the token, may flag
 * unread messages, and hands the user to QuaviZaApplication.loginIn. On status "300" the platform
 * paths open a registration screen that carries the platform data. Request failures reach the UI
 * as message 1 on myHandler, which shows a network toast.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.event.RedEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.LoginRequest;
import com.quaviza.android.doubang.request.OtherLoginRequest;
import com.quaviza.android.doubang.request.UserAgreementRequest;
import com.quaviza.android.doubang.response.LoginRespronse;
import com.quaviza.android.doubang.response.VersionResponse;
import com.quaviza.android.doubang.utils.LocalStore;
import com.quaviza.android.doubang.utils.StringUtils;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Login_Activity extends ModaBaseActivity implements View.OnClickListener{

    private EditText userName;
    private EditText password;
    private Button loginBtn;
    private LinearLayout mLl_back,mLl_login_qq,mLl_login_weixin;
    private TextView mTv_register,mTv_pw,mTv_phone_login;
    private TextView text_for_login;
    private LinearLayout yonghuxieyi;
    /**
     * Progress dialog for the current request. login and otherLogin each replace it with a new
     * one, while thirdLogin passes whatever it holds at that moment to loginIn.
     */
    private ProcessDialog pd;
    private String error;
    private Gson gson;
    private Handler myHandler;
    /**
     * User-info map from the second platform callback. Its "uid" entry drives thirdLogin, and the
     * whole map is sent as the "message" extra to the registration screens on status "300".
     */
    private Map<String, String> otherMap = new HashMap<>();
    /**
     * True from the getPlatformInfo request until its completion arrives, so the next onComplete
     * is read as user info rather than as a grant; error and cancel reset it.
     */
    private boolean isAuth = false;
    /**
     * Set after a WEIXIN deleteOauth call so that the completion callback it triggers is swallowed
     * instead of starting another info request.
     */
    private boolean isDel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        gson = new Gson();
        // Created in onCreate on the main thread, so messages posted from the HTTP callbacks are
        // handled there; what == 1 is the only case acted on.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:

                        Toast.makeText(Login_Activity.this,"无网络或信号不稳定",Toast.LENGTH_SHORT).show();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Views must be found before initListenner attaches the click listeners to them.
        initView();
        initListenner();
        initDate();
    }

    private void initView() {
        loginBtn = (Button) findViewById(R.id.loginBtnSimit);
        userName = (EditText) findViewById(R.id.userName);
        password = (EditText) findViewById(R.id.password);
        mTv_pw = (TextView) findViewById(R.id.tv_pw);
        mTv_phone_login = (TextView) findViewById(R.id.tv_phone_login);
        text_for_login = (TextView) findViewById(R.id.text_for_login);
        mTv_register = (TextView) findViewById(R.id.tv_register);
        mLl_login_qq = (LinearLayout) findViewById(R.id.ll_login_qq);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        yonghuxieyi = (LinearLayout) findViewById(R.id.yonghuxieyi);
        mLl_login_weixin = (LinearLayout) findViewById(R.id.ll_login_weixin);

        // Pre-fills the phone field with the last stored username; it is set only when the stored
        // value differs from "".
        String loginUserName = LocalStore.getItem(this, "username");
        if (!loginUserName.equals("")) {
            userName.setText(loginUserName);
        }


    }

    private void initListenner() {
        loginBtn.setOnClickListener(this);
        mLl_back.setOnClickListener(this);
        mTv_register.setOnClickListener(this);
        mTv_pw.setOnClickListener(this);
        mLl_login_qq.setOnClickListener(this);
        mLl_login_weixin.setOnClickListener(this);
        yonghuxieyi.setOnClickListener(this);
        mTv_phone_login.setOnClickListener(this);
    }

    private void initDate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any resume while QuaviZaApplication.isLogin() is true closes the activity, so a
        // signed-in user is not shown the form again.
        if (QuaviZaApplication.isLogin()) {
            finish();
        }
    }

    /**
     * Password sign-in. The dialog is copied into a final local, so each callback dismisses the
     * dialog its own call opened even if pd has been replaced since.
     */
    public void login(String userName, String password) {
        HttpUtils http = new HttpUtils();
        LoginRequest mLoginRequest = new LoginRequest();
        pd = new ProcessDialog();
        pd.showRoundProcessDialog(this);
        final ProcessDialog dialog = pd;
        mLoginRequest.setUserName(userName);
        mLoginRequest.setPassword(password);
        mLoginRequest.setPhoneType("0");
        http.postForBody("https://api.server.example/Login/login", gson.toJson(mLoginRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // the response carries the session token, so its body is not logged
                Log.e("onResponseResult", "response received");
                LoginRespronse loginRespronse = gson.fromJson(result, LoginRespronse.class);
                // Status is compared as the string "200". On success this path records the profile
                // sign-in with the user id, updates the unread flag, saves the token, and then
                // leaves dismissing the dialog to loginIn, which receives it.
                if (loginRespronse.getStatusCode().equals("200")) {
                    MobclickAgent.onProfileSignIn(loginRespronse.getUserInfo().getId());
                    SharedPreferencesProvider mSharedPreferencesProvider = new SharedPreferencesProvider(getApplicationContext());

                    // RedEvent is posted only when unread messages exist and the flag was not set
                    // yet. Two logins that both report unread messages therefore post once while
                    // the flag stays set.
                    if (loginRespronse.getReadMessage() > 0) {
                        if (!mSharedPreferencesProvider.haveMessageSP()) {
                            mSharedPreferencesProvider.setHaveMessageSP(true);
                            EventBus.getDefault().post(new RedEvent("new"));
                        }
                    }

                    mSharedPreferencesProvider.setUserTOKEN(loginRespronse.getToken());
                    QuaviZaApplication.loginIn(loginRespronse.getUserInfo(), Login_Activity.this, dialog, myHandler);
                } else {
                    // Any status other than "200" is shown as a wrong phone or password message.
                    dialog.dismiss();
                    Toast.makeText(Login_Activity.this, "手机号或密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                // Appending "" keeps a null result loggable as "null".
                Log.e("onFailResult", result + "");
                dialog.dismiss();
                if (myHandler != null) {
                    myHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Called from authListener once platform info has arrived; it opens no dialog of its own. Only
     * QQ and WEIXIN have cases in its switches, so for other platforms a "300" reply does nothing.
     */
    public void thirdLogin(final String uId, final SHARE_MEDIA platform) {
        HttpUtils http = new HttpUtils();
        OtherLoginRequest mOtherLoginRequest = new OtherLoginRequest();
        mOtherLoginRequest.setuId(uId);
        mOtherLoginRequest.setPhoneType("0");
        http.postForBody("https://api.server.example/Login/thirdLogin.action", gson.toJson(mOtherLoginRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // the response carries the session token, so its body is not logged
                Log.e("onResponseResult", "response received");
                LoginRespronse loginRespronse = gson.fromJson(result, LoginRespronse.class);
                if (loginRespronse.getStatusCode().equals("200")) {
                    SharedPreferencesProvider mSharedPreferencesProvider = new SharedPreferencesProvider(getApplicationContext());

                    if (loginRespronse.getReadMessage() > 0) {
                        if (!mSharedPreferencesProvider.haveMessageSP()) {
                            mSharedPreferencesProvider.setHaveMessageSP(true);
                            EventBus.getDefault().post(new RedEvent("new"));
                        }
                    }
                    // After a successful WEIXIN sign-in the grant is deleted, and isDel marks the
                    // completion that follows so authListener ignores it.
                    switch (platform) {
                        case WEIXIN:
                            UMShareAPI.get(Login_Activity.this).deleteOauth(Login_Activity.this, SHARE_MEDIA.WEIXIN, authListener);
                            isDel = true;
                            break;
                    }
                    mSharedPreferencesProvider.setUserTOKEN(loginRespronse.getToken());
                    QuaviZaApplication.loginIn(loginRespronse.getUserInfo(), Login_Activity.this, pd, myHandler);
                } else if (loginRespronse.getStatusCode().equals("300")) {
                    switch (platform) {
                        case QQ:
                            Intent intentOther = new Intent(Login_Activity.this, OtherRegisterActivity1.class);
                            intentOther.putExtra("message", (Serializable) otherMap);
                            intentOther.putExtra("pingtai", "qq");
                            startActivity(intentOther);
                            break;
                        case WEIXIN:
                            Intent intentOtherWeixin = new Intent(Login_Activity.this, OtherRegisterActivity1.class);
                            intentOtherWeixin.putExtra("message", (Serializable) otherMap);
                            intentOtherWeixin.putExtra("pingtai", "weixin");
                            startActivity(intentOtherWeixin);
                            break;
                    }
                } else {
                    Toast.makeText(Login_Activity.this, loginRespronse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Log.e("onFailResult", result);
                if (myHandler != null) {
                    myHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Variant of thirdLogin that posts to the otherLogin endpoint with no phoneType and shows its
     * own dialog. On "300" it opens OtherRegisterActivity instead of OtherRegisterActivity1.
     */
    public void otherLogin(String uId, final SHARE_MEDIA platform) {
        HttpUtils http = new HttpUtils();
        OtherLoginRequest mOtherLoginRequest = new OtherLoginRequest();
        mOtherLoginRequest.setuId(uId);
        pd = new ProcessDialog();
        pd.showRoundProcessDialog(this);
        final ProcessDialog dialog = pd;
        http.postForBody("https://api.server.example/Login/otherLogin", gson.toJson(mOtherLoginRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // the response carries the session token, so its body is not logged
                Log.e("onResponseResult", "response received");
                LoginRespronse loginRespronse = gson.fromJson(result, LoginRespronse.class);
                if (loginRespronse.getStatusCode().equals("200")) {
                    // Every branch of this callback dismisses the dialog first, so even on "200"
                    // it is closed before loginIn receives it.
                    dialog.dismiss();
                    SharedPreferencesProvider mSharedPreferencesProvider = new SharedPreferencesProvider(getApplicationContext());

                    if (loginRespronse.getReadMessage() > 0) {
                        if (!mSharedPreferencesProvider.haveMessageSP()) {
                            mSharedPreferencesProvider.setHaveMessageSP(true);
                            EventBus.getDefault().post(new RedEvent("new"));
                        }
                    }

                    mSharedPreferencesProvider.setUserTOKEN(loginRespronse.getToken());
                    QuaviZaApplication.loginIn(loginRespronse.getUserInfo(), Login_Activity.this, dialog, myHandler);
                } else if (loginRespronse.getStatusCode().equals("300")) {
                    dialog.dismiss();
                    switch (platform) {
                        case QQ:
                            Intent intentOther = new Intent(Login_Activity.this, OtherRegisterActivity.class);
                            intentOther.putExtra("message", (Serializable) otherMap);
                            intentOther.putExtra("pingtai", "qq");
                            startActivity(intentOther);
                            break;
                        case WEIXIN:
                            Intent intentOtherWeixin = new Intent(Login_Activity.this, OtherRegisterActivity.class);
                            intentOtherWeixin.putExtra("message", (Serializable) otherMap);
                            intentOtherWeixin.putExtra("pingtai", "weixin");
                            startActivity(intentOtherWeixin);
                            break;
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(Login_Activity.this, loginRespronse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Log.e("onFailResult", result);
                dialog.dismiss();
                if (myHandler != null) {
                    myHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Fetches the user-agreement address as a data-dictionary entry of code type "user_agreement"
     * and opens it in UserAgreementActivity.
     */
    public void userAgreement() {
        StringBuffer url = new StringBuffer();
        url.append("https://api.server.example/");
        url.append("datadict/getDataDictionary.action");
        UserAgreementRequest request = new UserAgreementRequest();
        request.setCodeType("user_agreement");
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // The reply is parsed as a VersionResponse, and the describe of the first
                    // ddList entry is used as the page URL.
                    VersionResponse userAgreementResponse = gson.fromJson(result, VersionResponse.class);
                    Intent intent = new Intent(Login_Activity.this, UserAgreementActivity.class);
                    intent.putExtra("url", userAgreementResponse.getDdList().get(0).getDescribe());
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(Login_Activity.this, "用户协议加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                // A failed request is only logged, with no message to the user.
                Log.d(TAG, "onFail" + result);

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_register:
                Intent intentRegister = new Intent(this, RegisterActivity.class);
                startActivity(intentRegister);
                break;
            case R.id.tv_pw:
                Intent intentForgetPw = new Intent(this, ForgetPWActivity.class);
                startActivity(intentForgetPw);
                break;
            case R.id.loginBtnSimit:
                // Phone emptiness is checked first, so with both fields empty only the phone
                // prompt appears. login runs only when StringUtils.isEmpty rejects neither field.
                String userNmaeStr = userName.getText().toString();
                String passwordStr = password.getText().toString();
                if (StringUtils.isEmpty(userNmaeStr)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(passwordStr)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    login(userNmaeStr, passwordStr);
                }
                break;
            case R.id.yonghuxieyi:
                userAgreement();
                break;
            case R.id.tv_phone_login:
                Intent intentPhoneLogin = new Intent(this, PhoneLoginActivity.class);
                startActivity(intentPhoneLogin);
                break;
            case R.id.ll_login_qq:
                // Starts the grant step. For example, a QQ tap reaches onComplete with isAuth
                // false, which requests platform info; the second onComplete then calls thirdLogin
                // with data.get("uid").
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.ll_login_weixin:

                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);

                break;

        }
    }


    /**
     * One listener serves the grant, the info request and the WEIXIN deleteOauth, so isAuth and
     * isDel tell its completions apart.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(final SHARE_MEDIA platform, int action, Map<String, String> data) {

            // first completion is the OAuth grant, the second delivers the platform user info
            if (isAuth) {
                otherMap = data;
                thirdLogin(otherMap.get("uid"), platform);
                isAuth = false;
            } else {
                // The deleteOauth completion arrives with isAuth false and isDel true, and only
                // clears isDel, so sign-in is not started again.
                if (isDel) {
                    isDel = false;
                } else {
                    UMShareAPI.get(Login_Activity.this).getPlatformInfo(Login_Activity.this, platform, authListener);
                    isAuth = true;
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Resetting isAuth makes the next attempt start again at the grant step.
            isAuth = false;
            Toast.makeText(Login_Activity.this, "错误" + t.getMessage(), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            isAuth = false;
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the platform's authorization screen are passed to UMShareAPI so that they
        // can reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
