/*
 * Collects free-text feedback, with a live length counter bound to the limit "500", and posts it
 * to the server. The user id is included when someone is logged in. A reply with status "200"
 * thanks the user and closes the screen; any other status shows the server's message. A parse
 * error and a network failure both show the same network error toast.
 */
package com.quaviza.android.doubang;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.FeedBackRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.MyVideoResponse;
import com.quaviza.android.doubang.utils.EditTextLengthUtil;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout mLl_back;
    private LinearLayout mLl_submit;
    private EditText mEt_content;
    private TextView editLength;

    @Override
    public int getLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void init() {
        initView();
        initListenner();
        initDate();
    }

    private void initView(){
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mLl_submit = (LinearLayout) findViewById(R.id.ll_submit);
        mEt_content = (EditText) findViewById(R.id.et_content);
        editLength = (TextView) findViewById(R.id.editLength);
        // EditTextLengthUtil updates editLength as the user types, using "500" as the limit.
        mEt_content.addTextChangedListener(new EditTextLengthUtil(editLength, "500"));
    }
    private void initListenner(){
        mLl_back.setOnClickListener(this);
        mLl_submit.setOnClickListener(this);
    }
    private void initDate(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_submit:
                // Text that is empty or only whitespace is rejected. Otherwise the untrimmed text
                // is sent.
                if (mEt_content.getText().toString() != null && !mEt_content.getText().toString().trim().equals("")) {
                    feedbackSubmit(mEt_content.getText().toString());
                } else {
                    Toast.makeText(this, "请简述您的意见！", Toast.LENGTH_SHORT).show();

                }

                break;
        }
    }

    /**
     * Posts the content as a FeedBackRequest; the callback decides whether the screen closes.
     */
    public void feedbackSubmit(String content) {
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("my/saveSuggest");
        FeedBackRequest mFeedBackRequest = new FeedBackRequest();
        if (QuaviZaApplication.isLogin()) {
            mFeedBackRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        mFeedBackRequest.setContent(content);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(mFeedBackRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e(TAG, "suscees" + result);
                try {
                    // Parsed as MyVideoResponse but read only through BaseResponse, so only the
                    // status code and message are used.
                    BaseResponse response = gson.fromJson(result, MyVideoResponse.class);
                    if (response.getStatusCode().equals("200")) {
                        Toast.makeText(FeedBackActivity.this, "感谢您的宝贵意见，我们很尽快核实处理!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(FeedBackActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(FeedBackActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Log.d(TAG, "onFail" + result);
                Toast.makeText(FeedBackActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
