/*
 * Binds QuestionListEntity rows into a BaseAdapter, with one item_question_list_one row per entry.
 * The adapter keeps the caller's list by reference, so refreshAdapter and loadMoreAdapter change
 * that same list and then call notifyDataSetChanged, which makes the host view call getView again.
 * getView reuses rows through a ViewHolder stored as the row tag. It fills in the avatar, content,
 * pinned icon, bracketed type label, relative time, adopted marker and comment count.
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

public class HeCollectQuesrionAdapter extends BaseAdapter {

    private List<QuestionListEntity> mList;
    private LayoutInflater mInflater;
    private Context mContext = null;
    private Gson gson;

    /**
     * Stores the list itself rather than a copy, so the adapter's later changes are visible to
     * whoever passed it in; getCount calls size() on it, so it must not be null.
     */
    public HeCollectQuesrionAdapter(Context context, List<QuestionListEntity> mList) {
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
        // Ids are just positions, so an id moves to another entity whenever refreshAdapter or
        // loadMoreAdapter changes the list.
        return position;
    }

    public void refreshAdapter(List<QuestionListEntity> tList){
        // Copying tList first matters when tList is the same object as mList: clearing mList would
        // otherwise empty tList too and leave no rows.
        List<QuestionListEntity>list=new ArrayList<>();
        list.addAll(tList);
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void loadMoreAdapter(List<QuestionListEntity> tList){
        // Appends a page after the current rows without filtering, so an entity loaded twice shows
        // twice.
        mList.addAll(tList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and the view lookups happen only for a new row; a recycled convertView already
        // carries its ViewHolder as the tag set below.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_question_list_one,parent,false);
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
        // The pinned icon shows only when top is exactly "1"; a null or any other value hides it.
        // Setting GONE explicitly stops a recycled row from keeping the previous item's icon.
        if(mQuestionListEntity.getTop() != null && mQuestionListEntity.getTop().equals("1")){
            holder.mIv_zhiding.setVisibility(View.VISIBLE);
        }else{
            holder.mIv_zhiding.setVisibility(View.GONE);
        }
        // Wraps the two names in brackets, e.g. name "A" and cname "B" give "[A-B]".
        holder.   mTv_type.setText("["+mQuestionListEntity.getName()+"-" + mQuestionListEntity.getCname()+"]");
        holder. mTv_time.setText(TimeUtil.timeLogicForString(mQuestionListEntity. getCreatTime()));
        // Adopt follows the same exact-"1" rule as top, and the icon and its label are shown or
        // hidden together.
        if(mQuestionListEntity.getAdopt() != null && mQuestionListEntity.getAdopt().equals("1")){
            holder. mIv_caina.setVisibility(View.VISIBLE);
            holder.mTv_caina.setVisibility(View.VISIBLE);
        }else {
            holder. mIv_caina.setVisibility(View.GONE);
            holder.mTv_caina.setVisibility(View.GONE);
        }
        // Concatenating with an empty string turns the count into text, e.g. 5 becomes "5".
        holder. mTv_pinglun.setText(""+mQuestionListEntity. getCoun());


        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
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
    }
}
