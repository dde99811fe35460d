/*
 * A small test screen for Hyphenate (EMClient) accounts. Register calls createAccount on a
 * background thread with the trimmed id and password. Login calls the asynchronous login with the
 * same fields; on success it opens TextHXMainActivity and finishes. Failures on either path are
 * only logged.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

public class TextHXLoginActivity extends ModaBaseActivity {

    private EditText mEt_id;
    private EditText mEt_pw;
    private Button mBt_register;
    private Button mBt_login;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_hc_login);
        mEt_id = (EditText) findViewById(R.id.et_id);
        mEt_pw = (EditText) findViewById(R.id.et_pw);
        mBt_register = (Button) findViewById(R.id.bt_register);
        mBt_login = (Button) findViewById(R.id.bt_login);
        mBt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        mBt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    /**
     * The result arrives through EMCallBack. onSuccess finishes this activity after starting the
     * main screen, so Back does not return to the login form. onError only logs the message, and
     * progress updates are ignored.
     */
    private void signIn() {
        EMClient.getInstance().login(mEt_id.getText().toString().trim(), mEt_pw.getText().toString().trim(), new EMCallBack() {
            @Override
            public void onSuccess() {
                startActivity(new Intent(TextHXLoginActivity.this,TextHXMainActivity.class));
                TextHXLoginActivity.this.finish();

            }

            @Override
            public void onError(int code, String str) {
                Log.d("error","str="+str);

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    private void signUp() {
        // createAccount is a blocking call, so it runs on its own thread instead of the UI thread.
        // The outcome is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 调用sdk注册方法
                    EMClient.getInstance().createAccount(mEt_id.getText().toString().trim(), mEt_pw.getText().toString().trim());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    // The log entry includes the HyphenateException error code and message; the
                    // user is not shown any feedback.
                    Log.d("log","注册失败" +e.getErrorCode()+","+e.getMessage());
                }
            }
        }).start();
    }

}
