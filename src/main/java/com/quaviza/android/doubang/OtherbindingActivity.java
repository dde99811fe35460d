/*
 * Registers a third-party account under a phone number once the user has entered and confirmed a
 * password. init reads three extras from the launching Intent: a serialized map under "message", a
 * platform string under "pingtai" and the phone number under "phone". The confirm button checks
 * both password fields, and otherRegister then posts a JSON request built from the phone, the
 * password, the platform and the map's "uid" and "name" entries. On status "200" the returned
 * token is saved and the returned user info goes to RegisterSelectActivity before this screen
 * closes; any other status shows the server's message.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.OtherLoginRequest;
import com.quaviza.android.doubang.response.RegisterResponse;
import com.quaviza.android.doubang.utils.UserUtils;
import com.quaviza.android.doubang.widget.ProcessDialog;

import java.util.HashMap;
import java.util.Map;

public class OtherbindingActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout mLl_back;
    private EditText mEt_pw1;
    private EditText mEt_pw2;
    private TextView mTv_true;
    private String phone;
    private ProcessDialog pd;
    private String platform;
    private Map<String, String> otherMap;

    @Override
    public int getLayout() {
        return R.layout.activity_other_binding;
    }

    @Override
    public void init() {
        Intent mIntent = getIntent();
        // The cast assumes the extra was stored as a HashMap; otherMap, platform and phone are
        // only read later, when the confirm button reaches otherRegister.
        otherMap = (HashMap<String, String>) mIntent.getSerializableExtra("message");
        platform = mIntent.getStringExtra("pingtai");
        phone = mIntent.getStringExtra("phone");
        initView();
        initListenner();
    }

    private void initView() {
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mEt_pw1 = (EditText) findViewById(R.id.et_pw1);
        mEt_pw2 = (EditText) findViewById(R.id.et_pw2);
        mTv_true = (TextView) findViewById(R.id.tv_true);
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_true.setOnClickListener(this);
    }

    /**
     * Shows a round progress dialog, builds the request and posts it; the result is handled
     * entirely in the callback, which is the only place the dialog is dismissed.
     */
    public void otherRegister(String userName,String pw){
        pd = new ProcessDialog();
        pd.showRoundProcessDialog(this);
        // Captured in a final local so the callback dismisses the dialog shown for this call even
        // if a later click replaces pd.
        final ProcessDialog dialog = pd;
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("Login/thirdRegister.action");
        final OtherLoginRequest mRegisterRequest = new OtherLoginRequest();
        mRegisterRequest.setPassword(pw);
        mRegisterRequest.setUserName(userName);
        mRegisterRequest.setSource(platform);
        mRegisterRequest.setuId(otherMap.get("uid"));
        mRegisterRequest.setSourceNum(otherMap.get("name"));
        // gson is not declared here, so it comes from BaseActivity; the request object is
        // serialized to the JSON body.
        http.postForBody(url.toString(), gson.toJson(mRegisterRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Dismissed before parsing, so the dialog closes whether the parse below
                    // succeeds or throws.
                    dialog.dismiss();
                    RegisterResponse register = gson.fromJson(result, RegisterResponse.class);
                    // A body that fails to parse, or one without a status code, throws here and
                    // lands in the catch block, which shows the network toast instead of a server
                    // message.
                    if (register.getStatusCode().equals("200")) {
                        // The token is stored before the next screen is started.
                        new SharedPreferencesProvider(getApplicationContext()).setUserTOKEN(register.getToken());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("user",register.getUserInfo());
                        Intent intent = new Intent(OtherbindingActivity.this, RegisterSelectActivity.class);
                        // The Bundle goes under the extra "user" and holds the user info under its
                        // own "user" key, so the receiver must unwrap both levels.
                        intent.putExtra("user", bundle);
                        startActivity(intent);
                        // Closing here keeps the user from returning to the password form with the
                        // back key after a successful registration.
                        finish();

                    } else{
                        Toast.makeText(OtherbindingActivity.this,register.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both branches, logging whichever status code came back.
                    Log.e("msg", "onResponse: "+register.getStatusCode());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(OtherbindingActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                dialog.dismiss();
                Toast.makeText(OtherbindingActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_true:
                // UserUtils.isPassword returns a message for an unacceptable password and null for
                // an acceptable one; a non-null result is shown as the toast and stops the flow.
                if (mEt_pw1.getText() != null) {
                    String pwJudge = UserUtils.isPassword(mEt_pw1.getText().toString());
                    if (pwJudge != null) {
                        Toast.makeText(OtherbindingActivity.this, pwJudge, Toast.LENGTH_SHORT).show();
                    } else {
                        if (mEt_pw2.getText() != null) {
                            // Only an exact match of the two fields reaches otherRegister, which
                            // uses the phone from the Intent as the user name.
                            if (mEt_pw1.getText().toString().equals(mEt_pw2.getText().toString())){
                                otherRegister(phone,mEt_pw1.getText().toString());
                            }else {
                                Toast.makeText(OtherbindingActivity.this, "请输入密码不一致！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(OtherbindingActivity.this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(OtherbindingActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
