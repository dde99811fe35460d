/*
 * Shows users with a portrait, name and checkbox so that several can be ticked, and stores each
 * tick on the matching UserInfo through setCheck. Because the checked state lives in the model
 * rather than in the view, it survives row recycling and can be read back through getDataList.
 * Tapping a portrait opens MyHomeActivity for users whose type is "2" and UserHomeActivity for the
 * others, passing the UserInfo in a Bundle under "user". setDataList swaps the list without
 * notifying, setaDataList swaps and notifies, and refreshAdapter copies into the list already
 * held.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.MyHomeActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.UserHomeActivity;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAddAdapter extends BaseAdapter {
    private LayoutInflater InFlater = null;
    private Context mContext;
    private Gson gson;

    /**
     * The empty initial list is replaced by the constructor argument, so the adapter shares the
     * caller's list, and refreshAdapter's clear and addAll change that list too.
     */
    private List<UserInfo> DataList = new ArrayList<UserInfo>();

    public GroupAddAdapter(Context context, List<UserInfo> DataList) {
        super();
        mContext = context;
        gson = new Gson();
        this.DataList = DataList;
        InFlater = LayoutInflater.from(context);
    }

    public List<UserInfo> getDataList() {
        return DataList;
    }

    /**
     * Only swaps the reference; the list view is not told, so callers must call
     * notifyDataSetChanged themselves.
     */
    public void setDataList(List<UserInfo> dataList) {
        DataList = dataList;
    }

    /**
     * 刷新数据
     *
     * @param aDataList
     */
    public void setaDataList(List<UserInfo> aDataList) {
        DataList = aDataList;
        notifyDataSetChanged();
    }

    /**
     * 刷新数据
     */
    public void refreshAdapter(List<UserInfo> dataList) {
        // dataList is copied first, so passing the same instance as DataList keeps its rows.
        List<UserInfo> copy = new ArrayList<UserInfo>(dataList);
        DataList.clear();
        DataList.addAll(copy);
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroupiew) {
        final UserInfo userInfo = DataList.get(position);
        MyFriendHolder holder;
        if (view == null) {
            holder = new MyFriendHolder();
            // MyFriendHolder.getView inflates the row and stores the holder as its tag, which the
            // else branch reads back on reuse.
            view = holder.getView(InFlater, position, view, viewGroupiew);
        } else {
            holder = (MyFriendHolder) view.getTag();
        }

        XutilsGetUtils.display(mContext, userInfo.getPortrait(), holder.zImage_title);
        holder.zName.setText(userInfo.getUserName());

        holder.zImage_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read from DataList at click time through the captured position, not
                // from the userInfo captured at bind time.
                if (DataList.get(position).getUserType().equals("2")){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", DataList.get(position));
                    Intent intent = new Intent(mContext, MyHomeActivity.class);
                    intent.putExtra("user", bundle);
                    mContext.startActivity(intent);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", DataList.get(position));
                    Intent intent = new Intent(mContext, UserHomeActivity.class);
                    intent.putExtra("user", bundle);
                    mContext.startActivity(intent);
                }
            }
        });

        // Detaching the listener before setChecked stops a recycled view's old listener, which
        // still holds the previous row's position, from writing this row's state into that other
        // UserInfo.
        holder.mCb_check.setOnCheckedChangeListener(null);
        if (userInfo.isCheck()){
            holder.mCb_check.setChecked(true);
        }else {
            holder.mCb_check.setChecked(false);
        }
        // Each toggle writes straight into the model, so the tick is restored correctly when the
        // row scrolls back into view.
        holder.mCb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    DataList.get(position).setCheck(true);
                }else {
                    DataList.get(position).setCheck(false);
                }
            }
        });
        return view;
    }

    public class MyFriendHolder {

        private ImageView zImage_title;
        private TextView zName;
        public CheckBox mCb_check;
        /**
         * Always inflates a new row; the position and view arguments are not used.
         */
        public View getView(LayoutInflater InFlater, int position, View view, ViewGroup viewGroupiew) {
            view = InFlater.inflate(R.layout.activity_groupadd_item, viewGroupiew, false);

            zImage_title = (ImageView) view.findViewById(R.id.image_title);
            zName = (TextView) view.findViewById(R.id.name);
            mCb_check = (CheckBox) view.findViewById(R.id.cb_check);

            view.setTag(this);
            return view;
        }

    }
}
