/*
 * Question-posting screen built on AddImageBaseActivity, which supplies the text box, the type
 * picker, the picture picker and the upload call. init fills the titles and, when opened for an
 * expert, fills in the expert and the preset type from Intent extras. updateMessage checks the
 * input, builds the form fields and hands them to upPic with up to 5 pictures. The callback reads
 * the server's status code and then offers a finish-or-view-my-questions dialog, or re-enables the
 * submit button after a failure.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.quaviza.android.doubang.in.UpdatePicIn;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题上传
 */
public class QuestionUploadingActivity extends AddImageBaseActivity {

    private QuaviZaApplication quaviZaApplication;
    private String user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void sendMessage() {
        super.sendMessage();
    }

    @Override
    public void init() {
        super.init();
        setTitleValue("我要提问", "确定", "提问类型", "在这里输入您的话题，请尽量详细描述你的问题。");
        // The "type" extra is required; a missing value would throw on equals. Both branches hide
        // the expert view.
        if(getIntent().getStringExtra("type").equals("expert")){
            expert.setVisibility(View.GONE);
            // The passed id becomes expertMessage, the expert this question goes to.
            expertMessage = getIntent().getStringExtra("id");
            expert_tv.setText(getIntent().getStringExtra("name"));
            if(getIntent().getStringExtra("secondName")!=null&&getIntent().getStringExtra("seconId")!=null){
                String[] secondName = getIntent().getStringExtra("secondName").split("-");
                String[] seconId = getIntent().getStringExtra("seconId").split(",");
                // secondName is split on "-" and seconId on ",". Example: "A-B" with "7" gives
                // setType("7","7","A","B"), and "A-B" with "3,7" gives setType("3","7","A","B").
                // Any other part counts leave the type unset.
                if(secondName.length ==2&&seconId.length ==1){
                    setType(seconId[0],seconId[0],secondName[0],secondName[1]);
                }else if(secondName.length ==2&&seconId.length ==2) {
                    setType(seconId[0],seconId[1],secondName[0],secondName[1]);
                }
            }

        }else{
            expert.setVisibility(View.GONE);
        }
        // Caps the question text at 2000 characters.
        setMaxLength(2000);
    }


    @Override
    public String setTitle() {
        return "发布问题";
    }

    @Override
    public TYPE getType() {
        return TYPE.UPDATEFORNOTITLE;
    }

    @Override
    public int maxPic() {
        return 5;
    }

    @Override
    public void upPic(Map<String, String> map, String url,UpdatePicIn updatePicIn) {
        super.upPic(map, url,updatePicIn);
    }

    @Override
    public void updateMessage(String title, String textIntroduction, String classifyId, String classifyName, Map<String, String> fileMap) {

        // classifyId must hold at least two comma-separated parts, because only the second is
        // sent: "3,12" sends classifyId "12".
        final String[] classifys = classifyId.split(",");
        if (textIntroduction.equals("")) {
            Toast.makeText(this, "请输入内容...", Toast.LENGTH_SHORT).show();
        } else if (classifyName.equals("")||classifyName.length()==1) {
            Toast.makeText(this, "请选择类型...", Toast.LENGTH_SHORT).show();
        }else{
            user = QuaviZaApplication.getUserInfo().getId();
            Map<String ,String> map = new HashMap<>();
            map.put("userId", user);
            map.put("content", textIntroduction);
            map.put("classifyId",classifys[1]);
            // The title argument carries the expert id here; it is only sent when non-empty, so
            // questions with no expert omit expertId.
            if(!title.equals("")){
                map.put("expertId", title);
            }

            upPic(map, "https://api.questions.example/question/saveQuestion.action", new UpdatePicIn() {
                @Override
                public void success(String msg) {
                    try {
                        BaseResponse base = gson.fromJson(msg, BaseResponse.class);
                        // Success depends on the response's statusCode string being "200", not on
                        // the HTTP result alone.
                        if (base.getStatusCode().equals("200")) {
                            Toast.makeText(QuestionUploadingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();

                            final AlertDialog okCancelDialog = AlertDialog.createBuilder(QuestionUploadingActivity.this);
                            okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    okCancelDialog.dismiss();
                                    finish();
                                }
                            });
                            okCancelDialog.setMoreOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent in = new Intent(QuestionUploadingActivity.this, MyQuestionActivity.class);
                                    startActivity(in);
                                    finish();
                                    okCancelDialog.dismiss();
                                }
                            });
                            // The dialog cannot be dismissed with back, so the user must pick one
                            // of the two buttons, and both of them close this screen.
                            okCancelDialog.setCancelable(false);
                            okCancelDialog.show();


                        }else {
                            mTv_top_right_button.setFocusable(true);//恢复提交按钮可点击
                            mTv_top_right_button.setClickable(true);
                            Toast.makeText(QuestionUploadingActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        Toast.makeText(QuestionUploadingActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(String msg) {
                    mTv_top_right_button.setFocusable(true);//恢复提交按钮可点击
                    mTv_top_right_button.setClickable(true);
                    // Shows the error text supplied by upPic directly to the user.
                    Toast.makeText(QuestionUploadingActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

}
