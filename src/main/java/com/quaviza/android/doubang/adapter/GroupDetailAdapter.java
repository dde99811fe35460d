/*
 * BaseAdapter for a group's member grid, one portrait and name per UserInfo. Rows come from
 * item_group_people_grid, with their views cached in a ViewHolder tag. refreshAdapter refills the
 * held list in place rather than swapping it.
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
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.List;

/**
 * Member grid of a group seen by someone who did not create it: portrait and name per member, with
 * no add or remove cells.
 */
public class GroupDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserInfo> mList;
    private LayoutInflater mInflater;

    public GroupDetailAdapter(Context context, List<UserInfo> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the members with those of list.
     */
    public void refreshAdapter(List<UserInfo> list) {
        // Clearing and refilling the same list object also changes the constructor's list for any
        // caller still holding it. Passing that same list here would clear it before copying and
        // leave it empty.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group_people_grid, parent, false);
            holder = new ViewHolder();
            holder.mIv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
            // The delete badge is hidden once, when the row is inflated. No bind shows it again,
            // so recycled rows keep it hidden.
            convertView.findViewById(R.id.iv_del).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo user = mList.get(position);
        // Portrait and name are set on every bind, because a reused row still shows the previous
        // member.
        XutilsGetUtils.display(mContext, user.getPortrait(), holder.mIv_img);
        holder.mTv_name.setText(TextEmpty.isEmpty(user.getUserName()));
        return convertView;
    }

    class ViewHolder {
        private ImageView mIv_img;
        private TextView mTv_name;
    }
}
