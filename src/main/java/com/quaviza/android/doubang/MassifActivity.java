/*
 * Validates the three text fields and writes them into the shared static list
 * MyMessageForUserActivity.userCropList. In update mode the entity at the given index is changed
 * in place; otherwise a new entity is appended. Delete removes the entry at that index. This
 * screen sends nothing itself, and the changes are visible to any reader of the list once it
 * finishes.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.model.MassifEntity;

/**
 * 地块编辑: adds a plot to, or changes or removes one of, MyMessageForUserActivity.userCropList
 * ("type" "add" or "update"; an update names the plot by its "location" in that list and brings
 * its "areaName", "cropType" and "cropArea"). The list goes to the server when the profile is
 * saved.
 */
public class MassifActivity extends ModaBaseActivity implements View.OnClickListener {

    private EditText mEt_areaName;
    private EditText mEt_cropType;
    private EditText mEt_cropArea;
    /** The plot's index in the list when updating; -1 when adding. */
    private int location = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massif);
        mEt_areaName = (EditText) findViewById(R.id.et_area_name);
        mEt_cropType = (EditText) findViewById(R.id.et_crop_type);
        mEt_cropArea = (EditText) findViewById(R.id.et_crop_area);
        TextView tv_delete = (TextView) findViewById(R.id.tv_delete);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        // Only "update" loads the extras. Any other or missing type is add mode, leaving location
        // at -1 and the delete button hidden.
        if ("update".equals(getIntent().getStringExtra("type"))) {
            // The index arrives as a string, for example "2" gives 2.
            location = Integer.parseInt(getIntent().getStringExtra("location"));
            mEt_areaName.setText(getIntent().getStringExtra("areaName"));
            mEt_cropType.setText(getIntent().getStringExtra("cropType"));
            mEt_cropArea.setText(getIntent().getStringExtra("cropArea"));
            ((TextView) findViewById(R.id.tv_title)).setText("编辑地块");
            tv_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_delete:
                // Since location is an int, remove works by index, not by object.
                MyMessageForUserActivity.userCropList.remove(location);
                finish();
                break;
            case R.id.tv_save:
                String areaName = mEt_areaName.getText().toString().trim();
                String cropType = mEt_cropType.getText().toString().trim();
                String cropArea = mEt_cropArea.getText().toString().trim();
                // Checked in order, so only the first empty field gets a toast. The values are
                // trimmed, so a field of only spaces counts as empty.
                if (areaName.equals("")) {
                    Toast.makeText(this, "地块名称不能为空", Toast.LENGTH_SHORT).show();
                } else if (cropType.equals("")) {
                    Toast.makeText(this, "种植作物不能为空", Toast.LENGTH_SHORT).show();
                } else if (cropArea.equals("")) {
                    Toast.makeText(this, "面积不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Update mode changes the object already in the list, so no reinsertion is
                    // needed; add mode starts a fresh entity.
                    MassifEntity entity = location >= 0 ? MyMessageForUserActivity.userCropList.get(location) : new MassifEntity();
                    entity.setAreaName(areaName);
                    entity.setCropType(cropType);
                    entity.setCropArea(cropArea);
                    // Only a new entity is appended; an updated one is already in the list.
                    if (location < 0) {
                        MyMessageForUserActivity.userCropList.add(entity);
                    }
                    finish();
                }
                break;
        }
    }
}
