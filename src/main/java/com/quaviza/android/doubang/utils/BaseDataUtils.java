/*
 * Keeps the category list in the local xUtils database. getClassifyData first seeds the table with
 * a built-in JSON copy when it is empty, then calls skillClassify, which posts to the server and,
 * on a 200 status, replaces the stored rows with the raw reply. The table therefore holds the
 * built-in copy until a fetch succeeds, and a failed fetch leaves the last stored copy in place.
 */
package com.quaviza.android.doubang.utils;

import com.google.gson.Gson;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.http.Params;
import com.quaviza.android.doubang.model.ClassifyForVideo;
import com.quaviza.android.doubang.response.ClassifyResponse;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 此类用于加载程序的基本数据
 */
public class BaseDataUtils {

    /**
     * One Gson instance is reused for every reply parsed by this object.
     */
    private Gson gson = new Gson();
    /**
     * Overwritten by each reply that skillClassify receives.
     */
    private ClassifyResponse response;
    public void getClassifyData(){
        DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
        ClassifyForVideo classifyRow = new ClassifyForVideo();
        // Built-in fallback in the same JSON shape as the server reply: three top-level entries
        // with ids 1, 2 and 3, each with an empty List.
        classifyRow.setClassifyMessage("{\n" +
                "  \"statusCode\": \"200\",\n" +
                "  \"message\": \"操作成功！\",\n" +
                "  \"callbackType\": \"closeCurrent\",\n" +
                "  \"systemTime\": 1501036225246,\n" +
                "  \"forwardUrl\": null,\n" +
                "  \"navTabId\": null,\n" +
                "  \"rel\": null,\n" +
                "  \"obj\": null,\n" +
                "  \"classify\": null,\n" +
                "  \"list\": [\n" +
                "    {\n" +
                "      \"name\": \"作物\",\n" +
                "      \"menuLevel\": \"1\",\n" +
                "      \"List\": [\n" +
                "       \n" +
                "      ],\n" +
                "      \"id\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"name\": \"农资\",\n" +
                "      \"menuLevel\": \"1\",\n" +
                "      \"List\": [\n" +
                "       \n" +
                "      ],\n" +
                "      \"id\": 2\n" +
                "    },\n" +
                "    {\n" +
                "      \"name\": \"知识\",\n" +
                "      \"menuLevel\": \"1\",\n" +
                "      \"List\": [\n" +
                "       \n" +
                "      ],\n" +
                "      \"id\": 3\n" +
                "    }\n" +
                "  ]\n" +
                "}");
        try {
            List<ClassifyForVideo> classifyRows = db.findAll(ClassifyForVideo.class);
            // Seeds only an empty table, so a copy saved by an earlier successful fetch is never
            // replaced by the built-in one.
            if (classifyRows == null || classifyRows.size() == 0){
                db.save(classifyRow);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs even when the database step threw, since the DbException is only printed above.
        skillClassify();
    }
    public void skillClassify(){
        HttpUtils http = new HttpUtils();
        Params param = new Params();
        // The endpoint is sent a single empty "param" field.
        param.put("param","");
        http.post("https://api.app.example/classifyApp/getClassifyAppList.action", param, new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                response = gson.fromJson(result, ClassifyResponse.class);
                DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
                ClassifyForVideo classifyRow = new ClassifyForVideo();
                if (response.getStatusCode().equals("200")){
                    try {
                        List<ClassifyForVideo> classifyRows = db.findAll(ClassifyForVideo.class);
                        // Clears all ClassifyForVideo rows before saving, so the table ends with
                        // one row holding the reply just received; with an empty table the delete
                        // is skipped.
                        if (classifyRows != null && classifyRows.size() != 0){
                            db.delete(ClassifyForVideo.class);
                        }
                        // Stores the whole raw reply text rather than the parsed object.
                        classifyRow.setClassifyMessage(result);
                        db.save(classifyRow);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(String result) {

            }
        });
    }


}
