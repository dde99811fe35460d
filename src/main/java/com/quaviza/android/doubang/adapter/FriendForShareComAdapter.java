package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.List;

/**
 * The friends the user has invited (ShareFriendActivity): avatar and name. Shows the caller's list itself, so the caller adds to it and notifies.
 */
public class FriendForShareComAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserInfo> mList;

    public FriendForShareComAdapter(Context context, List<UserInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_firendlist_item, parent, false);
        }
        UserInfo item = mList.get(position);
        XutilsGetUtils.display(mContext, item.getPortrait(), (ImageView) convertView.findViewById(R.id.image_title));
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getUserName());
        return convertView;
    }
}
