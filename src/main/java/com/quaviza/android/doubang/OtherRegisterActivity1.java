/*
 * Links a third-party login to a phone number. The Intent supplies the provider's profile map and
 * platform name, and the user enters a phone number and verification code. judgePhone posts these
 * with the provider uid and name, and the server's status code picks the path. "200" saves the
 * token, may raise the unread-message marker through EventBus, and logs in via QuaviZaApplication.
 * "400" forwards to OtherbindingActivity, and "310" clears the form. myHandler shows the
 * network-failure toast, and onResume closes the screen once the application reports a logged-in
 * user.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.event.RedEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.OtherLoginRequest;
import com.quaviza.android.doubang.request.RegisterRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.JudgePhoneResponse;
import com.quaviza.android.doubang.utils.CountDownButtonHelper;
import com.quaviza.android.doubang.utils.UserUtils;
import com.quaviza.android.doubang.widget.ProcessDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录的注册
 */
public class OtherRegisterActivity1 extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRl_top;

    private LinearLayout mLl_back;

    private EditText mEt_phone;

    private EditText mEt_num;

    private TextView mTv_num;


    private TextView mTv_true;

    private ProcessDialog pd;

    private String platform;
    /**
     * Profile from the "message" extra; judgePhone reads its "uid" and "name" keys and forwards
     * the whole map when the status is "400".
     */
    private Map<String, String> otherMap;

    private LinearLayout mLl_xieyi;

    /**
     * Handler whose only handled case, what == 1, shows the no-network toast; it is also passed to
     * QuaviZaApplication.loginIn.
     */
    private Handler myHandler;

    private TextView mTv_shuoming;


    @Override
    public int getLayout() {
        return R.layout.activity_other_register1;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        otherMap = (HashMap<String, String>) intent.getSerializableExtra("message");
        platform = intent.getStringExtra("pingtai");
        // Created without a Looper argument, so it binds to the looper of the thread that runs
        // init. onFail checks it for null before use.
        myHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Toast.makeText(OtherRegisterActivity1.this, "无网络或信号不稳定", Toast.LENGTH_SHORT).show();
                        break;

                }
                super.handleMessage(msg);
            }
        };
        initView();
        initListenner();

        initDate();
    }

    private void initDate() {
        // The notice is passed through toDBC, so full-width characters in it are shown as their
        // half-width forms.
        mTv_shuoming.setText(toDBC("根据《移动互联网应用程序信息服务管理规定》，自2016年8月1日起，从各大应用商店下载app，均需通过手机号进行注册登录。"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so once any activity has completed a login, this
        // form closes instead of showing again.
        if (QuaviZaApplication.isLogin()) {
            finish();
        }
    }

    private void initView() {
        mRl_top = (RelativeLayout) findViewById(R.id.rl_top);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mEt_num = (EditText) findViewById(R.id.et_num);
        mTv_num = (TextView) findViewById(R.id.tv_num);
        mTv_true = (TextView) findViewById(R.id.tv_true);
        mTv_shuoming = (TextView) findViewById(R.id.tv_shuoming);

    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_true.setOnClickListener(this);
        mTv_num.setOnClickListener(this);
    }

    //全角转半角的函数（DBC case）：
    public String toDBC(String input) {
        // Maps U+3000 to an ASCII space, and shifts each char strictly between U+FF00 and U+FF5F
        // down by 65248 (0xFEE0); all other chars are kept. For example, full-width 'Ａ' is U+FF21
        // = 65313, and 65313 - 65248 = 65 = 'A'. A null input throws NullPointerException.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);

            }
        }
        return new String(c);
    }

    /*
     * 发送验证码
     * */
    public void sendCode(String userName) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://backend.example/");
        url.append("Login/sendCheckCode");
        RegisterRequest mRegisterRequest = new RegisterRequest();
        mRegisterRequest.setUserName(userName);
        // Only a non-"200" reply shows the server's message; a reply that cannot be parsed, or
        // that lacks statusCode, throws into the catch and shows the generic network toast.
        http.postForBody(url.toString(), gson.toJson(mRegisterRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse mBaseResponse = gson.fromJson(result, BaseResponse.class);
                    if (!mBaseResponse.getStatusCode().equals("200")) {
                        Toast.makeText(OtherRegisterActivity1.this, mBaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(OtherRegisterActivity1.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(OtherRegisterActivity1.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 校验手机号并绑定第三方账号
     * */
    public void judgePhone(String userName, String code) {
        // A fresh dialog is created per confirm tap; the final local lets the callback dismiss
        // this exact instance, even if pd is later reassigned.
        pd = new ProcessDialog();
        pd.showRoundProcessDialog(OtherRegisterActivity1.this);
        final ProcessDialog dialog = pd;
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://backend.example/");
        url.append("Login/validatePhoneNum.action");
        // Unlike registration, no password is sent, and the provider's "name" value goes into
        // sourceNum rather than nickName.
        OtherLoginRequest judgePhoneRequest = new OtherLoginRequest();
        judgePhoneRequest.setCheckCode(code);

        judgePhoneRequest.setUserName(userName);
        judgePhoneRequest.setSource(platform);
        judgePhoneRequest.setuId(otherMap.get("uid"));
        judgePhoneRequest.setSourceNum(otherMap.get("name"));
        http.postForBody(url.toString(), gson.toJson(judgePhoneRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Dismissed first, so the spinner closes even if parsing or a status branch
                    // below throws.
                    dialog.dismiss();
                    JudgePhoneResponse mJudgePhoneResponse = gson.fromJson(result, JudgePhoneResponse.class);
                    if (mJudgePhoneResponse.getStatusCode().equals("200")) {
                        Toast.makeText(OtherRegisterActivity1.this, "成功绑定账号，如需更换请在账号设置中进行设置", Toast.LENGTH_SHORT).show();

                        SharedPreferencesProvider mSharedPreferencesProvider = new SharedPreferencesProvider(getApplicationContext());

                        // The stored flag is set and the RedEvent posted only when there are
                        // unread messages and the flag is not already set, so no second event is
                        // posted while the flag stays set.
                        if (mJudgePhoneResponse.getReadMessage() > 0 && !mSharedPreferencesProvider.haveMessageSP()) {

                            mSharedPreferencesProvider.setHaveMessageSP(true);
                            // 打开小红点
                            EventBus.getDefault().post(new RedEvent("new"));
                        }
                        mSharedPreferencesProvider.setUserTOKEN(mJudgePhoneResponse.getToken());

                        // The dialog and handler are handed over along with the user info; this
                        // branch does not call finish itself.
                        QuaviZaApplication.loginIn(mJudgePhoneResponse.getUserInfo(), OtherRegisterActivity1.this, dialog, myHandler);

                    }else if(mJudgePhoneResponse.getStatusCode().equals("400")){
                        // On status "400" this screen is not finished, so Back from
                        // OtherbindingActivity returns here.
                        Intent intent = new Intent(OtherRegisterActivity1.this, OtherbindingActivity.class);
                        // Casting to Serializable works because the map arrived as a HashMap.
                        intent.putExtra("message", (Serializable) otherMap);
                        intent.putExtra("pingtai", platform);
                        intent.putExtra("phone", userName);
                        startActivity(intent);
                    }else if(mJudgePhoneResponse.getStatusCode().equals("310")){
                        // Both fields are cleared, so the user has to enter another number and
                        // request a new code.
                        Toast.makeText(OtherRegisterActivity1.this, "手机号码已经绑定其他第三方帐号！",
                                Toast.LENGTH_SHORT).show();
                        mEt_phone.setText("");
                        mEt_num.setText("");
                    } else {
                        Toast.makeText(OtherRegisterActivity1.this, mJudgePhoneResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // 响应中含有 token，只记录状态码
                    Log.e("msg", "onResponse: " + mJudgePhoneResponse.getStatusCode());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(OtherRegisterActivity1.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFail(String result) {
                dialog.dismiss();
                // Failure is routed through myHandler as message 1, which shows the no-network
                // toast rather than the generic message used by sendCode.
                if (myHandler != null) {
                    myHandler.sendEmptyMessage(1);
                }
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
                if (UserUtils.isMobileNO(mEt_phone.getText().toString())) {

                    // The countdown starts on the tapped view before the code request is sent,
                    // independent of how that request ends.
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

                // Only the phone and the code are validated here. isCode returns null for an
                // acceptable code and otherwise returns a message to show.
                if (UserUtils.isMobileNO(mEt_phone.getText().toString())) {
                    if (mEt_num.getText() != null) {
                        String codeJudge = UserUtils.isCode(mEt_num.getText().toString());
                        if (codeJudge == null) {
                            judgePhone(mEt_phone.getText().toString(), mEt_num.getText().toString());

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
