/*
 * Shows a user's picture-and-text items, each with a check image, and lets the user select items
 * for delete, edit or modify. setmIsGuanli switches the mode and clears every check. Tapping a
 * row's check image applies the current mode's release-status rule and, if the rule allows it,
 * updateCheck toggles the check flag on the entity. Selection lives on the PictureEntity objects
 * in mList, which getmList hands to callers that act on the checked items.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageTextCropAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mInflater;
    private List<PictureEntity> mList;
    /**
     * True while the check images are shown; isEdit selects which rule a tap on them applies.
     */
    private boolean mIsGuanli = false;
    /**
     * Stays 0 until setmIsGuanli runs, and with 0 the click listener matches no branch, so taps
     * change nothing.
     */
    private int isEdit;
    private String type;

    public ImageTextCropAdapter(Context context, List<PictureEntity> mList, boolean isGuanli,String type) {
        this.mList = mList;
        this.mContext = context;
        this.mIsGuanli = isGuanli;
        this.type=type;
        mInflater = LayoutInflater.from(mContext);


    }

    /**
     * Clears every selection when switching modes so no check carries over. isEdit is 1 for
     * delete, 2 for edit, 3 for modify, following the toasts below.
     */
    public void setmIsGuanli(boolean mIsGuanli, int isEdit) {

        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setCheck(false);
        }
        this.isEdit = isEdit;
        this.mIsGuanli = mIsGuanli;
        notifyDataSetChanged();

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

    public void refreshAdapter(List<PictureEntity> Clist) {
        // Copies before clearing so passing the adapter's own list keeps its items; the entities'
        // check flags are carried over as they are.
        List<PictureEntity> list = new ArrayList<>();
        list.addAll(Clist);
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_public_my_networkdisk_news1, parent, false);
            holder.mCb_check = (ImageView) convertView.findViewById(R.id.cb_check);
            holder.mIv_cion = (ImageView) convertView.findViewById(R.id.iv_cion);
            holder.mTv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mIv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.mTv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PictureEntity entity = mList.get(position);

        XutilsGetUtils.display(holder.mIv_cion, entity.getFirstThumbnailUrl());
        holder.mTv_time.setText(entity.getTextIntroduction());


        if (mIsGuanli) {
            holder.mCb_check.setVisibility(View.VISIBLE);
        } else {
            holder.mCb_check.setVisibility(View.GONE);
        }
        holder.mTv_title.setText(TextEmpty.isEmpty(entity.getTitle()));
        // The check background follows the entity's flag, so the selection survives view recycling
        // because it is stored on the data.
        if(entity.isCheck()){
            holder.mCb_check.setBackgroundResource(R.mipmap.messagen12);
        }else{
            holder.mCb_check.setBackgroundResource(R.mipmap.messagen11);
        }
        // Each bind installs a new listener holding this row's entity and position, replacing
        // whatever a reused view had.
        holder.mCb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delete and edit accept release status "1" or "3", while modify accepts only "1".
                // Anything else shows a refusal toast and leaves the flag as it was.
                if (isEdit == 1) {
                    if(entity.getReleaseStatus().equals("1")||entity.getReleaseStatus().equals("3")){
                        updateCheck(position);
                    }else{
                        Toast.makeText(mContext,"该项不可删除",Toast.LENGTH_SHORT).show();
                    }
                } else if (isEdit == 2) {
                    //编辑
                    if(entity.getReleaseStatus().equals("1")||entity.getReleaseStatus().equals("3")){
                        updateCheck(position);
                    }else{
                        Toast.makeText(mContext,"该项不可编辑",Toast.LENGTH_SHORT).show();
                    }
                } else if (isEdit == 3) {
                    if (entity.getReleaseStatus().equals("1")) {
                        updateCheck(position);
                    } else {
                        Toast.makeText(mContext,"该项不可修改",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        return convertView;
    }

    public void updateCheck(int position) {
        // The old flag is read before the loop can reset it, so the toggle below is based on the
        // tapped item's previous state.
        boolean check = mList.get(position).isCheck();
        // In edit mode only one item can be selected. With item 3 checked, tapping item 5 clears
        // all and checks only 5, and tapping item 3 again leaves nothing checked. Other modes
        // toggle items independently, so several can be chosen.
        if (mIsGuanli && isEdit == 2) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setCheck(false);
            }

            mList.get(position).setCheck(check ? false : true);
        } else {
            mList.get(position).setCheck(check ? false : true);
        }

        notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView mCb_check;
        public ImageView mIv_cion;
        public TextView mTv_title;
        public TextView mTv_time;
        private ImageView mIv_type;
        private TextView mTv_type;
    }

    public List<PictureEntity> getmList() {
        return mList;
    }

    /**
     * Only swaps the reference without notifying, so the view shows the old rows until something
     * calls notifyDataSetChanged.
     */
    public void setmList(List<PictureEntity> mList) {
        this.mList = mList;
    }
}
