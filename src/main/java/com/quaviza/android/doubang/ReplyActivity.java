/*
 * Sends a reply to a question. It builds on AddImageBaseActivity, which gathers the text and up to
 * five pictures and calls updateMessage. The reply text, the logged-in user's id and the intent
 * extras "quid1" and "userid" go to upPic with the saveReplyQuestion URL. A "200" status shows a
 * dialog that cannot be cancelled, and its OK button closes the screen.
 */
package com.quaviza.android.doubang;

import android.view.View;
import android.widget.Toast;

import com.quaviza.android.doubang.dialog.ReplyDialog;
import com.quaviza.android.doubang.in.UpdatePicIn;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 回复 评论
 */
public class ReplyActivity extends AddImageBaseActivity {
    /**
     * Id of the logged-in user, read again on every submit.
     */
    private String user;

    @Override
    public void updateMessage(String title,
                              String textIntroduction, String classifyId,
                              String classifyName, Map<String, String> fileMap) {
        // Empty text only shows a message, and nothing is uploaded.
        if (textIntroduction.equals("")) {
            Toast.makeText(this, "请输入标题...", Toast.LENGTH_SHORT).show();
        } else {
            UserInfo userInfo = QuaviZaApplication.getUserInfo();
            // Without a logged-in user id the screen closes and nothing is sent.
            if (userInfo != null && userInfo.getId() != null) {
                user = userInfo.getId();
            } else {
                Toast.makeText(this, "当前服务器不可用", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            Map<String, String> textMap = new HashMap<String, String>();
            textMap.put("userId", user);
            textMap.put("content", textIntroduction);
            // The question id and parent user id come from the "quid1" and "userid" extras; a
            // missing extra is put into the map as null.
            textMap.put("quId", getIntent().getStringExtra("quid1"));
            textMap.put("parentUserId", getIntent().getStringExtra("userid"));
            upPic(textMap, "https://api.app.example/question/saveReplyQuestion.action", new UpdatePicIn() {
                @Override
                public void success(String msg) {
                    // Any status other than "200" shows the upload-failed message and keeps the
                    // screen open.
                    BaseResponse base = gson.fromJson(msg, BaseResponse.class);
                    if (base.getStatusCode().equals("200")) {
                        Toast.makeText(ReplyActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        final ReplyDialog okCancelDialog = ReplyDialog.createBuilder(ReplyActivity.this);
                        okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                okCancelDialog.dismiss();
                                ReplyActivity.this.finish();
                            }
                        });
                        // The dialog can only be closed with OK, which also finishes the activity.
                        okCancelDialog.setCancelable(false);
                        okCancelDialog.show();
                    } else {
                        Toast.makeText(ReplyActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(String msg) {
                    Toast.makeText(ReplyActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Override
    public void init() {
        // Reply text is limited to 2000 characters; the four strings set the header, the send
        // button text, an empty third value and the input hint.
        setMaxLength(2000);
        setTitleValue("回复评论", "发送", "", "写评论...");
    }

    @Override
    public String setTitle() {
        return "评论";
    }

    @Override
    public TYPE getType() {
        return TYPE.COMMENT;
    }

    @Override
    public int maxPic() {
        // At most five pictures can be attached to one reply.
        return 5;
    }

}
