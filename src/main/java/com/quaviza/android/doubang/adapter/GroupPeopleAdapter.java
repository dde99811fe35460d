/*
 * Fills a member grid in which the last two list entries are slots rather than members: the
 * second-to-last uses the add layout and the last uses the remove layout, and neither is bound to
 * user data. Other rows show a portrait, a name and a delete badge, which appears only when isDel
 * is set and the member is not the logged-in user. getView ignores convertView and inflates on
 * every call, so no row is recycled.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.List;

public class GroupPeopleAdapter extends BaseAdapter {
    
    private List<UserInfo> mList;
    private LayoutInflater mInflater;
    private Context mContext = null;

    /**
     * Public so callers can switch delete mode; rows read it on their next bind, so a change needs
     * notifyDataSetChanged.
     */
    public boolean isDel = false;

    public GroupPeopleAdapter(Context mContext, List<UserInfo> mList, boolean isDel) {
        super();
        this.mList = mList;
        this.mContext = mContext;
        this.isDel = isDel;
        mInflater = LayoutInflater.from(mContext);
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

    /**刷新*/
    public void refreshAdapter(List<UserInfo> mlist) {
        // mlist must be a different object from the held list, because clear() runs first and
        // would empty it before addAll.
        this.mList.clear();
        this.mList.addAll(mlist);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view;

        // With five entries, position 3 gets the add layout, position 4 the remove layout, and
        // positions 0 to 2 are members; with one entry, size minus two is -1, so position 0 takes
        // the remove branch.
        if (position == mList.size() - 1 - 1) {
            view = mInflater.inflate(R.layout.item_group_add_people, parent, false);
            view.setTag(holder);

        } else if (position == mList.size() - 1){
            view = mInflater.inflate(R.layout.item_group_remove_people, parent, false);
            holder.mIv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder.mTv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);

        } else {
            view = mInflater.inflate(R.layout.item_group_people_grid, parent, false);
            holder.mIv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder.mIv_del = (ImageView) view.findViewById(R.id.iv_del);
            holder.mTv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        }

        // Repeats the slot test so only member rows get a portrait, a name and a badge; slot rows
        // keep whatever their layouts define.
        if (!(position == mList.size() - 1 - 1 || position == mList.size() - 1)) {

            final UserInfo user = mList.get(position);
            //头像
            XutilsGetUtils.display(mContext, user.getPortrait(), holder.mIv_img);

            holder.mTv_name.setText(""+user.getUserName());

            // The logged-in user never gets a delete badge on their own entry, even in delete
            // mode.
            if (isDel && !QuaviZaApplication.getUserInfo().getId().equals(mList.get(position).getId())) {
                holder.mIv_del.setVisibility(View.VISIBLE);

            } else {
                holder.mIv_del.setVisibility(View.GONE);
            }
        }
        return view;
    }

    class ViewHolder {
        private ImageView mIv_img;
        private ImageView mIv_del;
        private TextView mTv_name;
    }
}
