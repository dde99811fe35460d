/*
 * An about screen that shows the installed version name and offers rows for feedback, an about
 * page, rating and a manual update check. onCreate inflates the layout, then initview binds the
 * views and fills the version text, then initviewbutoon attaches the click handlers. The update
 * check posts a fixed JSON body, parses the reply with Gson into VersionResponseNew and compares
 * the server's version code with the installed one. Only when the server's code is higher does it
 * show an UpdateDialog, whose OK button starts BasicDownloadActivity with the download url and
 * version name.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.response.VersionResponseNew;
import com.quaviza.android.doubang.web.AboutActivity;
import com.quaviza.android.doubang.widget.UpdateDialog;

/**
 * 关于兜帮的activity
 */

public class AboutDouBangActivity extends ModaBaseActivity {
    private LinearLayout ll_back;
    private TextView version_name;
    /**
     * Clickable rows, all assigned in initview; they stay null until it runs.
     */
    private RelativeLayout about, about1, evaluate,vrtsion_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initview, since findViewById only finds views after
        // inflation; initview must come before initviewbutoon, which sets listeners on the fields
        // it assigns.
        setContentView(R.layout.activity_aboutdoubang);
        initview();
        initviewbutoon();
    }

    public void initview() {
        version_name= (TextView) findViewById(R.id.version_name);
        about = (RelativeLayout) findViewById(R.id.about);
        about1 = (RelativeLayout) findViewById(R.id.about1);
        // The evaluate row's click hands a store page to any app that handles ACTION_VIEW.
        evaluate = (RelativeLayout) findViewById(R.id.evaluate);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        vrtsion_update = (RelativeLayout) findViewById(R.id.vrtsion_update);

        // Shows an empty string if the package lookup in getVersionName fails.
        version_name.setText(getVersionName());

    }


    public void initviewbutoon() {
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent feedBackIntent = new Intent(AboutDouBangActivity.this, FeedBackActivity.class);
                startActivity(feedBackIntent);
            }
        });


        about1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutDouBangActivity.this, AboutActivity.class));
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        vrtsion_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://shouji.baidu.com/software/21914429.html");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }


    /**
     * Runs on each tap of the update row with no guard, so repeated taps send repeated requests.
     * An up-to-date app, a non-200 status or a failed request all end without any message to the
     * user; onFail only logs.
     */
    public void loadData() {
        HttpUtils http = new HttpUtils();
        http.postForBody("https://api.service.example/Login/versionInfo.action"
                , "{\n    \"versionType\": \"update_content_android\"\n}"
                , new BaseCallBack() {
                    @Override
                    public void onResponse(final String result) {
                        Log.e("onResponseResult", result);
                        Gson gson = new Gson();
                        final VersionResponseNew versionResponse = gson.fromJson(result, VersionResponseNew.class);
                        // The status is compared as the string "200"; any other value is ignored
                        // silently.
                        if (versionResponse.getStatusCode().equals("200")) {
                            // The server sends the version code as a string; a non-numeric value
                            // makes Integer.valueOf throw here.
                            int serverVersionCode = Integer.valueOf(versionResponse.getVersionInfo().getVersionCode());
                            // Example: server 12, installed 11 shows the dialog; 11 against 11
                            // shows nothing. If getVersionCode fell back to 0, any positive server
                            // code shows it.
                            if (serverVersionCode > getVersionCode()) {
                                // Each ';'-separated piece of the description becomes one message
                                // line, so "Fix login;Faster feed" gives two lines.
                                String[] returnStr = versionResponse.getVersionInfo().getVersionDescribe().split(";");
                                // Kept final so the OK listener can dismiss this same dialog.
                                final UpdateDialog okCancelDialog = UpdateDialog.createBuilder(AboutDouBangActivity.this)
                                        .setVersion("发现最新版本"+versionResponse.getVersionInfo().getVersionName()).setMsg(returnStr);

                                okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The download screen reads its target from the "url" and
                                        // "name" extras; the dialog is dismissed only after the
                                        // activity starts.
                                        Intent i = new Intent();
                                        i.setClass(AboutDouBangActivity.this,BasicDownloadActivity.class);
                                        i.putExtra("url",versionResponse.getVersionInfo().getUrl());
                                        i.putExtra("name",versionResponse.getVersionInfo().getVersionName());
                                        startActivity(i);
                                        okCancelDialog.dismiss();
                                    }
                                });
                                okCancelDialog.show();
                            }

                        }


                    }

                    @Override
                    public void onFail(String result) {
                        Log.e("aaa", "ss");

                    }
                });
    }


    /**
     * Reads versionCode for the hard-coded package name and returns 0 when that package is not
     * found.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo("com.quaviza.android.doubang", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Same lookup as getVersionCode, but returns the versionName, or "" when the package is not
     * found.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo("com.quaviza.android.doubang", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
