/*
 * Binds a list of CircleEntity posts to list rows and sends the like and collect requests that
 * each row's check boxes trigger. getView recycles rows through CircleHolder, which inflates
 * activity_circle_item once and is kept as the view's tag, then fills in the avatar, up to three
 * thumbnails, the type icon, names, title and time from the entity at that position. Tapping a
 * check box calls one of four request methods, chosen by the entity's file type. Each method posts
 * JSON built with the shared Gson. On a 200 status it flips the entity's own flag; otherwise it
 * sets the check box back to match that flag. DataList is the one state shared by binding and by
 * the request methods, which both read it by position.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.CircleEntity;
import com.quaviza.android.doubang.model.ImageEntity;
import com.quaviza.android.doubang.request.AdoptRequest;
import com.quaviza.android.doubang.request.CollectionImageRequest;
import com.quaviza.android.doubang.request.CollectionVideoRequest;
import com.quaviza.android.doubang.request.PraiseRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends BaseAdapter {
    /**
     * Created from the constructor's context and handed to CircleHolder for every newly inflated
     * row.
     */
    private LayoutInflater InFlater = null;
    /**
     * Rows and click handlers index into this list by position. The constructor and both setters
     * keep the caller's list itself, not a copy, so later changes on either side affect the other.
     */
    private List<CircleEntity> DataList = new ArrayList<CircleEntity>();
    /**
     * One instance serializes every request body and parses every BaseResponse.
     */
    private Gson gson;
    /**
     * Used for avatar loading and for every toast, including those raised from network callbacks.
     */
    private Context aContext;

    /**
     * The list must not be null, because getCount calls size on it as soon as the adapter is
     * attached.
     */
    public CircleAdapter(Context c, List<CircleEntity> list) {
        aContext = c;
        gson = new Gson();
        DataList = list;
        InFlater = LayoutInflater.from(c);

    }

    /**
     * Returns the live list, so edits made through it show up after the next notifyDataSetChanged.
     */
    public List<CircleEntity> getDataList() {
        return DataList;
    }

    /**
     * Swaps the list without notifying, so the rows only change after a later
     * notifyDataSetChanged, for example from setaDataList, refreshAdapter or loadMoreAdapter.
     */
    public void setDataList(List<CircleEntity> dataList) {
        DataList = dataList;
    }


    /**
     * Same as setDataList, but redraws at once.
     */
    public void setaDataList(List<CircleEntity> aDataList) {
        DataList = aDataList;
        notifyDataSetChanged();
    }

    /**
     * The items are copied into a new list before DataList is cleared. If list is the same
     * list as DataList, clearing first would empty the source and the feed would become blank.
     */
    public void refreshAdapter(List<CircleEntity> list) {
        final List<CircleEntity> copy = new ArrayList<CircleEntity>();
        copy.addAll(list);
        DataList.clear();
        DataList.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * Appends a page to the end. With 10 rows shown and 5 added, getCount returns 15 and the new
     * rows take positions 10 to 14.
     */
    public void loadMoreAdapter(List<CircleEntity> list) {
        DataList.addAll(list);
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public Object getItem(int position) {
        return DataList.get(position);
    }

    /**
     * Positions serve as ids, so an id follows a row's place in the list rather than its post.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The entity is fetched first so that every view below, including the click handlers, is
        // bound to this position's post.
        final CircleEntity mCircleEntity = DataList.get(position);
        final CircleHolder holder;
        // A row is inflated only when nothing can be recycled. Otherwise its holder comes from the
        // tag set in CircleHolder.getView, and every field below must be rebound because the
        // recycled row still shows an earlier post.
        if (convertView == null) {
            holder = new CircleHolder();

            convertView = holder.getView(InFlater, position, convertView, parent);

        } else {
            holder = (CircleHolder) convertView.getTag();
        }
        XutilsGetUtils.display(aContext, mCircleEntity.getPoritrait(), holder.zIv_headp);//获取头像
        List<ImageEntity> img1List = mCircleEntity.getCi();
        // More than three images shows a count label because only the first three thumbnails are
        // drawn; five images gives "共5张".
        if (img1List.size() > 3) {//大于3时
            holder.video.setVisibility(View.VISIBLE);
            holder.video.setText("共" + img1List.size() + "张");
        } else {
            holder.video.setVisibility(View.GONE);
        }

        // Each of the three slots is shown only if the image list reaches its index and is hidden
        // otherwise, so a recycled row keeps no older picture. With two images, slots 0 and 1 show
        // and slot 2 is hidden.
        for (int i = 0; i < 3; i++) {//后边3条
            if (i == 0) {
                if (img1List.size() > 0) {
                    holder.zPosition.setVisibility(View.VISIBLE);
                    XutilsGetUtils.display(holder.zPosition, img1List.get(0).getFirstThumbnailUrl());


                } else {
                    holder.zPosition.setVisibility(View.GONE);

                }
            } else if (i == 1) {
                if (img1List.size() > 1) {
                    holder.zPositionone.setVisibility(View.VISIBLE);
                    XutilsGetUtils.display(holder.zPositionone, img1List.get(1).getFirstThumbnailUrl());

                } else {
                    holder.zPositionone.setVisibility(View.GONE);

                }

            } else if (i == 2) {
                if (img1List.size() > 2) {
                    holder.zPositiontwo.setVisibility(View.VISIBLE);
                    // The rl_img layout is shown and hidden together with the third thumbnail, so
                    // it appears only when there are at least three images.
                    holder.mRl_img.setVisibility(View.VISIBLE);
                    XutilsGetUtils.display(holder.zPositiontwo, img1List.get(2).getFirstThumbnailUrl());
                } else {
                    holder.zPositiontwo.setVisibility(View.GONE);
                    holder.mRl_img.setVisibility(View.GONE);

                }

            }


        }
        //喜欢收藏数据重置  //1视频2图文3提问
        if (mCircleEntity.getFileType().equals("1")) {//视频 显示视频图片
            // Types "1" and "2" both show the post thumbnail and hide the like box, differing only
            // in the icon and in whether huifu shows. Type "3" hides the thumbnail and is the only
            // type that shows the like box.
            holder.zPosition3.setVisibility(View.VISIBLE);
            XutilsGetUtils.display(holder.zPosition3, mCircleEntity.getFirstThumbnallUrl());
            holder.zTupian.setImageResource(R.mipmap.fd3);
            holder.mCb_praise.setVisibility(View.GONE);
            holder.mCb_collect.setVisibility(View.VISIBLE);
            holder.zHuifu.setVisibility(View.VISIBLE);
        } else if (mCircleEntity.getFileType().equals("2")) {//图文
            holder.zPosition3.setVisibility(View.VISIBLE);
            XutilsGetUtils.display(holder.zPosition3, mCircleEntity.getFirstThumbnallUrl());
            holder.zTupian.setImageResource(R.mipmap.fd2);
            holder.mCb_praise.setVisibility(View.GONE);
            holder.mCb_collect.setVisibility(View.VISIBLE);
            holder.zHuifu.setVisibility(View.GONE);
        } else if (mCircleEntity.getFileType().equals("3")) {//提问 不显示视频图片
            holder.zPosition3.setVisibility(View.GONE);
            holder.zTupian.setImageResource(R.mipmap.fd4);
            holder.mCb_praise.setVisibility(View.VISIBLE);
            holder.mCb_collect.setVisibility(View.VISIBLE);
            holder.zHuifu.setVisibility(View.VISIBLE);
        }


        //喜欢收藏数据
        if (mCircleEntity.getMylaud() != null && !"".equals(mCircleEntity.getMylaud())) {
            // A like or collect counts as set when its field is any non-empty string; null and ""
            // both mean unset.
            holder.mCb_praise.setChecked(true);
        } else {
            holder.mCb_praise.setChecked(false);
        }
        if (mCircleEntity.getMycollect() != null && !"".equals(mCircleEntity.getMycollect())) {
            holder.mCb_collect.setChecked(true);
        } else {
            holder.mCb_collect.setChecked(false);
        }
        //喜欢
        holder.mCb_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind and reads the type from DataList when
                // clicked. Only type "3" posts send a like, the only type for which this box is
                // visible.
                if (DataList.get(position).getFileType().equals("3")) {
                        praiseCheck(holder.mCb_praise, position);
                }
            }
        });
        //收藏
        holder.mCb_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each file type goes to its own collect request. By the time this runs the
                // CheckBox has already toggled itself, so the request methods undo that toggle on
                // failure.
                if (DataList.get(position).getFileType().equals("3")) {//提问
                    adoptCheck(holder.mCb_collect, position);
                } else if (DataList.get(position).getFileType().equals("1")) {//视频

                    videoCheck(holder.mCb_collect, position);

                } else if (DataList.get(position).getFileType().equals("2")) {//图文
                    imageTextCheck(holder.mCb_collect, position);
                }

            }
        });


        // The literal string "null" is treated like a missing name and shown as empty text.
        if (mCircleEntity.getUserName() != null && !mCircleEntity.getUserName().equals("null")) {

            holder.zName_zhuanjia.setText("" + mCircleEntity.getUserName());

        } else {
            holder.zName_zhuanjia.setText("");
        }
        holder.zName_ming.setText(mCircleEntity.getUserTitle());

        holder.zBiaoti.setText("" + mCircleEntity.getTitle());


        holder.zTime.setText(TimeUtil.timeLogic(mCircleEntity.getUpload_date()));


        return convertView;
    }

    /**
     * Holds a row's views so that findViewById runs once per inflated row instead of on every
     * bind.
     */
    public class CircleHolder {
        private ImageView zIv_headp, zTupian, zPosition, zPositionone, zPositiontwo, zPosition3, zHuifu;
        private TextView zName_zhuanjia, zName_ming, zTime, zBiaoti, video;
        private RelativeLayout mRl_img;
        private CheckBox mCb_praise, mCb_collect;

        /**
         * Inflates with attachToRoot false, since the list view adds the returned row to the
         * parent itself.
         */
        public View getView(LayoutInflater mInflater, int mPosition, View mConvertView, ViewGroup mParent) {
            //页面
            View view = mInflater.inflate(R.layout.activity_circle_item, mParent, false);
            zIv_headp = (ImageView) view.findViewById(R.id.iv_headp);//头像
            zName_zhuanjia = (TextView) view.findViewById(R.id.name_zhuanjia);//专家
            zName_ming = (TextView) view.findViewById(R.id.name_ming);//名
            zTupian = (ImageView) view.findViewById(R.id.tupian);//右上图片
            zBiaoti = (TextView) view.findViewById(R.id.biaoti);//标题
            video = (TextView) view.findViewById(R.id.video);
            zPosition = (ImageView) view.findViewById(R.id.position);
            zPositionone = (ImageView) view.findViewById(R.id.positionone);
            zPositiontwo = (ImageView) view.findViewById(R.id.positiontwo);
            zPosition3 = (ImageView) view.findViewById(R.id.position3);
            zHuifu = (ImageView) view.findViewById(R.id.huifu);
            mRl_img = (RelativeLayout) view.findViewById(R.id.rl_img);//图片是否显示
            zTime = (TextView) view.findViewById(R.id.time);
            mCb_praise = (CheckBox) view.findViewById(R.id.cb_praise);
            mCb_collect = (CheckBox) view.findViewById(R.id.cb_collect);
            // Storing the holder as the tag is what lets getView recover it when this row is
            // recycled.
            view.setTag(this);

            return view;
        }


    }

    //图文收藏
    public void imageTextCheck(final CheckBox mCb_adopt_check, final int position) {
        // Posts a collect or un-collect for an image-text post. The choice comes from the entity's
        // current flag, not from the check box, which the click has already toggled.
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        CollectionImageRequest request = new CollectionImageRequest();
        request.setUserId(QuaviZaApplication.getUserInfo().getId());
        // Cancelling sends the id in a one-element array to the delete endpoint; saving sends it
        // as pictureId to the save endpoint.
        if (DataList.get(position).getMycollect() != null && !"".equals(DataList.get(position).getMycollect())) {//就取消
            String[] ids = new String[1];
            ids[0] = DataList.get(position).getId();
            request.setIdArray(ids);

            url.append("picture/deleteCollectPicture");
        } else {

            request.setPictureId(DataList.get(position).getId());
            url.append("picture/saveCollectPicture");
        }
        // The entity is captured now so the response updates the post that was tapped, even if
        // DataList is replaced or reordered before the reply arrives.
        final CircleEntity item = DataList.get(position);
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {

            @Override
            public void onResponse(String result) {

                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    // On success only the flag is flipped, to "" or "1". The check box already
                    // shows the new state from the click, so nothing is redrawn.
                    if (response.getStatusCode().equals("200")) {
                        if (item.getMycollect() != null && !"".equals(item.getMycollect())) {
                            item.setMycollect("");

                        } else {
                            item.setMycollect("1");
                        }
                    } else {
                        // On a non-200 status the box is set back to the unchanged flag, undoing
                        // the click's toggle, and the server's message is shown.
                        if (item.getMycollect() != null && !"".equals(item.getMycollect())) {
                            mCb_adopt_check.setChecked(true);
                        } else {
                            mCb_adopt_check.setChecked(false);
                        }
                        Toast.makeText(aContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception e) {
                    // A parse failure, such as a body that is not JSON or lacks a status code, is
                    // handled like a network failure: the box is reset and a retry hint is shown.
                    e.printStackTrace();

                    if (item.getMycollect() != null && !"".equals(item.getMycollect())) {
                        mCb_adopt_check.setChecked(true);
                    } else {
                        mCb_adopt_check.setChecked(false);
                    }
                    Toast.makeText(aContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request leaves the flag unchanged and resets the box from it in the same
            // way.
            @Override
            public void onFail(String result) {

                if (item.getMycollect() != null && !"".equals(item.getMycollect())) {
                    mCb_adopt_check.setChecked(true);
                } else {
                    mCb_adopt_check.setChecked(false);
                }
                Toast.makeText(aContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Same flow as imageTextCheck, using the video endpoints and videoId in place of pictureId.
     */
    public void videoCheck(final CheckBox mCb_adopt_check, final int position) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        CollectionVideoRequest request = new CollectionVideoRequest();
        request.setUserId(QuaviZaApplication.getUserInfo().getId());
        if (DataList.get(position).getMycollect() != null && !"".equals(DataList.get(position).getMycollect())) {//就取消
            String[] videoIds = new String[1];
            videoIds[0] = DataList.get(position).getId();
            request.setIdArray(videoIds);

            url.append("video/deleteCollectVideo");
        } else {

            request.setVideoId(DataList.get(position).getId());
            url.append("video/saveCollectVideo");
        }
        final CircleEntity item = DataList.get(position);
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {

            @Override
            public void onResponse(String result) {

                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    if (response.getStatusCode().equals("200")) {
                        if (item.getMycollect() != null && !"".equals(item.getMycollect())) {
                            item.setMycollect("");

                        } else {
                            item.setMycollect("1");
                        }
                    } else {
                        if (item.getMycollect() != null && !"".equals(item.getMycollect())) {
                            mCb_adopt_check.setChecked(true);
                        } else {
                            mCb_adopt_check.setChecked(false);
                        }
                        Toast.makeText(aContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception e) {
                    e.printStackTrace();

                    if (item.getMycollect() != null && !"".equals(item.getMycollect())) {
                        mCb_adopt_check.setChecked(true);
                    } else {
                        mCb_adopt_check.setChecked(false);
                    }
                    Toast.makeText(aContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {

                if (item.getMycollect() != null && !"".equals(item.getMycollect())) {
                    mCb_adopt_check.setChecked(true);
                } else {
                    mCb_adopt_check.setChecked(false);
                }
                Toast.makeText(aContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //收藏
    public void adoptCheck(final CheckBox mCb_adopt_check, final int position) {
        // Collects or un-collects a question through a single endpoint, telling the two apart by
        // isCollect "1" or "0" rather than by URL.
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("question/updateCollectQuestion.action");//收藏
        AdoptRequest request = new AdoptRequest();
        request.setUserId(QuaviZaApplication.getUserInfo().getId());
        // The id is parsed as an int before any request is made. A non-numeric id throws
        // NumberFormatException out of the click handler, and nothing is sent.
        request.setQuId(Integer.parseInt(DataList.get(position).getId()));
        if (DataList.get(position).getMycollect() != null && !"".equals(DataList.get(position).getMycollect())) {//就取消
            request.setIsCollect("0");
        } else {

            request.setIsCollect("1");
        }
        final CircleEntity item = DataList.get(position);
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {

            @Override
            public void onResponse(String result) {

                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    if (response.getStatusCode().equals("200")) {
                        if (item.getMycollect() != null && !"".equals(item.getMycollect())) {
                            item.setMycollect("");
                            // Besides the flag, the collect count stored as a string is moved by
                            // one. "5" becomes "4" on un-collect or "6" on collect, with a toast
                            // for each.
                            item.setCollectnum("" + (Integer.parseInt(item.getCollectnum()) - 1));
                            Toast.makeText(aContext, "收藏-1", Toast.LENGTH_SHORT).show();
                        } else {
                            item.setMycollect("1");
                            item.setCollectnum("" + (Integer.parseInt(item.getCollectnum()) + 1));
                            Toast.makeText(aContext, "收藏+1", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (item.getMycollect() != null && !"".equals(item.getMycollect())) {
                            mCb_adopt_check.setChecked(true);
                        } else {
                            mCb_adopt_check.setChecked(false);
                        }
                        Toast.makeText(aContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception e) {
                    e.printStackTrace();

                    if (item.getMycollect() != null && !"".equals(item.getMycollect())) {
                        mCb_adopt_check.setChecked(true);
                    } else {
                        mCb_adopt_check.setChecked(false);
                    }
                    Toast.makeText(aContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {

                if (item.getMycollect() != null && !"".equals(item.getMycollect())) {
                    mCb_adopt_check.setChecked(true);
                } else {
                    mCb_adopt_check.setChecked(false);
                }
                Toast.makeText(aContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //喜欢
    public void praiseCheck(final CheckBox mCb_praise_check, final int position) {
        // Likes or un-likes a question. The request carries the acting user's id, the question id
        // parsed as an int, and the post's userId as laudUserId.
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("question/updateLaudQuestion.action");//喜欢
        PraiseRequest request = new PraiseRequest();
        request.setUserId(QuaviZaApplication.getUserInfo().getId());
        request.setId(Integer.parseInt(DataList.get(position).getId()));
        request.setLaudUserId(DataList.get(position).getUserId());

        // A null or empty like flag means not yet liked, so isLaud is "1"; any other value sends
        // "0".
        if (DataList.get(position).getMylaud() == null | "".equals(DataList.get(position).getMylaud())) {
            request.setIsLaud("1");
        } else {

            request.setIsLaud("0");
        }
        request.setSign("q");
        final CircleEntity item = DataList.get(position);
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {

            @Override
            public void onResponse(String result) {

                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    // On success the flag and laudnum change together; laudnum "3" becomes "4" on
                    // like or "2" on un-like. Any other outcome resets the box from the unchanged
                    // flag, as in the collect methods.
                    if (response.getStatusCode().equals("200")) {
                        if (item.getMylaud() != null && !"".equals(item.getMylaud())) {
                            item.setMylaud("");
                            item.setLaudnum("" + (Integer.parseInt(item.getLaudnum()) - 1));
                            Toast.makeText(aContext, "喜欢-1", Toast.LENGTH_SHORT).show();
                        } else {
                            item.setMylaud("1");
                            item.setLaudnum("" + (Integer.parseInt(item.getLaudnum()) + 1));
                            Toast.makeText(aContext, "喜欢+1", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (item.getMylaud() != null && !"".equals(item.getMylaud())) {
                            mCb_praise_check.setChecked(true);
                        } else {
                            mCb_praise_check.setChecked(false);
                        }
                        Toast.makeText(aContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    Log.e("msg", "onResponse: " + result);
                } catch (Exception e) {
                    e.printStackTrace();

                    if (item.getMylaud() != null && !"".equals(item.getMylaud())) {
                        mCb_praise_check.setChecked(true);
                    } else {
                        mCb_praise_check.setChecked(false);
                    }
                    Toast.makeText(aContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {

                if (item.getMylaud() != null && !"".equals(item.getMylaud())) {
                    mCb_praise_check.setChecked(true);
                } else {
                    mCb_praise_check.setChecked(false);

                }
                Toast.makeText(aContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
