/*
 * Binds a list of GroupInfo rows to the item_group layout for a list view. Each row shows the
 * group portrait, its name, a "name-cname" type line, a description cut to ten characters, a count
 * and one of two role icons, chosen by whether the logged-in user created the group. The adapter
 * keeps and changes the list handed to its constructor, so refreshAdapter and loadMoreAdapter
 * change the caller's list too. setSearchStr only stores the highlight keyword; rows use it on
 * their next bind, so callers still need notifyDataSetChanged or a refresh. Tapping a portrait
 * opens a creator or member detail screen.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviza.android.doubang.GroupCreateDetailActivity;
import com.quaviza.android.doubang.GroupInDetailActivity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.utils.TextUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
    
    private List<GroupInfo> mList;
    private LayoutInflater mInflater;
    private Context mContext = null;

    /**
     * Empty or null means no highlighting; any other value is passed to TextUtil.setKeyWordColor
     * for both text lines of every row.
     */
    private String searchStr = "";
    
    public GroupAdapter(Context mContext, List<GroupInfo> mList) {
        super();
        this.mList = mList;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setSearchStr(String searchStr){
        this.searchStr = searchStr;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GroupInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it does not follow a group across a refresh or
        // load-more.
        return position;
    }

    /**刷新*/
    public void refreshAdapter(List<GroupInfo> list) {
        // Copying before clear() keeps the rows when the caller passes the same list instance that
        // mList holds; without the copy, clear() would empty the source and addAll would add
        // nothing.
        List<GroupInfo> copy = new ArrayList<>();
        copy.addAll(list);
        this.mList.clear();
        this.mList.addAll(copy);
        notifyDataSetChanged();
    }

    /**加载更多 不去刷新数据源*/
    public void loadMoreAdapter(List<GroupInfo> list) {
        // Appends after the existing rows, so a page of 20 added to 40 rows gives 60; no duplicate
        // check is done.
        this.mList.addAll(list);
        notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Only a fresh row inflates and looks up its views; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_group, parent, false);
            holder.mIv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.mGroup_name = (TextView) convertView.findViewById(R.id.group_name);
            holder.mTv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.mIv_putong = (ImageView) convertView.findViewById(R.id.iv_putong);
            holder.mIv_guanliyuan = (ImageView) convertView.findViewById(R.id.iv_guanliyuan);
            holder.mTv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.mTv_group_add = (TextView) convertView.findViewById(R.id.tv_group_add);
            holder.mTv_jieshao= (TextView) convertView.findViewById(R.id.tv_jieshao);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GroupInfo mGroupInfo = mList.get(position);

        //头像
        XutilsGetUtils.displayGroup(mContext,mGroupInfo.getPortrait(),holder.mIv_image);
        // The listener is reset on every bind because rows are recycled; it captures this bind's
        // mGroupInfo, so a reused row opens the group it now shows.
        holder.mIv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches pass the same groupId and hxGroupId extras; only the target screen
                // differs, GroupCreateDetailActivity for the group's creator and
                // GroupInDetailActivity otherwise. QuaviZaApplication.getUserInfo() must return a
                // user here, since getId() is called on it.
                if (QuaviZaApplication.getUserInfo().getId().equals(mGroupInfo.getCreatUserId())){

                    Intent intent = new Intent(mContext, GroupCreateDetailActivity.class);
                    intent.putExtra("groupId",mGroupInfo.getId());
                    intent.putExtra("hxGroupId",mGroupInfo.getHxGroupId());
                    mContext.startActivity(intent);

                }else {
                    Intent intent = new Intent(mContext, GroupInDetailActivity.class);
                    intent.putExtra("groupId",mGroupInfo.getId());
                    intent.putExtra("hxGroupId",mGroupInfo.getHxGroupId());
                    mContext.startActivity(intent);

                }
            }
        });

        if (searchStr == null || searchStr.equals("")){
            holder.mGroup_name.setText(""+mGroupInfo.getGroupName());
            holder.mTv_type.setText(mGroupInfo.getName()+"-"+mGroupInfo.getCname());

        }else {
            holder.mGroup_name.setText(TextUtil.setKeyWordColor(mContext, "" + mGroupInfo.getGroupName(), searchStr));
            holder.mTv_type.setText(TextUtil.setKeyWordColor(mContext, mGroupInfo.getName() + "-" + mGroupInfo.getCname(), searchStr));

        }

        String describe = mGroupInfo.getDescribe();
        // Descriptions longer than ten characters are cut and get an ellipsis: a 14-character text
        // keeps its first 10 characters plus "...", while one of exactly 10 is shown whole.
        if (mGroupInfo.getDescribe().length() > 10){
            describe =  mGroupInfo.getDescribe().substring(0,10)+"...";
        }

        holder.mTv_jieshao.setText(""+describe);
        holder.mTv_num.setText(""+mGroupInfo.getCoun());
        // The join button in the shared layout is always hidden in this adapter; GroupOtherAdapter
        // is the one that shows it.
        holder.mTv_group_add.setVisibility(View.GONE);

        // Exactly one role icon is visible per row: iv_guanliyuan when the current user's id
        // equals the creator id, iv_putong otherwise. Both visibilities are set on every bind so a
        // recycled row never keeps the previous group's icon.
        if (mGroupInfo.getCreatUserId().equals(QuaviZaApplication.getUserInfo().getId())){
            holder.mIv_putong.setVisibility(View.GONE);
            holder.mIv_guanliyuan.setVisibility(View.VISIBLE);
        }else {
            holder.mIv_putong.setVisibility(View.VISIBLE);
            holder.mIv_guanliyuan.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row; it is stored as the
     * row's tag.
     */
    class ViewHolder {
        private ImageView mIv_image;
        private TextView mGroup_name;
        private TextView mTv_type;
        private ImageView mIv_putong;
        private ImageView mIv_guanliyuan;
        private TextView mTv_num;
        private TextView mTv_group_add;
        private TextView mTv_jieshao;
    }
}
