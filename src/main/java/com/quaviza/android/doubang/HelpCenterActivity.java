/*
 * Shows a list of help topics fetched from the app server and opens each topic's page in HelpWeb.
 * The list field is shared by three parts: the adapter is built on it, the HTTP callback appends
 * to it and notifies the adapter, and item clicks read the title and url from it by position.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.HelpCenterAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.HelpCenterEntity;
import com.quaviza.android.doubang.response.HelpCenterResponse;
import com.quaviza.android.doubang.web.HelpWeb;
import com.quaviza.android.doubang.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterActivity extends ModaBaseActivity  {

    private LinearLayout ll_back;
    private ListViewForScrollView zz_listview;
    private HelpCenterAdapter helpadapter;
    /**
     * The adapter wraps this same instance, so entries appended here appear after
     * notifyDataSetChanged. It starts empty and stays empty if the request fails.
     */
    private List<HelpCenterEntity> servelist = new ArrayList<>();
    private Gson gson;
    private static final String TAG = HelpCenterActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);

        // Must exist before initview, because helplist is started from there and its callback
        // parses with it.
        gson = new Gson();

        initview();
        initviewbutoon();


    }

    public void initview() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        zz_listview = (ListViewForScrollView) findViewById(R.id.zz_listview);
        helplist();
        helpadapter = new HelpCenterAdapter(this, servelist);
        zz_listview.setAdapter(helpadapter);
        zz_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HelpCenterActivity.this, HelpWeb.class);
                // The position indexes servelist directly, which is the same list the adapter
                // displays.
                intent.putExtra("title", servelist.get(position).getQuestion());
                intent.putExtra("url", servelist.get(position).getUrl());
                startActivity(intent);
            }
        });
    }

    public void initviewbutoon() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void helplist() {
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("my/getHelpList");
        HttpUtils http = new HttpUtils();
        // Sends an empty JSON object as the request body.
        http.postForBody(url.toString(), "{}", new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    HelpCenterResponse helpCenterResponse = gson.fromJson(result, HelpCenterResponse.class);
                    // The emptiness check comes after parsing. Any exception, such as one from a
                    // reply without a help list, is caught and only printed, and the list is left
                    // unchanged.
                    if (result != null && !result.equals("")) {
                        servelist.addAll(helpCenterResponse.getHelpList().getItems());
                        helpadapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // Failures are only logged; the screen shows no message and the list stays as it
                // was.
                Log.d(TAG, "onFail" + result);
            }
        });
    }
}
