/*
 * Title picker: onCreate fills a list from the technical_titles string array. A tap posts the
 * chosen title on the default EventBus with the tag "zhicheng" and then closes the screen, so a
 * subscriber must be registered for the choice to arrive anywhere.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaviza.android.doubang.adapter.MyTechnicalAdapter;
import com.quaviza.android.doubang.event.MyMessageEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 职称选择: lists the professional titles; the one tapped goes back to the profile editor as a
 * MyMessageEvent tagged "zhicheng" and the screen closes.
 */
public class MyTechnicalActivity extends ModaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_technical);
        // The adapter and the click handler share this one list, so the clicked position indexes
        // exactly the title shown in that row.
        final List<String> titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.technical_titles)));
        ListView lv_technical = (ListView) findViewById(R.id.lv_technical);
        lv_technical.setAdapter(new MyTechnicalAdapter(this, titles));
        lv_technical.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event is the only way the choice leaves this screen; nothing is handed back
                // through setResult.
                EventBus.getDefault().post(new MyMessageEvent("zhicheng", titles.get(position)));
                finish();
            }
        });
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
