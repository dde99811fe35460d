/*
 * Binds a list of question records to list-view rows and sends collect and praise toggles for a
 * question to a server. getView inflates or reuses a row and fills it from the entity at that
 * position. It also tags the two count views with the entity and wires both check boxes: a
 * logged-in click calls adoptCheck or praiseCheck, while a logged-out click unchecks the box and
 * opens the login screen. Those methods post a JSON request and, on status "200", update the
 * entity's flag and count. The list is held by reference, so the refresh and load-more methods
 * also change the caller's list.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.QuestionEntity;
import com.quaviza.android.doubang.request.AdoptRequest;
import com.quaviza.android.doubang.request.PraiseRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchQuestionAdapter extends BaseAdapter {
    /**
     * Shared with the caller, not copied; every row, click and network callback reads entities
     * from it by position.
     */
    private List<QuestionEntity> mList;
    private Context mContext = null;
    private LayoutInflater mInflater;
    /**
     * One Gson instance serves both request serialization and response parsing in the two toggle
     * methods.
     */
    private Gson gson;

    public SearchQuestionAdapter(Context context, List<QuestionEntity> list) {
        super();
        this.mList = list;
        this.mContext = context;
        gson = new Gson();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public QuestionEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order is
        // unchanged.
        return position;
    }

    /**
     * Replaces the contents in place rather than swapping the reference, so the caller's list
     * object keeps being the adapter's data.
     */
    public void refreshAdapter(List<QuestionEntity> list) {
        // The copy is taken before clearing because the caller may pass the adapter's own list;
        // clearing first would then empty the source and leave the adapter blank.
        List<QuestionEntity> copy = new ArrayList<>();
        copy.addAll(list);
        mList.clear();
        mList.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the end of the current data; unlike refreshAdapter, nothing is
     * copied first.
     */
    public void loadMoreAdapter(List<QuestionEntity> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A fresh row is inflated only when there is no recycled view. The holder stored in its
        // tag keeps findViewById lookups to the first bind of each row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.item_question, parent, false);
            holder.mIv_headp = (ImageView) convertView.findViewById(R.id.iv_headp);
            holder.mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mIv_zhiding = (ImageView) convertView.findViewById(R.id.iv_zhiding);
            holder.mTv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.mTv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mLl_img1 = (LinearLayout) convertView.findViewById(R.id.ll_img1);
            holder.mLl_caina = (LinearLayout) convertView.findViewById(R.id.ll_caina);
            holder.mIv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
            holder.mIv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
            holder.mIv_3 = (ImageView) convertView.findViewById(R.id.iv_3);
            holder.mLl_img2 = (LinearLayout) convertView.findViewById(R.id.ll_img2);
            holder.mIv_4 = (ImageView) convertView.findViewById(R.id.iv_4);
            holder.mIv_5 = (ImageView) convertView.findViewById(R.id.iv_5);
            holder.mIv_6 = (ImageView) convertView.findViewById(R.id.iv_6);
            holder.mTv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.mTv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
            holder.mTv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.mTv_share_num = (TextView) convertView.findViewById(R.id.tv_share_num);
            holder.mTv_praise_num = (TextView) convertView.findViewById(R.id.tv_praise_num);
            holder.mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mCb_adopt_check = (CheckBox) convertView.findViewById(R.id.cb_adopt_check);
            holder.mCb_praise_check = (CheckBox) convertView.findViewById(R.id.cb_praise_check);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionEntity entity = mList.get(position);
        // The address may arrive as the literal text "null" as well as a real null; both show an
        // empty label instead of that word.
        if (entity.getAddress() != null
                && !"null".equals(entity.getAddress())) {
            holder.mTv_name.setText(""+entity.getAddress());
        } else {
            holder.mTv_name.setText("");
        }
        holder.mTv_type.setText("[" + entity.getName()
                +  " "+ entity.getCname() + "]");
        holder.mTv_content.setText(""+entity.getContent());
        XutilsGetUtils.display(mContext, entity.getPortrait(), holder.mIv_headp);
        holder.mTv_username.setText(entity.getUserName());
        holder.mTv_time.setText(TimeUtil.timeLogicForString(entity.getCreatTime()));
        holder.mTv_reply_content.setText(entity.getReplyUserName() + ":" + entity.getReplyContent());
        // The reply text is set above in either case, but its container is shown only when reply
        // content is non-empty. For a null reply the row would otherwise read "null:null".
        if (entity.getReplyContent() != null
                && !"".equals(entity.getReplyContent())) {
            holder.mLl_caina.setVisibility(View.VISIBLE);
        } else {
            holder.mLl_caina.setVisibility(View.GONE);
        }
        // A non-empty myCollect string means the current user has collected the question; any
        // non-empty value counts, not just "1".
        if (entity.getMyCollect() != null
                && !"".equals(entity.getMyCollect())) {
            holder.mCb_adopt_check.setChecked(true);
        } else {
            holder.mCb_adopt_check.setChecked(false);
        }
        if (entity.getMyLaud() != null
                && !"".equals(entity.getMyLaud())) {
            holder.mCb_praise_check.setChecked(true);
        } else {
            holder.mCb_praise_check.setChecked(false);
        }
        holder.mTv_comment_num.setText(""+entity.getCoun());
        holder.mTv_share_num.setText(""+entity.getCollectNum());
        holder.mTv_praise_num.setText(""+entity.getLaudNum());
        // The entity is stored in both count views' tags so that an async response can tell
        // whether this recycled row still shows the entity it was started for.
        holder.mTv_share_num.setTag(entity);
        holder.mTv_praise_num.setTag(entity);

        // Listeners are set again on every bind because the row may be recycled for another
        // position; the final position and holder captured here belong to this bind.
        holder.mCb_adopt_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(QuaviZaApplication.isLogin()){
                adoptCheck(holder.mCb_adopt_check,holder.mTv_share_num,position);
                }else {
                    // A CheckBox toggles itself before onClick runs, so without this reset a
                    // logged-out user would see the box ticked although nothing was sent.
                    holder.mCb_adopt_check.setChecked(false);
                    Intent i=new Intent(mContext,Login_Activity.class);
                    mContext.startActivity(i);
                }
            }
        });

        holder.mCb_praise_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(QuaviZaApplication.isLogin()){
                    praiseCheck(holder.mCb_praise_check,holder.mTv_praise_num,position);
                }else {
                    holder.mCb_praise_check.setChecked(false);
                    Intent i=new Intent(mContext,Login_Activity.class);
                    mContext.startActivity(i);
                }
            }
        });

        //Top:0普通，非0置顶
        if (entity.getTop() != null&&!entity.getTop().equals("0")) {
            // A null top value is treated like "0", so the pinned marker stays hidden.
            holder.mIv_zhiding.setVisibility(View.VISIBLE);
        } else {
            holder.mIv_zhiding.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private CheckBox mCb_adopt_check;
        private CheckBox mCb_praise_check;
        private TextView mTv_name;
        private LinearLayout mLl_caina;
        private TextView mTv_reply_content;
        private ImageView mIv_headp;
        private TextView mTv_username;
        private TextView mTv_time;
        private ImageView mIv_zhiding;
        private TextView mTv_content;
        private TextView mTv_type;
        private LinearLayout mLl_img1;
        private ImageView mIv_1;
        private ImageView mIv_2;
        private ImageView mIv_3;
        private LinearLayout mLl_img2;
        private ImageView mIv_4;
        private ImageView mIv_5;
        private ImageView mIv_6;
        private TextView mTv_comment_num;
        private TextView mTv_share_num;
        private TextView mTv_praise_num;
    }

    /**
     * Sends the collect toggle for the question at the given position and reconciles the entity
     * and the row with the server's answer.
     */
    public void adoptCheck(final CheckBox cb_adopt_check, final TextView tv_share_num, final int position) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("question/updateCollectQuestion.action");
        final AdoptRequest request = new AdoptRequest();
        // Only sets the user id when logged in; the click handler already requires login before
        // calling this.
        if (QuaviZaApplication.isLogin()) {
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        final QuestionEntity entity = mList.get(position);
        request.setQuId(entity.getQuId());
        // The state is captured before the request so the response can tell whether it still
        // applies. isCollect "0" asks to remove the collect and "1" to add it.
        final boolean wasCollected = entity.getMyCollect() != null
                && !"".equals(entity.getMyCollect());
        if (wasCollected) {
            request.setIsCollect("0");
        } else {
            request.setIsCollect("1");
        }
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    if (response.getStatusCode().equals("200")) {
                        // The entity is re-read at response time, and the count changes only if
                        // the flag still matches what was captured. For example, wasCollected
                        // false and collectNum "5" give flag "1" and "6". If another response has
                        // already set the flag, both branches are skipped, so the count is not
                        // changed twice.
                        boolean collected = entity.getMyCollect() != null
                                && !"".equals(entity.getMyCollect());
                        if (wasCollected && collected) {
                            entity.setMyCollect("");
                            // The count is stored as a string, so it is parsed and rebuilt. A
                            // non-numeric value throws here and falls through to the catch below.
                            entity.setCollectNum("" + (Integer.parseInt(entity.getCollectNum()) - 1));
                        } else if (!wasCollected && !collected) {
                            entity.setMyCollect("1");
                            entity.setCollectNum("" + (Integer.parseInt(entity.getCollectNum()) + 1));
                        }
                        // The row is written only when its tag is still this same entity, checked
                        // by reference. If the view was recycled for another question, only the
                        // entity is updated and the next bind shows it.
                        if (tv_share_num.getTag() == entity) {
                            tv_share_num.setText(entity.getCollectNum());
                            cb_adopt_check.setChecked(!wasCollected);
                        }
                    } else {
                        // A non-200 status leaves the entity unchanged, so the box is reset to the
                        // entity's flag, undoing the user's click, and the server message is
                        // shown.
                        if (entity.getMyCollect() != null
                                && !"".equals(entity.getMyCollect())) {
                            cb_adopt_check.setChecked(true);
                        } else {
                            cb_adopt_check.setChecked(false);
                        }
                        Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (entity.getMyCollect() != null
                            && !"".equals(entity.getMyCollect())) {
                        cb_adopt_check.setChecked(true);
                    } else {
                        cb_adopt_check.setChecked(false);
                    }
                    Toast.makeText(mContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String s) {
                if (entity.getMyCollect() != null
                        && !"".equals(entity.getMyCollect())) {
                    cb_adopt_check.setChecked(true);
                } else {
                    cb_adopt_check.setChecked(false);
                }
                Toast.makeText(mContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the praise toggle for the question at the given position. Unlike adoptCheck, the
     * success path flips the state read at response time rather than a captured one.
     */
    public void praiseCheck(final CheckBox cb_praise_check, final TextView mTv_praise_num, final int position) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("question/updateLaudQuestion.action");
        final PraiseRequest request = new PraiseRequest();
        if (QuaviZaApplication.isLogin()) {
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        request.setId(mList.get(position).getQuId());
        // The laud user id is taken from the question entity's own userId, while the request's
        // userId is the logged-in user's.
        request.setLaudUserId(mList.get(position).getUserId());
        // isLaud "0" removes an existing praise and "1" adds one, decided by the entity's myLaud
        // at the time of the click.
        if (mList.get(position).getMyLaud() != null
                && !"".equals(mList.get(position).getMyLaud())) {
            request.setIsLaud("0");
        } else {
            request.setIsLaud("1");
        }
        request.setSign("q");
        final QuestionEntity entity = mList.get(position);
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    // On success the flag is simply inverted. With laudNum "3" and no praise, the
                    // entity gets "1" and "4". The check box is left as the click set it, and the
                    // count text is written only if the row's tag is still this entity.
                    if (response.getStatusCode().equals("200")) {
                        if (entity.getMyLaud() != null
                                && !"".equals(entity.getMyLaud())) {
                            entity.setMyLaud("");
                            entity.setLaudNum("" + (Integer.parseInt(entity.getLaudNum()) - 1));
                            if (mTv_praise_num.getTag() == entity)
                                mTv_praise_num.setText(entity.getLaudNum());
                        } else {
                            entity.setMyLaud("1");
                            entity.setLaudNum("" + (Integer.parseInt(entity.getLaudNum()) + 1));
                            if (mTv_praise_num.getTag() == entity)
                                mTv_praise_num.setText(entity.getLaudNum());
                        }
                    } else {
                        // A non-200 status resets the box from the unchanged entity flag and shows
                        // the server message.
                        if (entity.getMyLaud() != null
                                && !"".equals(entity.getMyLaud())) {
                            cb_praise_check.setChecked(true);
                        } else {
                            cb_praise_check.setChecked(false);
                        }
                        Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (entity.getMyLaud() != null
                            && !"".equals(entity.getMyLaud())) {
                        cb_praise_check.setChecked(true);
                    } else {
                        cb_praise_check.setChecked(false);
                    }
                    Toast.makeText(mContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String s) {
                if (entity.getMyLaud() != null
                        && !"".equals(entity.getMyLaud())) {
                    cb_praise_check.setChecked(true);
                } else {
                    cb_praise_check.setChecked(false);
                }
                Toast.makeText(mContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
