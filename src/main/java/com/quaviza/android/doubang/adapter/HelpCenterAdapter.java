/*
 * Lists help-center questions as numbered rows. Each new row is built by a Hloder, which inflates
 * activity_help_center_item, keeps the title view and tags the row with itself, so recycled rows
 * skip inflation. refreshAdapter and loadMoreAdapter replace or extend the list and then ask the
 * view to redraw.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.HelpCenterEntity;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterAdapter extends BaseAdapter{

    private LayoutInflater InFlater=null;
    /**
     * The empty initial list is replaced by the constructor argument, so the adapter works on the
     * caller's list.
     */
    private List<HelpCenterEntity> DataList=new ArrayList<>();
    private Context aContext;

    public HelpCenterAdapter(Context aContext, List<HelpCenterEntity> list) {
        this.DataList = list;
        this.aContext = aContext;
        InFlater=LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public HelpCenterEntity getItem(int position) {
        return DataList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refreshAdapter(List<HelpCenterEntity> tList){
        // Copying before clearing keeps the items when tList and DataList are the same object.
        List<HelpCenterEntity>list=new ArrayList<>();
        list.addAll(tList);
        DataList.clear();
        DataList.addAll(list);
        notifyDataSetChanged();
    }

    public void loadMoreAdapter(List<HelpCenterEntity> tList){
        DataList.addAll(tList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroupiew) {

        Hloder holder=null;
        if(view==null){
            // For a new row the holder inflates the layout and sets itself as the tag that the
            // else branch later reads.
            holder=new Hloder();
            view=holder.getView(InFlater,position,view,viewGroupiew);

        }else{
            holder=(Hloder) view.getTag();
        }

        HelpCenterEntity entity=DataList.get(position);
        // Numbering starts at one: position 0 with question "How" shows "1.How".
        holder.title.setText((position+1)+"."+entity.getQuestion());

        return view;
    }

    public class Hloder{

        private TextView title;

        public Hloder() {
        }

        /**
         * Only the inflater and viewGroup are used. Inflating with attachToRoot false leaves
         * attaching the row to the list view.
         */
        public View getView(LayoutInflater inFlater, int position, View view, ViewGroup viewGroup){
            View row=inFlater.inflate(R.layout.activity_help_center_item,viewGroup,false);
            title= (TextView) row.findViewById(R.id.title);

            row.setTag(this);
            return row;

        }
    }
}
