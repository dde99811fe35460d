/*
 * Lets the user choose a category from a classification tree cached as JSON in the xUtils
 * database, without a network call. The cached tree is split into crop ("作物") and farm-supply
 * ("农资") children, each shown in its own list. A tap closes the screen and posts a MyMessageEvent
 * whose text is "group-name,id". If the intent carries a "type" extra, the supply list and both
 * headers are hidden, and crop picks are tagged "typeAction" instead of "lingyu".
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.FieldAdapter;
import com.quaviza.android.doubang.event.MyMessageEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.ClassifyForVideo;
import com.quaviza.android.doubang.model.QusetionGridEntity;
import com.quaviza.android.doubang.response.ClassifyResponse;
import com.quaviza.android.doubang.response.CropResponse;
import com.quaviza.android.doubang.widget.ListViewForScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class FieldActivity extends ModaBaseActivity {

    private Gson gson;

    private ListViewForScrollView lv_zuowu;
    private RelativeLayout about11;
    private LinearLayout ll_back;
    private FieldAdapter fieldAdapter1;
    private FieldAdapter fieldAdapter2;
    private ListViewForScrollView lv_nongzi;
    private List<QusetionGridEntity> zuowuList;
    private List<QusetionGridEntity> nongziList;
    private RelativeLayout about1;
    /**
     * Remains null when the database has no cached row or its lookup fails; both lists then stay
     * empty.
     */
    private ClassifyResponse response;
    /**
     * mCropTypeList holds the children of the top-level group named "作物", and mSupplyTypeList
     * those of "农资". Other groups are skipped.
     */
    List<ClassifyResponse.Classify> mCropTypeList = new ArrayList<>();
    List<ClassifyResponse.Classify> mSupplyTypeList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field);
        gson = new Gson();
        bendview();
    }

    /**
     * Used when a "type" extra is present, so that only the crop list stays visible.
     */
    public void setGone() {
        about1.setVisibility(View.GONE);
        about11.setVisibility(View.GONE);
        lv_nongzi.setVisibility(View.GONE);
    }

    public void bendview() {
        lv_zuowu = (ListViewForScrollView) findViewById(R.id.lv_zuowu);
        // Only the first cached ClassifyForVideo row is read, and its classifyMessage holds the
        // full tree as JSON.
        DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
        List<ClassifyForVideo> videoForDb = null;
        try {
            videoForDb = db.findAll(ClassifyForVideo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (videoForDb != null && videoForDb.size() != 0) {
            response = gson.fromJson(videoForDb.get(0).getClassifyMessage(), ClassifyResponse.class);

        }
        if (response != null) {
            for (int i = 0; i < response.getList().size(); i++) {
                // The group name is compared once per child; groups that have no children add
                // nothing.
                for (int j = 0; j < response.getList().get(i).getList().size(); j++) {
                    if (response.getList().get(i).getName().equals("作物")) {

                        mCropTypeList.add(response.getList().get(i).getList().get(j));


                    } else if (response.getList().get(i).getName().equals("农资")) {

                        mSupplyTypeList.add(response.getList().get(i).getList().get(j));

                    }
                }
            }
        }


        // The adapters share the list instances filled above, so the lists must be complete before
        // this point.
        lv_zuowu.setAdapter(new FieldAdapter(this, mCropTypeList));
        lv_zuowu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // finish only schedules the close, so the event below is still posted. For
                // example, a crop child with id 7 sends "作物-" plus its name plus ",7".
                finish();

                if (getIntent().getStringExtra("type") != null) {
                    EventBus.getDefault().post(new MyMessageEvent("typeAction", "作物-" + mCropTypeList.get(i).getName() + "," + mCropTypeList.get(i).getId()));
                } else {
                    EventBus.getDefault().post(new MyMessageEvent("lingyu", "作物-" + mCropTypeList.get(i).getName() + "," + mCropTypeList.get(i).getId()));

                }
            }
        });
        lv_nongzi = (ListViewForScrollView) findViewById(R.id.lv_nongzi);
        lv_nongzi.setAdapter(new FieldAdapter(this, mSupplyTypeList));
        lv_nongzi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                finish();
             // Supply picks are always tagged "lingyu", even when a "type" extra is present.
             EventBus.getDefault().post(new MyMessageEvent("lingyu", "农资-" + mSupplyTypeList.get(i).getName() + "," + mSupplyTypeList.get(i).getId()));

            }
        });
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        about1 = (RelativeLayout) findViewById(R.id.about1);
        about11 = (RelativeLayout) findViewById(R.id.about11);
        // The header views are looked up first, because setGone uses them.
        if (getIntent().getStringExtra("type") != null) {
            setGone();
        }
    }


    public void initview() {

    }

    /**
     * Posts an empty JSON object to the classification endpoint and parses the reply as a
     * CropResponse.
     */
    public void list() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("classifyApp/getClassifyAppList.action");
        http.postForBody(url.toString(), "{}", new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                CropResponse questionListResponse = gson.fromJson(result, CropResponse.class);
                if (questionListResponse.getStatusCode().equals("200")) {

                }

            }

            @Override
            public void onFail(String result) {
                // A network failure only shows a toast; the lists are not changed.
                Toast.makeText(FieldActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();

            }
        });

    }

}
