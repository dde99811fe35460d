/*
 * Shows one pesticide record passed as a JSON string in the "detail" extra. init parses it with
 * the inherited gson into a PesticideDetail, copies its ten fields into the matching TextViews and
 * makes the back control close the screen.
 */
package com.quaviza.android.doubang;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviza.android.doubang.response.PesticideDetail;

public class PesticidesDetailActivity extends BaseActivity {
    private LinearLayout ll_back;

    @Override
    public int getLayout() {
        return R.layout.activity_pesticides_detail;
    }

    @Override
    public void init() {
        String detail = getIntent().getStringExtra("detail");
        // Gson returns null for a null string, so this screen relies on the caller always
        // supplying a valid JSON object under "detail"; the getters below are called on the result
        // without a check.
        PesticideDetail pesticideDetail = gson.fromJson(detail, PesticideDetail.class);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        TextView registrationNumber = (TextView) findViewById(R.id.registrationNumber);
        TextView productName = (TextView) findViewById(R.id.productName);
        TextView activeIngredient = (TextView) findViewById(R.id.activeIngredient);
        TextView productType = (TextView) findViewById(R.id.productType);
        TextView manufactor = (TextView) findViewById(R.id.manufactor);
        TextView productStandardNum = (TextView) findViewById(R.id.productStandardNum);
        TextView productionLicense = (TextView) findViewById(R.id.productionLicense);
        TextView expireTime = (TextView) findViewById(R.id.expireTime);
        TextView controlObject = (TextView) findViewById(R.id.controlObject);
        TextView instructions = (TextView) findViewById(R.id.instructions);

        // Each field is written as returned, with no formatting, so the layout shows exactly the
        // server's text.
        registrationNumber.setText(pesticideDetail.getRegistrationNumber());
        productName.setText(pesticideDetail.getProductName());
        activeIngredient.setText(pesticideDetail.getActiveIngredient());
        productType.setText(pesticideDetail.getProductType());
        manufactor.setText(pesticideDetail.getManufactor());
        productStandardNum.setText(pesticideDetail.getProductStandardNum());
        productionLicense.setText(pesticideDetail.getProductionLicense());
        expireTime.setText(pesticideDetail.getExpireTime());
        controlObject.setText(pesticideDetail.getControlObject());
        instructions.setText(pesticideDetail.getInstructions());

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
