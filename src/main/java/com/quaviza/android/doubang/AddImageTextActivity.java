/*
 * Image-and-text upload screen that shows every field, allows one media item and limits the body
 * to 20000 characters. Its updateMessage checks the inputs in order, shows a toast for the first
 * problem, and otherwise uploads through upPic. It closes the screen and posts an "add_pic_action"
 * event when the server reports status "200".
 */
package com.quaviza.android.doubang;

import android.widget.Toast;

import com.quaviza.android.doubang.in.UpdatePicIn;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.response.BaseResponse;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加图文界面
 */

public class AddImageTextActivity extends AddImageBaseActivity {

    @Override
    public void updateMessage(String title, String textIntroduction, String classifyId, String classifyName, Map<String, String> fileMap) {
        // Checks run in this order and stop at the first failure: title, content, category, then
        // at least one file.
        if (title.equals("")) {
            Toast.makeText(this, "请输入标题...", Toast.LENGTH_SHORT).show();
        } else if (textIntroduction.equals("")) {
            Toast.makeText(this, "请输入内容...", Toast.LENGTH_SHORT).show();
        } else if (classifyName.equals("") || classifyName.length() == 1) {
            Toast.makeText(this, "请选择类型...", Toast.LENGTH_SHORT).show();
        } else if (fileMap.size() < 1) {
            Toast.makeText(this, "请选择文件...", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> textMap = new HashMap<>();
            // userId is added only for a logged-in user; otherwise the form goes without it.
            if (QuaviZaApplication.isLogin())
                textMap.put("userId", QuaviZaApplication.getUserInfo().getId());
            textMap.put("title", title);
            textMap.put("textIntroduction", textIntroduction);
            textMap.put("classifyId", classifyId);
            textMap.put("classifyName", classifyName);
            upPic(textMap, "https://api.service.example/picture/uploadPicture", new UpdatePicIn() {
                @Override
                public void success(String str) {
                    BaseResponse base = gson.fromJson(str, BaseResponse.class);
                    // Only statusCode "200" counts as success; any other code shows the failure
                    // toast and keeps the screen open.
                    if (base.getStatusCode().equals("200")) {
                        finish();
                        Action action = new Action();
                        action.setAction("add_pic_action");
                        EventBus.getDefault().post(action);
                        Toast.makeText(AddImageTextActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddImageTextActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(String str) {
                    // Receives the failure text the base handler passes when the upload result is
                    // "500".
                    Toast.makeText(AddImageTextActivity.this, str, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void init() {
        super.init();
        // Runs after the base views exist, which setMaxLength needs.
        setMaxLength(20000);
    }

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
}
