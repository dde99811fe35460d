/*
 * Displays knowledge-set entries with a thumbnail, a file-type badge, title, introduction and
 * upload time. Rows come from KnowledgeSerHolder, which inflates activity_knowledge_set_item,
 * keeps five child views and tags the row with itself for reuse. The data can be swapped wholesale
 * with setaDataList, refilled in place with refreshAdapter or extended with loadMoreAdapter, and
 * getmList returns the live list.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.KnowledgeSetEntity;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSetAdapter extends BaseAdapter{
    private LayoutInflater InFlater=null;
    private List<KnowledgeSetEntity> DataList=new ArrayList<>();
    private Context aContext;
    private boolean mIsGuanli;

    /**
     * Replaces the reference rather than copying into the current list as refreshAdapter does, so
     * later edits to aDataList show up directly.
     */
    public void setaDataList(List<KnowledgeSetEntity> aDataList) {
        DataList = aDataList;
        notifyDataSetChanged();
    }

    public KnowledgeSetAdapter(Context aContext, List<KnowledgeSetEntity> list) {
        this.DataList = list;
        this.aContext = aContext;
        InFlater=LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it appear after the next
     * notifyDataSetChanged.
     */
    public List<KnowledgeSetEntity> getmList() {
        return DataList;
    }

    @Override
    public KnowledgeSetEntity getItem(int position) {
        return DataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void refreshAdapter(List<KnowledgeSetEntity> tList){
        // Copying first keeps the items when the argument is the adapter's own list, which
        // getmList exposes.
        List<KnowledgeSetEntity>list=new ArrayList<>();
        list.addAll(tList);
        DataList.clear();
        DataList.addAll(list);
        notifyDataSetChanged();
    }

    public void loadMoreAdapter(List<KnowledgeSetEntity> tList){
        DataList.addAll(tList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroupiew) {

        KnowledgeSerHolder holder=null;
        if(view==null){
            holder=new KnowledgeSerHolder();
            view=holder.getView(InFlater,position,view,viewGroupiew);
            // These texts are set only at inflation and are replaced below with the current
            // entity's values before the row is returned.
            holder.mTitle.setText("专撒打算打算");
            holder.mPostion.setText("打扫好赶快拉上的");
            holder.mTime.setText("3月2日");
        }else{
            holder=(KnowledgeSerHolder) view.getTag();
        }

        KnowledgeSetEntity knowledgeSetEntity=DataList.get(position);
        XutilsGetUtils.display(holder.mHead,knowledgeSetEntity.getFirstThumbnailUrl());
        // File type "1" gets the first badge and any other value gets the second; both branches
        // set the badge visible, so a reused row always shows one.
        if(knowledgeSetEntity.getFileType().equals("1")){
            holder.mVideo.setVisibility(View.VISIBLE);
            holder.mVideo.setImageResource(R.mipmap.zyzjspc3x);
        }else{
            holder.mVideo.setVisibility(View.VISIBLE);
            holder.mVideo.setImageResource(R.mipmap.zyzjtryc3x);
        }
        holder.mTitle.setText(knowledgeSetEntity.getTitle());
        holder.mPostion.setText(knowledgeSetEntity.getTextIntroduction());
        // The upload date is formatted with TimeUtil.timeLogic, whereas the question adapters use
        // timeLogicForString.
        holder.mTime.setText(TimeUtil.timeLogic(knowledgeSetEntity.getUploadDate()));
        return view;
    }

    public class KnowledgeSerHolder{
        private ImageView mHead;
        private ImageView mVideo;
        private TextView mTitle;
        private TextView mPostion;
        private TextView mTime;

        public KnowledgeSerHolder() {
        }

        /**
         * Ignores position and view, inflates with attachToRoot false, and records the five child
         * views before tagging the row.
         */
        public View getView(LayoutInflater inFlater, int position, View view, ViewGroup viewGroup){
            View row=inFlater.inflate(R.layout.activity_knowledge_set_item,viewGroup,false);
            mHead= (ImageView) row.findViewById(R.id.header);
            mVideo= (ImageView) row.findViewById(R.id.video);
            mTitle= (TextView) row.findViewById(R.id.title);
            mPostion= (TextView) row.findViewById(R.id.postion);
            mTime= (TextView) row.findViewById(R.id.time);

            row.setTag(this);
            return row;

        }

    }
}
