/*
 * Binds the replies to one question to rows of a list, showing the author, the reply-to name, the
 * address prefix, the time, up to three thumbnails, the praise count and the adoption state.
 * getView reuses recycled rows through a holder kept in each row's tag. It wires clicks that open
 * the reply, login, photo browse and profile screens. Praise and adopt clicks post JSON requests.
 * On success they change the clicked entity in DataList, and on failure they reset the checkbox
 * from that entity. The question id and the asker's id are fixed at construction, and the asker's
 * id decides who may adopt.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.Login_Activity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.MyHomeActivity;
import com.quaviza.android.doubang.PhotoBrowse;
import com.quaviza.android.doubang.QuestionParticularsActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.ReplyActivity;
import com.quaviza.android.doubang.UserHomeActivity;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.QuestionParticularEntity;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.PraiseRequest;
import com.quaviza.android.doubang.request.QuestionAdoptRequest;
import com.quaviza.android.doubang.request.SearchUserInfoRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.UserInfoResponse;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionParticularsAdapter extends BaseAdapter {

    private LayoutInflater InFlater = null;
    /**
     * Backing list for every row. The constructor swaps in the caller's own list, so
     * refreshAdapter and loadMoreAdapter clear and refill that same list object in place.
     */
    private List<QuestionParticularEntity> DataList = new ArrayList<>();
    private Context aContext;
    /**
     * Id of the question. It is passed to ReplyActivity and sent as quId in the adopt request.
     */
    private String quid;
    /**
     * Compared with the logged-in user's id. Only when the two match are the adopt checkbox and
     * its label shown.
     */
    private String userid;
    /**
     * Written by getHome from the user-info response, and read only there to choose which profile
     * screen to open.
     */
    private UserInfo mUserInfo;
    /**
     * One instance builds request bodies, parses responses and serializes the image URL list for
     * PhotoBrowse.
     */
    private Gson gson;

    /**
     * Keeps the given list by reference without copying it. Later in-place changes therefore show
     * up in the caller's list as well.
     */
    public QuestionParticularsAdapter(Context context, List<QuestionParticularEntity> mList, String quid, String userid) {
        this.DataList = mList;
        this.aContext = context;
        this.quid = quid;
        this.userid = userid;
        gson = new Gson();
        InFlater = LayoutInflater.from(aContext);
    }

    /**
     * Replaces the reference outright, unlike refreshAdapter, which copies into the list already
     * held.
     */
    public void setaDataList(List<QuestionParticularEntity> aDataList) {
        this.DataList = aDataList;
        notifyDataSetChanged();

    }

    //数据内容的数量
    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public QuestionParticularEntity getItem(int position) {
        return DataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when entries move.
        return position;
    }

    //刷新数据
    public void refreshAdapter(List<QuestionParticularEntity> mList) {
        // Copies first because mList may be DataList itself. Without the copy, clear() would empty
        // both lists before addAll, and the adapter would end with zero rows.
        List<QuestionParticularEntity> copy = new ArrayList<>();
        copy.addAll(mList);
        DataList.clear();
        DataList.addAll(copy);
        notifyDataSetChanged();
    }

    //加载更多
    public void loadMoreAdapter(List<QuestionParticularEntity> mList) {
        // Replaces the contents instead of appending, so the caller must pass the full accumulated
        // list, not only the new page.
        DataList.clear();
        DataList.addAll(mList);
        notifyDataSetChanged();

    }

    //创建Item的view
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QuestionParticularsHolder holder;
        // Inflates and looks up the child views only when no recycled row is offered, and keeps
        // them in a holder stored as the row's tag. Since rows are reused, every branch below sets
        // visibility and state both ways, or a previous entry's state would stay on screen.
        if (convertView == null) {
            holder = new QuestionParticularsHolder();
            convertView = InFlater.inflate(R.layout.activity_questionparticulars_item, parent, false);
            holder.zLl_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
            holder.zIv_headp = (ImageView) convertView.findViewById(R.id.iv_headp);   //头像
            holder.caina = (CheckBox) convertView.findViewById(R.id.caina);//采纳
            holder.zName = (TextView) convertView.findViewById(R.id.name);  //达人
            holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content); //达人回复的人的姓名
            holder.huifu = (TextView) convertView.findViewById(R.id.huifu);//回复
            holder.address = (TextView) convertView.findViewById(R.id.address);  //地址
            holder.zIv_zhiding = (ImageView) convertView.findViewById(R.id.iv_zhiding);
            holder.zTv_leixing = (TextView) convertView.findViewById(R.id.tv_leixing);
            holder.video = (TextView) convertView.findViewById(R.id.video);// 一共几张图片
            holder.zTv_content = (TextView) convertView.findViewById(R.id.tv_content);  //内容
            holder.zLl_img1 = (LinearLayout) convertView.findViewById(R.id.ll_img1);
            holder.zIv_1 = (ImageView) convertView.findViewById(R.id.iv_1);  //图片
            holder.zIv_2 = (ImageView) convertView.findViewById(R.id.iv_2);  //图片
            holder.zIv_3 = (ImageView) convertView.findViewById(R.id.iv_3);  //图片
            holder.iv_caina = (ImageView) convertView.findViewById(R.id.iv_caina);  //采纳的icon 暂时不用了
            holder.zTime = (TextView) convertView.findViewById(R.id.time);  //时间
            holder.tv_caina = (TextView) convertView.findViewById(R.id.tv_caina);  //已采纳
            holder.tv_caina1 = (TextView) convertView.findViewById(R.id.tv_caina1);  //采纳
            holder.zFenxiang = (CheckBox) convertView.findViewById(R.id.fenxiang);  //点赞
            holder.zTv_fenxiang = (TextView) convertView.findViewById(R.id.tv_fenxiang);  //点赞的个数
            holder.zTv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);  //回复按钮
            convertView.setTag(holder);
        } else {
            holder = (QuestionParticularsHolder) convertView.getTag();
        }
        final QuestionParticularEntity questionModel = DataList.get(position);
        XutilsGetUtils.display(aContext, questionModel.getPortrait(), holder.zIv_headp);
        // The reply-to label and name appear only for a non-null, non-empty name. Otherwise both
        // are hidden together.
        if (questionModel.getReplyUserName() != null && !questionModel.getReplyUserName().equals("")) {


            holder.huifu.setVisibility(View.VISIBLE);
            holder.reply_content.setVisibility(View.VISIBLE);

            holder.reply_content.setText("" + questionModel.getReplyUserName());

        } else {
            holder.huifu.setVisibility(View.GONE);
            holder.reply_content.setVisibility(View.GONE);
        }
        // Adopted replies get a grey background and others white. It is set on every bind so a
        // recycled row does not keep the previous colour.
        if (questionModel.getAdopt() == 0) {
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }
        holder.zTv_huifu.setText("回复");


        // When logged in, opens ReplyActivity with the question id and the author id of the entry
        // now at this position in DataList, read when the click happens. When not logged in, it
        // opens the login screen instead.
        holder.zTv_huifu.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                if (QuaviZaApplication.isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(aContext, ReplyActivity.class);
                    intent.putExtra("quid1", quid);        //问题id
                    intent.putExtra("userid", DataList.get(position).getUserId());       //用户id
                    aContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(aContext, Login_Activity.class);
                    aContext.startActivity(intent);
                }


            }
        });

        holder.zName.setText(TextEmpty.isEmpty("" + questionModel.getUserName()));
        holder.zTv_content.setText("" + questionModel.getContent());
        // Shows only the text before the first comma. For example "Haidian,Beijing" becomes
        // "Haidian", and text without a comma is shown whole. A null address clears the text so a
        // recycled row's old address does not remain.
        if (questionModel.getAddress() != null) {
            if (questionModel.getAddress().indexOf(",") != -1) {
                holder.address.setText(questionModel.getAddress().substring(0, questionModel.getAddress().indexOf(",")));
            } else {
                holder.address.setText(questionModel.getAddress());
            }
        } else {
            holder.address.setText("");
        }

        holder.zTv_fenxiang.setText("" + questionModel.getLaudNum());
        holder.zTime.setText(TimeUtil.timeLogicForString(questionModel.getCreatTime()));

        // The image list must not be null, because size() is called on it directly below.
        List<QuestionParticularEntity.QuestionImage> img1List = questionModel.getqReplyImgUrl();
        //加载图片

        if (img1List.size() > 3) {

            holder.video.setVisibility(View.VISIBLE);
            holder.video.setText("共" + img1List.size() + "张");
        } else {
            holder.video.setVisibility(View.GONE);
        }

        // Hides the whole thumbnail row when the reply has no images.
        if (img1List.size() > 0) {
            holder.zLl_img1.setVisibility(View.VISIBLE);
        } else {
            holder.zLl_img1.setVisibility(View.GONE);
        }
        // Collects the full picture URLs of all images, not only the first three, so the photo
        // browser can page through every image.
        final List<String> imgList = new ArrayList<>();
        for (int i = 0; i < img1List.size(); i++) {
            imgList.add(img1List.get(i).getPictureUrl());
        }

        // Slot i is shown when there are more than i images, loads the thumbnail of image i, and
        // opens PhotoBrowse at LOCATION i. With two images, for example, slots 0 and 1 are shown
        // and slot 2 is hidden.
        for (int i1 = 0; i1 < 3; i1++) {
            if (i1 == 0) {
                if (img1List.size() > 0) {
                    holder.zIv_1.setVisibility(View.VISIBLE);
                    XutilsGetUtils.display(holder.zIv_1, img1List.get(0).getFirstThumbnailUrl());
                    holder.zIv_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(aContext, PhotoBrowse.class);
                            // Each slot sends the same serialized list, and only the LOCATION
                            // index differs between slots.
                            mIntent.putExtra("SHOW_PIC", gson.toJson(imgList));
                            mIntent.putExtra("LOCATION", "0");
                            aContext.startActivity(mIntent);
                        }
                    });
                } else {
                    holder.zIv_1.setVisibility(View.GONE);
                }
            } else if (i1 == 1) {
                if (img1List.size() > 1) {
                    holder.zIv_2.setVisibility(View.VISIBLE);
                    XutilsGetUtils.display(holder.zIv_2, img1List.get(1).getFirstThumbnailUrl());
                    holder.zIv_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(aContext, PhotoBrowse.class);
                            mIntent.putExtra("SHOW_PIC", gson.toJson(imgList));
                            mIntent.putExtra("LOCATION", "1");
                            aContext.startActivity(mIntent);
                        }
                    });
                } else {
                    holder.zIv_2.setVisibility(View.GONE);
                }
            } else if (i1 == 2) {
                if (img1List.size() > 2) {
                    holder.zIv_3.setVisibility(View.VISIBLE);
                    XutilsGetUtils.display(holder.zIv_3, img1List.get(2).getFirstThumbnailUrl());
                    holder.zIv_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(aContext, PhotoBrowse.class);
                            mIntent.putExtra("SHOW_PIC", gson.toJson(imgList));
                            mIntent.putExtra("LOCATION", "2");
                            aContext.startActivity(mIntent);
                        }
                    });
                } else {
                    holder.zIv_3.setVisibility(View.GONE);
                }
            }
        }


        //提问者才有采纳权

        if (QuaviZaApplication.isLogin() && QuaviZaApplication.getUserInfo().getId().equals(userid)) {
            holder.caina.setVisibility(View.VISIBLE);
            holder.tv_caina1.setText("采纳");
            holder.tv_caina1.setVisibility(View.VISIBLE);

        } else {

            holder.caina.setVisibility(View.GONE);
            holder.tv_caina1.setVisibility(View.GONE);
        }
        // Sets the checkbox from the entity on every bind, because a recycled row may carry
        // another entry's checked state.
        if (questionModel.getAdopt() == 0) {// 未采纳



                holder.caina.setChecked(false);
            holder.tv_caina1.setText("采纳");
            holder.iv_caina.setVisibility(View.GONE);
            holder.tv_caina.setVisibility(View.GONE);




        } else {     //已采纳

            // An adopted reply shows its checked box and the "已采纳" label to every viewer, not only
            // to the asker, and hides the clickable label.
            holder.caina.setChecked(true);
            holder.caina.setVisibility(View.VISIBLE) ;
            holder.iv_caina.setVisibility(View.GONE);
            holder.tv_caina.setVisibility(View.VISIBLE);
            holder.tv_caina1.setVisibility(View.GONE);
            holder.tv_caina.setText("已采纳");
        }

        // The avatar opens the author's profile, and getHome first asks the server which kind of
        // user this is.
        holder.zIv_headp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHome(aContext, questionModel.getUserId(), position);
            }
        });

        //是否已点赞
        if (questionModel.getMyLaud() != null && !"".equals(questionModel.getMyLaud())) {
            holder.zFenxiang.setChecked(true);
        } else {
            holder.zFenxiang.setChecked(false);
        }

        // Tags the checkbox with this entity. When a response arrives, praiseCheck compares the
        // tag by identity and leaves the views alone if the row has since been rebound to another
        // entry.
        holder.zFenxiang.setTag(questionModel);
        // The checkbox has already toggled itself before this listener runs. praiseCheck puts it
        // back from the entity if the request fails.
        holder.zFenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuaviZaApplication.isLogin()) {
                    // The holder views captured at bind time are updated once the request answers,
                    // as long as they are still bound to this item.
                    praiseCheck(holder.zFenxiang, holder.zTv_fenxiang, position);
                } else {
                    Intent i = new Intent(aContext, Login_Activity.class);
                    aContext.startActivity(i);

                }
            }
        });

        // When not logged in, the checkbox toggled by the click is unchecked before the login
        // screen opens.
        holder.caina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (QuaviZaApplication.isLogin()) {
                    cainaCheck(holder.caina, position);
                } else {
                    holder.caina.setChecked(false);
                    Intent i = new Intent(aContext, Login_Activity.class);
                    aContext.startActivity(i);

                }

            }
        });

        return convertView;
    }
    /**
     * 跳转到个人主页
     */
    public void getHome(Context context, String userid, final int position) {
        // Posts the target id, and the viewer's own id when logged in. The response decides the
        // screen: userType "1" opens UserHomeActivity, and any other value opens MyHomeActivity.
        final HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("my/getUserInfoById");
        SearchUserInfoRequest mHomeRequest = new SearchUserInfoRequest();
        mHomeRequest.setId(userid);
        if (QuaviZaApplication.isLogin()) {
            mHomeRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }

        http.postForBody(url.toString(), gson.toJson(mHomeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    UserInfoResponse mHomeRespronse = gson.fromJson(result, UserInfoResponse.class);
                    // The status code is compared as the string "200". Any other value shows the
                    // server's message.
                    if (mHomeRespronse.getStatusCode().equals("200")) {
                        mUserInfo = mHomeRespronse.getUserInfo();

                        if (mUserInfo.getUserType().equals("1")) {
                            Intent intent = new Intent();
                            intent.setClass(context, UserHomeActivity.class);
                            // The extra is read from DataList at the given position when the
                            // response arrives, not taken from the userid parameter.
                            intent.putExtra("userId", "" + DataList.get(position).getUserId());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, MyHomeActivity.class);
                            intent.putExtra("userId", "" + DataList.get(position).getUserId());
                            context.startActivity(intent);
                        }

                    } else {
                        Toast.makeText(context, mHomeRespronse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {

                    // Parse errors and missing fields, such as a null statusCode or userInfo, end
                    // up here and show the network toast.
                    ex.printStackTrace();
                    Toast.makeText(context, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(context, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }
//采纳
    public void cainaCheck(final CheckBox caina, final int position) {
        // Posts a toggle for this reply. isAdopt is "0" when the entry is already adopted and "1"
        // otherwise, together with the reply id and the question id.
        final HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");

        url.append("question/updateAdoptQuestion.action");
        QuestionAdoptRequest request = new QuestionAdoptRequest();
        request.setId("" + DataList.get(position).getId());//回复id
        request.setQuId(quid);     //问题id
        if (DataList.get(position).getAdopt() != 0) {
            request.setIsAdopt("0"); //0取消采纳   1为采纳
        } else {
            request.setIsAdopt("1");
        }
        // Captures the entity now so the callback updates the reply that was clicked, whatever
        // DataList holds when the answer comes.
        final QuestionParticularEntity item = DataList.get(position);
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {

                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    // On success the host is told to reload the question before the local flag is
                    // flipped. The cast needs aContext to be a QuestionParticularsActivity, and
                    // any other context throws here and falls into the catch branch.
                    if (response.getStatusCode().equals("200")) {


                        ((QuestionParticularsActivity) aContext).refreshQuestion();

                        // Flips the cached adopt flag to match what was sent. A flag of 2, for
                        // example, becomes 0.
                        if (item.getAdopt() != 0) {
                            item.setAdopt(0);    //取消采纳
                            Toast.makeText(aContext, "取消采纳", Toast.LENGTH_SHORT).show();
                        } else {

                            item.setAdopt(1);    //变成采纳
                            Toast.makeText(aContext, "采纳成功", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        // On refusal the entity is unchanged, so setting the checkbox from it
                        // undoes the toggle the click made.
                        if (item.getAdopt() == 0) {
                            caina.setChecked(false);
                        } else {
                            caina.setChecked(true);
                        }

                        Toast.makeText(aContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {

                    ex.printStackTrace();
                    // Same reset as a refusal: the box goes back to the entity's unchanged adopt
                    // state.
                    if (item.getAdopt() == 0) {
                        caina.setChecked(false);
                    } else {
                        caina.setChecked(true);
                    }
                    Toast.makeText(aContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFail(String result) {
                // A failed request leaves the entity untouched, so the checkbox is reset from it.
                if (item.getAdopt() == 0) {
                    caina.setChecked(false);
                } else {
                    caina.setChecked(true);
                }
                Toast.makeText(aContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //点赞
    public void praiseCheck(final CheckBox cb_praise_check, final TextView mTv_praise_num, final int position) {
        // Needs a logged-in user, because getUserInfo() is read without a check. The click handler
        // only calls this after isLogin().
        final HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("question/updateLaudQuestion.action");
        PraiseRequest request = new PraiseRequest();

        request.setUserId(QuaviZaApplication.getUserInfo().getId());//自己的id
        // id is the reply and laudUserId is its author. isLaud is "0" to remove an existing praise
        // and "1" to add one.
        request.setId(DataList.get(position).getId());
        request.setLaudUserId(DataList.get(position).getUserId());
        if (DataList.get(position).getMyLaud() != null && !"".equals(DataList.get(position).getMyLaud())) {
            request.setIsLaud("0"); //0取消点赞   1为点赞
        } else {
            request.setIsLaud("1");
        }

        request.setSign("r");
        // The entity is captured so the result updates the reply that was clicked. Its identity is
        // also what the tag check compares against.
        final QuestionParticularEntity item = DataList.get(position);

        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {

                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    if (response.getStatusCode().equals("200")) {

                        // Flips myLaud and moves the count by one. "7" becomes "6" when a praise
                        // is removed, and "7" becomes "8" after adding one with myLaud set to "1".
                        if (item.getMyLaud() != null && !"".equals(item.getMyLaud())) {
                            item.setMyLaud("");
                            // laudNum is parsed as an integer. Non-numeric text throws here and
                            // ends in the catch branch.
                            item.setLaudNum("" + (Integer.parseInt(item.getLaudNum()) - 1));
                            // The count text is updated only if the checkbox still carries this
                            // entity as its tag. A rebound row shows another reply's count.
                            if (cb_praise_check.getTag() == item) {
                                mTv_praise_num.setText(item.getLaudNum());
                            }

                            Toast.makeText(aContext, "喜欢-1", Toast.LENGTH_SHORT).show();
                        } else {

                            item.setMyLaud("1");
                            item.setLaudNum("" + (Integer.parseInt(item.getLaudNum()) + 1));
                            if (cb_praise_check.getTag() == item) {
                                mTv_praise_num.setText(item.getLaudNum());
                            }
                            Toast.makeText(aContext, "喜欢+1", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        // On refusal, a still-bound checkbox is set back from the unchanged
                        // myLaud, which undoes the click's toggle.
                        if (cb_praise_check.getTag() == item) {
                        if (item.getMyLaud() != null && !"".equals(item.getMyLaud())) {
                            cb_praise_check.setChecked(true);
                        } else {
                            cb_praise_check.setChecked(false);
                        }
                        }

                        Toast.makeText(aContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {

                    ex.printStackTrace();
                    // Same restore as a refusal, guarded by the same tag check.
                    if (cb_praise_check.getTag() == item) {
                    if (item.getMyLaud() != null && !"".equals(item.getMyLaud())) {
                        cb_praise_check.setChecked(true);
                    } else {
                        cb_praise_check.setChecked(false);
                    }
                    }
                    Toast.makeText(aContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFail(String result) {
                // A network failure restores the checkbox only while it still belongs to this
                // entity.
                if (cb_praise_check.getTag() == item) {
                if (item.getMyLaud() != null && !"".equals(item.getMyLaud())) {
                    cb_praise_check.setChecked(true);
                } else {
                    cb_praise_check.setChecked(false);
                }
                }
                Toast.makeText(aContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();

            }
        });

    }

    //数据界面初始化
    public class QuestionParticularsHolder {
        /**
         * Filled once per inflated row in getView and kept as that row's tag. Because the class is
         * inner, getView can reach these private fields directly.
         */
        private LinearLayout zLl_all;
        private ImageView zIv_headp;
        private CheckBox caina;
        private TextView zName;
        private TextView reply_content;
        private TextView huifu;
        private TextView address;
        private ImageView zIv_zhiding;
        private TextView zTv_leixing;
        private TextView video;
        private TextView zTv_content;
        private LinearLayout zLl_img1;
        private ImageView zIv_1;
        private ImageView zIv_2;
        private ImageView zIv_3;
        /**
         * Always hidden by getView in both adopt states.
         */
        private ImageView iv_caina;
        private TextView zTime;
        /**
         * Shown with "已采纳" only for adopted replies.
         */
        private TextView tv_caina;
        /**
         * Clickable "采纳" label beside the checkbox. It is shown to the asker for replies not yet
         * adopted.
         */
        private TextView tv_caina1;
        /**
         * Praise checkbox. Its tag holds the bound entity for the identity check in praiseCheck.
         */
        private CheckBox zFenxiang;
        /**
         * Shows laudNum. praiseCheck rewrites it after a successful toggle.
         */
        private TextView zTv_fenxiang;
        private TextView zTv_huifu;

    }
}
