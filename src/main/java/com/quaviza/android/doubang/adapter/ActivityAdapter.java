/*
 * Feeds a list with MessageEntity rows, each showing a formatted push time, a title, an intro text
 * and an image loaded through XutilsGetUtils. When isguanli is true, every row also shows a
 * checkbox whose state is kept on the entity's check flag rather than in the view, so recycled
 * rows redraw the right state. Callers change the content in place with refreshAdapter, which
 * notifies the list, or by replacing the list reference with setmList, which does not notify.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.MessageEntity;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<MessageEntity> mList;
    private LayoutInflater mInflater;
    /**
     * Set once at construction; decides for every row whether the checkbox is VISIBLE or GONE.
     */
    private boolean mIsGuanli;

    public ActivityAdapter(Context context, List<MessageEntity> list, boolean isguanli) {
        super();
        this.mList = list;
        this.mContext = context;
        this.mIsGuanli = isguanli;
        this.mInflater = LayoutInflater.from(mContext);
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
        // The id is just the row index, so the same id can point to a different item after a
        // refresh.
        return position;
    }

    //刷新adapter
    public void refreshAdapter(List<MessageEntity> list) {
        // The items are copied before the clear so that passing the adapter's own list still
        // works: with list == mList, clearing first would empty both and addAll would add nothing.
        List<MessageEntity> copy = new ArrayList<MessageEntity>();
        copy.addAll(list);
        // mList is emptied and refilled in place, so it must be mutable, and anyone holding the
        // same object through getmList sees the new contents.
        mList.clear();
        mList.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_activity, parent, false);
            holder.mCb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mTv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mIv_activity = (ImageView) convertView.findViewById(R.id.iv_activity);
            // The holder is kept as the tag so that a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageEntity entity = mList.get(position);

        if (mIsGuanli) {
            holder.mCb_check.setVisibility(View.VISIBLE);
        } else {
            holder.mCb_check.setVisibility(View.GONE);
        }
        // A fresh listener is installed before setChecked below, so that call writes the same
        // value back to this position's entity; if the recycled view kept its old listener,
        // setChecked would change the flag of the row it showed before.
        holder.mCb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mList.get(position).setCheck(true);
                } else {
                    mList.get(position).setCheck(false);
                }
            }
        });
        if (entity.isCheck()) {
            holder.mCb_check.setChecked(true);
        } else {
            holder.mCb_check.setChecked(false);
        }


        holder.mTv_time.setText(TimeUtil.dataForThree(entity.getPushDate()));
        // Concatenating with an empty string shows a null title or intro as the text null instead
        // of passing null to setText.
        holder.mTv_title.setText(entity.getTitle() + "");
        holder.mTv_content.setText(entity.getTextIntroduction() + "");
        XutilsGetUtils.display(holder.mIv_activity, entity.getImgUrl());

        return convertView;
    }

    /**
     * Returns the live list, not a copy, so callers can read the check flags that the checkboxes
     * have set.
     */
    public List<MessageEntity> getmList() {

        return mList;
    }

    public void setmList(List<MessageEntity> mList) {
        // Replaces the reference without calling notifyDataSetChanged, so the caller must notify
        // for the rows to redraw.
        this.mList = mList;
    }

    public class ViewHolder {

        public CheckBox mCb_check;
        TextView mTv_time;
        TextView mTv_title;
        TextView mTv_content;
        ImageView mIv_activity;
    }
}
