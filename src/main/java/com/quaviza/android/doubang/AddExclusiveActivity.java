/*
 * A form screen for uploading "exclusive" material, built on AddImageBaseActivity, which collects
 * the title, text, category and picked files. This subclass supplies the settings the base asks
 * for: TYPE.ALL, at most 10 pictures, the screen title and a 5000 text length limit set in init.
 * The base calls updateMessage with the form contents. It validates them, builds a text map and
 * hands it with the files to upPic for the upload endpoint. On a 200 reply it closes the screen
 * and posts an Action tagged "add_exclu_action" on EventBus, so that subscribers elsewhere can
 * react to the new upload.
 */
package com.quaviza.android.doubang;

import android.widget.Toast;

import com.quaviza.android.doubang.in.UpdatePicIn;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.response.BaseResponse;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddExclusiveActivity extends AddImageBaseActivity {
    @Override
    public AddImageBaseActivity.TYPE getType() {
        return TYPE.ALL;
    }

    @Override
    public int maxPic() {
        return 10;
    }

    @Override
    public void updateMessage(String title, String textIntroduction, String classifyId, String classifyName, Map<String, String> fileMap) {
        // The checks run in order, and only the first one that fails shows its toast and stops the
        // upload.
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
            // userId is sent only for a logged-in user; otherwise the map has no userId key.
            if (QuaviZaApplication.isLogin()) {
                textMap.put("userId", QuaviZaApplication.getUserInfo().getId());
            }
            textMap.put("title", title);
            textMap.put("textIntroduction", textIntroduction);
            textMap.put("classifyId", classifyId);
            textMap.put("classifyName", classifyName);

            upPic(textMap, "https://api.service.example/exclusiveData/uploadExclusiveData", new UpdatePicIn() {
                @Override
                public void success(String msg) {
                    // The reply is parsed with gson from the base class; only the statusCode field
                    // is used.
                    BaseResponse base = gson.fromJson(msg, BaseResponse.class);
                    if (base.getStatusCode().equals("200")) {
                        finish();
                        Action action = new Action();
                        action.setAction("add_exclu_action");
                        // Posted after finish(), so subscribers are notified even though this
                        // screen is closing.
                        EventBus.getDefault().post(action);
                        Toast.makeText(AddExclusiveActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddExclusiveActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(String msg) {
                    // The error text from upPic is shown to the user as it is.
                    Toast.makeText(AddExclusiveActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public String setTitle() {
        return "专属资料添加";
    }

    @Override
    public void init() {
        // The base init runs first, then the 5000 text limit is applied.
        super.init();
        setMaxLength(5000);
    }
}
