/*
 * Shows UserInfo records as friend rows with a portrait and a user name, with the name optionally
 * marked with the current search text through TextUtil.setKeyWordColor. Row views come from
 * MyFriendHolder, which inflates activity_firendlist_item and stores itself in the row's tag for
 * reuse. Tapping a portrait opens MyHomeActivity for users whose type is "2" and UserHomeActivity
 * for others, passing the user in a Bundle. setaDataList adopts the caller's list object, while
 * refreshAdapter copies entries into the current list.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.MyHomeActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.UserHomeActivity;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.utils.TextUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFriendAdapter extends BaseAdapter {

    private LayoutInflater InFlater = null;
    /**
     * Starts as an empty list, so getCount returns 0 before any data is set.
     */
    private List<UserInfo> DataList = new ArrayList<UserInfo>();
    private Context mContext;
    private Gson gson;
    private String searchStr = "";

    public MyFriendAdapter(Context context) {
        this.mContext = context;
        gson = new Gson();
        this.InFlater = LayoutInflater.from(context);
    }

    /**
     * Does not redraw; the new text applies to rows bound after the next notifyDataSetChanged or
     * scroll.
     */
    public void setSearchStr(String str) {
        this.searchStr = str;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list, and refreshAdapter's
     * clear, act on the same object.
     */
    public void setaDataList(List<UserInfo> list) {
        DataList = list;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the current list object in place rather than replacing it.
     */
    public void refreshAdapter(List<UserInfo> list) {
        DataList.clear();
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row holder that also builds the row; its getView ignores position and convertView and always
     * inflates a new view.
     */
    public class MyFriendHolder {
        private TextView zName;
        private ImageView zImage_title;

        public View getView(LayoutInflater inFlater, final int position, View convertView, ViewGroup parent) {
            View contentview = inFlater.inflate(R.layout.activity_firendlist_item, parent, false);
            zImage_title = (ImageView) contentview.findViewById(R.id.image_title);
            zName = (TextView) contentview.findViewById(R.id.name);
            // The tag lets the adapter's getView get this holder back when the row is recycled.
            contentview.setTag(this);
            return contentview;
        }


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserInfo item = DataList.get(position);
        MyFriendHolder holder;
        // A new row is built only when there is nothing to recycle; otherwise the holder comes
        // from the tag.
        if (convertView == null) {
            holder = new MyFriendHolder();
            convertView = holder.getView(InFlater, position, convertView, parent);
        } else {
            holder = (MyFriendHolder) convertView.getTag();
        }

        XutilsGetUtils.display(mContext, item.getPortrait(), holder.zImage_title);
        // A non-null, non-empty search text sends the name through setKeyWordColor; otherwise the
        // plain name is shown.
        if (searchStr != null && !searchStr.equals("")) {
            holder.zName.setText(TextUtil.setKeyWordColor(mContext, item.getUserName(), searchStr));
        } else {
            holder.zName.setText(item.getUserName());

        }
        // Re-attached on every bind so a recycled row opens the user now at this position. The
        // user is looked up again at click time, so if the list has changed since binding, the
        // entry at that position then is used.
        holder.zImage_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // User type "2" opens MyHomeActivity and any other type opens UserHomeActivity;
                // both receive the same extras layout.
                if (DataList.get(position).getUserType().equals("2")) {
                    Bundle bundle = new Bundle();
                    // The user is wrapped in a Bundle under "user", and that Bundle goes in the
                    // extra "user". The receiver must read getBundleExtra("user") and then the
                    // "user" entry.
                    bundle.putSerializable("user", DataList.get(position));
                    Intent mIntent = new Intent(mContext, MyHomeActivity.class);
                    mIntent.putExtra("user", bundle);
                    mContext.startActivity(mIntent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", DataList.get(position));
                    Intent mIntent = new Intent(mContext, UserHomeActivity.class);
                    mIntent.putExtra("user", bundle);
                    mContext.startActivity(mIntent);
                }

            }
        });
        return convertView;
    }

}
