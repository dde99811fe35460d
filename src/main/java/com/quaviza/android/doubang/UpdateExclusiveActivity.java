/*
 * Sets up the shared image-update screen for editing exclusive data: its title, its type, a text
 * limit of 5000 and a limit of 10 pictures. updateMessage checks the form, builds the text fields
 * into a map and sends them through upPic. A reply with status "200" closes the screen and posts
 * an "add_exclu_action" Action on EventBus so subscribers can react.
 */
package com.quaviza.android.doubang;

import android.widget.Toast;

import com.quaviza.android.doubang.in.UpdatePicIn;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.response.BaseResponse;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UpdateExclusiveActivity extends UpdateImageBaseActivity {

	@Override
	public String setTitle() {
		return "专属资料修改";
	}

	@Override
	public TYPE getType() {
		return TYPE.ALL;
	}

	@Override
	public UPDATE_TYPE updateType(){
		return UPDATE_TYPE.EXCLUS;
	}

	@Override
	public void init() {
		super.init();
		// This runs after super.init(), so the 5000 limit replaces any value the base init sets
		// through the same setter.
		setMaxLength(5000);
	}

	@Override
	public void updateMessage(String title, String textIntroduction, String classifyId, String classifyName, Map<String, String> fileMap,String ids) {
		// Because the checks form an else-if chain, each call shows at most one prompt, and the
		// map is built only when every check passes.
		Map<String, String> textMap = null;
		if (title.equals("")) {
			Toast.makeText(this,"请输入标题...",Toast.LENGTH_SHORT).show();
		} else if (textIntroduction.equals("")){
			Toast.makeText(this,"请输入内容...",Toast.LENGTH_SHORT).show();
		} else if (classifyName.equals("") || classifyName.length()==1){
			Toast.makeText(this,"请选择类型...",Toast.LENGTH_SHORT).show();
		} else {
            // The prompt shows only when there are no files and ids is non-empty. With no files
            // and ids equal to "", the check passes and the update is sent.
            if (fileMap.size()<1&& !ids.equals("")){
                Toast.makeText(this,"请选择文件...",Toast.LENGTH_SHORT).show();
            }else {
                textMap = new HashMap<String, String>();
                // When no user is logged in, the userId key is left out of the map rather than
                // sent empty.
                if (QuaviZaApplication.isLogin()){
                    textMap.put("userId", QuaviZaApplication.getUserInfo().getId());
                }
                // The entry id comes from the extra of the intent that opened this screen.
                textMap.put("id", getIntent().getStringExtra("id"));
                textMap.put("title",title);
                textMap.put("textIntroduction",textIntroduction);
                textMap.put("classifyId",classifyId);
                textMap.put("classifyName",classifyName);
                textMap.put("exclusiveDataInfoIds",ids);
                upPic(textMap,"https://api.app.example/exclusiveData/updateExclusiveData", new UpdatePicIn() {
                    @Override
                    public void success(String msg) {
                        // The gson instance comes from the base class, and the status code is
                        // compared as the string "200".
                        BaseResponse base = gson.fromJson(msg, BaseResponse.class);
                        if (base.getStatusCode().equals("200")) {
                            // The screen finishes before the Action is posted, so subscribers get
                            // the event after this screen has been told to close.
                            finish();
                            Action action = new Action();
                            action.setAction("add_exclu_action");
                            EventBus.getDefault().post(action);
                            Toast.makeText(UpdateExclusiveActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UpdateExclusiveActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(String msg) {
                        // The error text from upPic is shown to the user unchanged.
                        Toast.makeText(UpdateExclusiveActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    });
            }
        }
	}

	@Override
	public int maxPic() {
		return 10;
	}
}
