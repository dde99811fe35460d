/*
 * Picture-and-text edit screen with at most one picture, the full layout including title, and the
 * PIC data model. updateMessage checks the fields in order and shows a toast for the first one
 * that is missing. Otherwise it posts the text fields through upPic. A "200" status code closes
 * the screen, posts an add_pic_action event and shows a success toast.
 */
package com.quaviza.android.doubang;

import android.widget.Toast;

import com.quaviza.android.doubang.in.UpdatePicIn;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.response.BaseResponse;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UpdateImageTextActivity extends UpdateImageBaseActivity {

    @Override
    public String setTitle() {
        return "图文上传";
    }

    @Override
    public TYPE getType() {
        return TYPE.ALL;
    }

    @Override
    public int maxPic() {
        return 1;
    }

    @Override
    public UPDATE_TYPE updateType() {
        return UPDATE_TYPE.PIC;
    }

    @Override
    public void updateMessage(String title, String textIntroduction, String classifyId, String classifyName, Map<String, String> fileMap, String ids) {
        if (title.equals("")) {
            Toast.makeText(this, "请输入标题...", Toast.LENGTH_SHORT).show();
        } else if (textIntroduction.equals("")) {
            Toast.makeText(this, "请输入内容...", Toast.LENGTH_SHORT).show();
        } else if (classifyName.equals("")||classifyName.length()==1) {
            Toast.makeText(this, "请选择类型...", Toast.LENGTH_SHORT).show();
        } else if (fileMap.size() < 1 && !ids.equals("")) {
            Toast.makeText(this, "请选择文件...", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> textMap = new HashMap<>();
            // userId is sent only while logged in.
            if (QuaviZaApplication.isLogin()) {
                textMap.put("userId", QuaviZaApplication.getUserInfo().getId());
            }
            // The id of the post being edited comes from the starting intent.
            textMap.put("id", getIntent().getStringExtra("id"));
            textMap.put("title", title);
            textMap.put("textIntroduction", textIntroduction);
            textMap.put("classifyId", classifyId);
            textMap.put("classifyName", classifyName);
            upPic(textMap, "https://api.app-backend.example/picture/updatePicture", new UpdatePicIn() {
                @Override
                public void success(String msg) {
                    // The reply is parsed as a BaseResponse, and only statusCode "200" counts as
                    // success.
                    BaseResponse base = gson.fromJson(msg, BaseResponse.class);
                    if (base.getStatusCode().equals("200")) {
                        finish();
                        Action action = new Action();
                        action.setAction("add_pic_action");
                        EventBus.getDefault().post(action);
                        Toast.makeText(UpdateImageTextActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UpdateImageTextActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(String msg) {
                    Toast.makeText(UpdateImageTextActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void init() {
        super.init();
        // Sets a 20000-character limit on the body. Setting it in init means it applies before
        // initDate fills in the old text.
        setMaxLength(20000);
    }

}
