/*
 * Gives a test screen with a user-id field and three buttons that use the Hyphenate client. One
 * button opens ChatActivity for a one-to-one chat with the typed id. One logs out and returns to
 * TextHXLoginActivity. One opens MainActivity.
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
import com.hyphenate.chat.EMMessage;

public class TextHXMainActivity extends ModaBaseActivity {

    private EditText mEt_id;
    private Button mBt_chat;
    private Button mBt_logout;
    private Button mBt_main;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_hx_main);
        // The views can only be found after setContentView has inflated the layout; looked up
        // earlier, they would be null.
        mEt_id= (EditText) findViewById(R.id.et_id);
        mBt_chat= (Button) findViewById(R.id.bt_chat);
        mBt_logout= (Button) findViewById(R.id.bt_logout);
        mBt_main= (Button) findViewById(R.id.bt_main);
        //跳转聊天界面
        mBt_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TextHXMainActivity.this,ChatActivity.class);
                // The id is trimmed, so stray spaces typed around it are dropped; an empty field
                // still sends an empty string.
                intent.putExtra("userId", mEt_id.getText().toString().trim());
                // The chat type goes in as an enum extra, which the intent stores as a
                // Serializable.
                intent.putExtra("chatType", EMMessage.ChatType.Chat);
                startActivity(intent);
            }
        });
        //退出登录
        mBt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMClient.getInstance().logout(false, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.d("onSuccess", "退出成功");
                        // Finishing first removes this screen from the back stack, so pressing
                        // back on the login screen does not return to a logged-out main screen.
                        finish();
                        startActivity(new Intent(TextHXMainActivity.this, TextHXLoginActivity.class));
                    }

                    @Override
                    public void onError(int i, String s) {
                        // On failure the screen stays open and only a log line is written, under
                        // the same tag as success.
                        Log.d("onSuccess", "退出失败" + s);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        });
        //跳转底下主页
        mBt_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity opens on top, and this screen stays in the back stack.
                Intent i = new Intent(TextHXMainActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

    }
}
