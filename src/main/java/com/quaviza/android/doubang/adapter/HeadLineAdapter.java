/*
 * Binds QuestionListEntity rows into item_question_list rows for a headline list. The caller's
 * list is shared by reference: refreshAdapter replaces its contents, loadMoreAdapter appends to
 * it, and both then notify the view so it rebinds through getView. Rows are recycled through a
 * ViewHolder kept in the row tag. Binding shows the avatar, content, pinned and adopted markers,
 * relative time, comment count and an unbracketed type label.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.QuestionListEntity;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class HeadLineAdapter extends BaseAdapter {

    private List<QuestionListEntity> mList;
    private LayoutInflater mInflater;
    private Context mContext = null;
    private Gson gson;

    /**
     * The list is kept, not copied, and must be non-null because getCount and getItem read it
     * directly.
     */
    public HeadLineAdapter(Context context, List<QuestionListEntity> mList) {
        this.mList = mList;
        this.mContext = context;
        gson = new Gson();
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public QuestionListEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so they are only stable until the list is refreshed or
        // extended.
        return position;
    }

    public void refreshAdapter(List<QuestionListEntity> tList){
        // Copies tList into a temporary list before clearing, which keeps the data when a caller
        // passes back the adapter's own list.
        List<QuestionListEntity>list=new ArrayList<>();
        list.addAll(tList);
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void loadMoreAdapter(List<QuestionListEntity> tList){
        // Adds the next page at the end; rows already shown keep their positions.
        mList.addAll(tList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a brand-new row, so it is inflated and its holder attached as
        // the tag; otherwise the tag set here is read back.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_question_list,parent,false);
            holder.mIv_headp= (ImageView) convertView. findViewById(R.id.iv_headp);
            holder.mTv_usertitle= (TextView) convertView. findViewById(R.id.tv_usertitle);
            holder.mIv_zhiding= (ImageView) convertView. findViewById(R.id.iv_zhiding);
            holder.mTv_type= (TextView) convertView. findViewById(R.id.tv_type);
            holder.mIv_zhuangtai= (ImageView) convertView. findViewById(R.id.iv_zhuangtai);
            holder.mZhuangtia= (TextView) convertView. findViewById(R.id.zhuangtia);
            holder.tv_zhuangtai = (TextView) convertView. findViewById(R.id.tv_zhuangtai);
            holder.mTv_time= (TextView) convertView. findViewById(R.id.tv_time);
            holder.mIv_caina= (ImageView) convertView. findViewById(R.id.iv_caina);
            holder.mTv_caina= (TextView) convertView. findViewById(R.id.tv_caina);
            holder.mTv_pinglun= (TextView) convertView. findViewById(R.id.tv_pinglun);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        QuestionListEntity mQuestionListEntity = mList.get(position);
        XutilsGetUtils. display(mContext,mQuestionListEntity. getPortrait(),holder. mIv_headp);
        holder. mTv_usertitle.setText(mQuestionListEntity. getContent());
        // Only the exact string "1" shows the pinned icon. Explicit GONE clears the icon left over
        // on a reused row.
        if(mQuestionListEntity.getTop() != null && mQuestionListEntity.getTop().equals("1")){
            holder.mIv_zhiding.setVisibility(View.VISIBLE);
        }else{
            holder.mIv_zhiding.setVisibility(View.GONE);
        }
        // Unlike the collected-questions adapter, no brackets: name "A" and cname "B" show "A-B".
        holder.   mTv_type.setText(mQuestionListEntity.getName()+"-" + mQuestionListEntity.getCname());
        holder. mTv_time.setText(TimeUtil.timeLogicForString(mQuestionListEntity. getCreatTime()));
        // When adopt is "1", the adopted icon and text both appear; any other value, including
        // null, hides both.
        if(mQuestionListEntity.getAdopt() != null && mQuestionListEntity.getAdopt().equals("1")){
            holder. mIv_caina.setVisibility(View.VISIBLE);
            holder.mTv_caina.setVisibility(View.VISIBLE);
        }else {
            holder. mIv_caina.setVisibility(View.GONE);
            holder.mTv_caina.setVisibility(View.GONE);
        }
        // The empty-string prefix converts the count to text before setText.
        holder. mTv_pinglun.setText(""+mQuestionListEntity. getCoun());


        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so rebinding skips findViewById.
     */
    class ViewHolder
    {
        private ImageView mIv_headp;
        private TextView mTv_usertitle ;
        private ImageView mIv_zhiding;
        private ImageView mIv_zhuangtai;
        private TextView mTv_type;
        private TextView mZhuangtia;
        private TextView tv_zhuangtai;
        private TextView mTv_time;
        private ImageView  mIv_caina;
        private TextView  mTv_caina;
        private TextView  mTv_pinglun;
        private TextView tv_zhuangtai1;
        private TextView tv_zhuangtai2;
    }
}
