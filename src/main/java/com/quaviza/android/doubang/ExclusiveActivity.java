/*
 * Shows one exclusive-data item, whose id arrives as the "id" intent extra, and lets a signed-in
 * user collect, uncollect or share it. init binds the views, attaches an ImageBrowseAdapter to
 * picList and calls getExclusiveDetail once. That reply fills the text views, appends the images
 * to picList and sets collectStatus and the collection icon. collectionExclusive reads
 * collectStatus to choose between save and delete, and on success flips both. The share handler
 * reads the exclusiveDetail stored by the detail reply, so it does nothing until that reply has
 * parsed.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.adapter.ImageBrowseAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.PictureForExclusive;
import com.quaviza.android.doubang.request.CollectionExclusiveRequest;
import com.quaviza.android.doubang.request.VideoDetailRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.ExclusiveDetailForUser;
import com.quaviza.android.doubang.response.MyVideoResponse;
import com.quaviza.android.doubang.utils.ShareType;
import com.quaviza.android.doubang.utils.ShareUtil;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveActivity extends BaseActivity{
    private GridViewForScrollView topic_release_content_gv;//内容九宫格 视图
    private ImageView video_detail_collection;
    private List<PictureForExclusive> picList = new ArrayList<>();
    private ImageBrowseAdapter imageBrowseAdapter;
    private TextView exclusive_detail_classify;
    private TextView exclusive_detail_title;
    private TextView exclusive_detail_name;
    private TextView exclusive_detail_time;
    private TextView exclusive_detail_about;
    private RelativeLayout shareLayout;
    /**
     * Starts at "0" and is overwritten by the detail reply, then flipped after each successful
     * toggle; collectionExclusive reads it both to build the request and, in its reply, to decide
     * which way to flip.
     */
    private String collectStatus = "0";//0是收藏，1取消收藏
    private RelativeLayout video_detail_collection_re;
    private RelativeLayout video_detail_share;
    private LinearLayout ll_back;
    /**
     * 获取当前布局
     */

    @Override
    public int getLayout() {
        // Every id that init looks up must exist in this layout, because the click listeners are
        // set without null checks.
        return R.layout.exclusive_detail;
    }

    @Override
    public void init() {
        exclusive_detail_classify = (TextView)findViewById(R.id.exclusive_detail_classify);
        video_detail_collection = (ImageView)findViewById(R.id.video_detail_collection);
        topic_release_content_gv = (GridViewForScrollView)findViewById(R.id.topic_release_content_gv);
        exclusive_detail_title = (TextView)findViewById(R.id.exclusive_detail_title);
        exclusive_detail_name = (TextView)findViewById(R.id.exclusive_detail_name);
        exclusive_detail_time = (TextView)findViewById(R.id.exclusive_detail_time);
        exclusive_detail_about = (TextView)findViewById(R.id.exclusive_detail_about);
        shareLayout = (RelativeLayout)findViewById(R.id.video_detail_share);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        video_detail_collection_re=(RelativeLayout)findViewById(R.id.video_detail_collection_re);
        video_detail_share=(RelativeLayout)findViewById(R.id.video_detail_share);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // getStringExtra returns null when the extra is absent; the id is kept in a field because
        // the collect and share handlers reuse it.
        id = getIntent().getStringExtra("id");
        // The adapter is built on picList, and the detail reply adds to this same list and then
        // calls notifyDataSetChanged.
        imageBrowseAdapter = new ImageBrowseAdapter(this,picList);
        topic_release_content_gv.setAdapter(imageBrowseAdapter);
        // Called once per init; the reply appends to picList without clearing it.
        getExclusiveDetail(id);

        video_detail_collection_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A signed-out user is sent to Login_Activity instead, with no request sent and
                // collectStatus untouched.
                if(!QuaviZaApplication.isLogin()){
                    Intent intent = new Intent(ExclusiveActivity.this, Login_Activity.class);
                    ExclusiveActivity.this.startActivity(intent);
                }else {
                    collectionExclusive(ExclusiveActivity.this.id);
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // exclusiveDetail stays null until a detail reply parses, and it has no
                // exclusiveData if the reply lacked it, so taps in either case are ignored.
                if(exclusiveDetail==null || exclusiveDetail.getExclusiveData()==null){
                    return;
                }
                // ShareUtil gets, in this order: the title, thumbnail URL, -1, source, text
                // introduction, the resource share type as a string, and the item id.
                ShareUtil.share(ExclusiveActivity.this,exclusiveDetail.getExclusiveData().getTitle(),
                        exclusiveDetail.getExclusiveData().getThumbnailUrl(),-1,exclusiveDetail.getExclusiveData().getSource()
                        ,exclusiveDetail.getExclusiveData().getTextIntroduction(),ShareType.DBChatShareType_Resource+"",id);
            }
        });
    }

    private String id;
    ExclusiveDetailForUser exclusiveDetail;
    /**
     * Posts a VideoDetailRequest with the item id, plus the user id when signed in, and on status
     * "200" fills the text views, the image grid and the collection icon from the reply. A non-200
     * reply shows the server message. Any exception while reading the reply, such as a missing
     * field or a non-numeric upload date, shows the generic busy toast, and views set before the
     * exception keep their new text.
     */
    public void getExclusiveDetail(String id) {

        StringBuffer url = new StringBuffer();

        url.append("https://api.app.example/");
        url.append("exclusiveData/findExclusiveDataById");

        VideoDetailRequest request =new VideoDetailRequest();
        if(QuaviZaApplication.isLogin()){
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        request.setId(id);
        HttpUtils http = new HttpUtils();
        Log.e(TAG, "request:"+gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                Log.e(TAG, "suscees" + result);
                try {
                    exclusiveDetail = gson.fromJson(result, ExclusiveDetailForUser.class);
                    if (exclusiveDetail.getStatusCode().equals("200")) {
                        exclusive_detail_title.setText(TextEmpty.isEmpty(exclusiveDetail.getExclusiveData().getTitle()));
                        String classifyStr = exclusiveDetail.getExclusiveData().getClassifyName();
                        // Commas in the category name become hyphens, e.g. "a,b" is shown as
                        // "分类：a-b".
                        exclusive_detail_classify.setText("分类：" + TextEmpty.isEmpty(classifyStr).replace(",","-"));
                        exclusive_detail_name.setText("专家：" + TextEmpty.isEmpty(exclusiveDetail.getExclusiveData().getUserId().getUserName()));
                        Log.e("updateLoadTime",TextEmpty.isEmpty(exclusiveDetail.getExclusiveData().getUploadDate()));
                        // An empty upload date clears the time view; otherwise the value must
                        // parse with Long.valueOf before TimeUtil.timeLogic formats it, and a
                        // non-numeric value throws into the catch below.
                        if(TextEmpty.isEmpty(exclusiveDetail.getExclusiveData().getUploadDate()).equals("")){
                            exclusive_detail_time.setText("");
                        }else {
                            exclusive_detail_time.setText(TimeUtil.timeLogic(Long.valueOf(TextEmpty.isEmpty(exclusiveDetail.getExclusiveData().getUploadDate()))));
                        }

                        exclusive_detail_about.setText("备注：" + TextEmpty.isEmpty(exclusiveDetail.getExclusiveData().getTextIntroduction()));

                        // Appended without clearing; init calls getExclusiveDetail once, so the
                        // grid holds one copy of the images.
                        picList.addAll(exclusiveDetail.getExclusiveData().getExclusiveDataInfos());

                        // An empty collect status counts as "0"; any other value, not only "1", is
                        // shown as collected and stored as "1".
                        String collectState="0";
                        if(!TextEmpty.isEmpty(exclusiveDetail.getExclusiveData().getCollectStatus()).equals("")) {
                            collectState=exclusiveDetail.getExclusiveData().getCollectStatus();
                        }
                        if(collectState.equals("0")){
                            video_detail_collection.setBackgroundResource(R.mipmap.collection_un_select);
                            collectStatus ="0";
                        }else {
                            video_detail_collection.setBackgroundResource(R.mipmap.collections_select);
                            collectStatus ="1";
                        }

                        // picList changed outside the adapter, so without this call the grid keeps
                        // showing its old contents.
                        imageBrowseAdapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(ExclusiveActivity.this, exclusiveDetail.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ExclusiveActivity.this, "当前网络繁忙稍后再试！！！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String result) {
                Toast.makeText(ExclusiveActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts a save or delete collect request for exclusiveId, chosen by collectStatus at call
     * time, and flips the icon and collectStatus when the reply succeeds.
     */
    public void collectionExclusive(String exclusiveId) {

        StringBuffer url = new StringBuffer();

        url.append("https://api.app.example/");

        CollectionExclusiveRequest request =new CollectionExclusiveRequest();

        // The click handler calls this only after its sign-in check.
        if(QuaviZaApplication.isLogin()){
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }

        // With collectStatus "0" a save request carries a single exclusiveId; otherwise a delete
        // request carries a one-element idArray. Both go to the same base URL with a different
        // path.
        if(collectStatus.equals("0")){
            request.setExclusiveId(exclusiveId);
            url.append("exclusiveData/saveCollectExclusive");
        }else {
            request.setIdArray(new String[]{exclusiveId});
            url.append("exclusiveData/deleteCollectExclusive");
        }
        HttpUtils http = new HttpUtils();
        Log.e(TAG, "request:"+gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                Log.e(TAG, "suscees" + result);

                try {
                    // Parsed as MyVideoResponse but read only through BaseResponse's status code
                    // and message.
                    BaseResponse response=gson.fromJson(result,MyVideoResponse.class);
                    // The icon and collectStatus change only on status "200". Taps made before the
                    // reply arrives read the old collectStatus and send the same action again.
                    if (response.getStatusCode().equals("200")){
                        if(collectStatus.equals("0")){
                            Toast.makeText(ExclusiveActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                            video_detail_collection.setBackgroundResource(R.mipmap.collections_select);
                            collectStatus ="1";
                        }else {
                            Toast.makeText(ExclusiveActivity.this,"取消收藏成功",Toast.LENGTH_SHORT).show();
                            video_detail_collection.setBackgroundResource(R.mipmap.collection_un_select);
                            collectStatus ="0";
                        }
                    }else {
                        Toast.makeText(ExclusiveActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    // A reply that fails to parse is only logged, with no toast and no state
                    // change.
                    e.printStackTrace();
                }
            }

            // A failed request leaves the icon and collectStatus as they were and shows nothing.
            @Override
            public void onFail(String result) {
            }
        });
    }
}
