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
import com.quaviza.android.doubang.utils.TextUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.List;

/**
 * Rows of the expert list to pick from: portrait, name, title and research field, with matches of
 * searchStr highlighted in the name and field. Picking a row is the list's own item click.
 */
public class ExpertAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserInfo> mList;
    private LayoutInflater mInflater;
    private String searchStr = "";

    public ExpertAdapter(Context context, List<UserInfo> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * An empty or null keyword shows plain text.
     */
    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    /**
     * Appends the next page to the current items.
     */
    public void loadMoreAdapter(List<UserInfo> list) {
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
            convertView = mInflater.inflate(R.layout.item_search_expert, parent, false);
            holder = new ViewHolder();
            holder.mIv_expert_img = (ImageView) convertView.findViewById(R.id.iv_expert_img);
            holder.mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTv_quanwei = (TextView) convertView.findViewById(R.id.tv_quanwei);
            holder.mTv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.mTv_lingyu = (TextView) convertView.findViewById(R.id.tv_lingyu);
            // picking happens on the row; this list has no add-friend button
            convertView.findViewById(R.id.tv_addfriend).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo entity = mList.get(position);
        XutilsGetUtils.display(mContext, entity.getPortrait(), holder.mIv_expert_img);
        holder.mTv_name.setText(mark(entity.getUserName()));
        holder.mTv_quanwei.setText(TextEmpty.isEmpty(entity.getTitle()));
        holder.mTv_text.setText("研究领域");
        holder.mTv_lingyu.setText(mark(entity.getProfessionalField()));
        return convertView;
    }

    /** The text with the keyword highlighted; "" for no text. */
    private CharSequence mark(String text) {
        if (text == null || text.equals("")) {
            return "";
        }
        if (searchStr == null || searchStr.equals("")) {
            return text;
        }
        return TextUtil.setKeyWordColor(mContext, text, searchStr);
    }

    class ViewHolder {
        private ImageView mIv_expert_img;
        private TextView mTv_name;
        private TextView mTv_quanwei;
        private TextView mTv_text;
        private TextView mTv_lingyu;
    }
}
