/*
 * Asks the data dictionary for the entry with code "400_phone" and type "phone" at creation, and
 * puts the first entry's describe text in the phone view. Tapping that view opens the dialer with
 * its text once it is non-empty. A failed, non-200 or empty reply leaves the view as the layout
 * set it; failures are only logged.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.PhoneRequest;
import com.quaviza.android.doubang.response.PhoneResponse;

/**
 * 联系我们 (opened from the settings): the service phone number from the data dictionary; tapping
 * it opens the dialer.
 */
public class LinkActivity extends ModaBaseActivity {

    private TextView mTv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the view's text length, so taps do nothing while it is empty, for example
                // before the reply has set it.
                if (mTv_phone.length() > 0) {
                    // ACTION_DIAL only fills the number into the dialer; the user still places the
                    // call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTv_phone.getText())));
                }
            }
        });
        getPhone();
    }

    private void getPhone() {
        PhoneRequest phoneRequest = new PhoneRequest();
        phoneRequest.setCode("400_phone");
        phoneRequest.setCodeType("phone");
        final Gson gson = new Gson();
        new HttpUtils().postForBody("https://api.app.example/datadict/getDataDictionary.action", gson.toJson(phoneRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                PhoneResponse response = gson.fromJson(result, PhoneResponse.class);
                // All three checks must pass; otherwise the view keeps its current text.
                if ("200".equals(response.getStatusCode()) && response.getDdList() != null && !response.getDdList().isEmpty()) {
                    mTv_phone.setText(response.getDdList().get(0).getDescribe());
                }
            }

            @Override
            public void onFail(String result) {
                // Nothing is retried or shown to the user; the failure body is only written to the
                // debug log.
                Log.d(TAG, "onFail" + result);
            }
        });
    }
}
