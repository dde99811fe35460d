/*
 * Binds ServeEntity items to rows that show a title image, a title and a description, plus a
 * checkbox on each row when isGuanli is true. The checked state lives on each entity's check flag
 * so it survives view recycling, and getmList returns the live list so callers can see which items
 * are checked. The list can be swapped by reference with setaDataList, refilled in place with
 * refreshAdapter or extended with loadMoreAdapter; all three notify the view.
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
import com.quaviza.android.doubang.model.ServeEntity;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class AgriculturalAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    private List<ServeEntity> DataList = new ArrayList<ServeEntity>();
    private LayoutInflater InFlater = null;
    private boolean mIsGuanli;
    private Context aContext;

    public AgriculturalAdapter(Context context, List<ServeEntity> list, boolean isGuanli) {
        this.DataList = list;
        this.aContext = context;
        this.mIsGuanli = isGuanli;
        InFlater = LayoutInflater.from(aContext);
    }

    /**
     * Unlike refreshAdapter, this takes over the caller's list object, so later in-place refreshes
     * and load-mores change that same list.
     */
    public void setaDataList(List<ServeEntity> aDataList) {
        this.DataList = aDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    public List<ServeEntity> getmList() {

        return DataList;
    }

    @Override
    public ServeEntity getItem(int position) {
        return DataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //刷新adapter
    public void refreshAdapter(List<ServeEntity> list) {
        // Copying first keeps this working when the caller passes the adapter's own list, which
        // the clear would otherwise empty.
        List<ServeEntity> copy = new ArrayList<ServeEntity>();
        copy.addAll(list);
        DataList.clear();
        DataList.addAll(copy);
        notifyDataSetChanged();
    }

    public void loadMoreAdapter(List<ServeEntity> list) {
        DataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final AgriculturalHolder holder;
        if (view == null) {
            holder = new AgriculturalHolder();
            // AgriculturalHolder inflates the row, caches its views and tags the row with itself,
            // which is what the else branch reads back; the image and texts set right after are
            // replaced by the entity's values later in this same call.
            view = holder.getView(InFlater, position, view, viewGroup);
            //图片
            holder.zImage.setImageResource(R.mipmap.qxbg);
            //名称
            holder.zTitle.setText("专撒打算打算");
            //描述
            holder.zPosition.setText("打扫好赶快拉上的");

        } else {
            holder = (AgriculturalHolder) view.getTag();
        }

        final ServeEntity entity = DataList.get(position);

        if (mIsGuanli) {
            holder.cb_check.setVisibility(View.VISIBLE);
        } else {
            holder.cb_check.setVisibility(View.GONE);
        }
        // The listener is replaced before setChecked below, so that call writes the same value
        // back to this position's entity instead of letting a recycled row's old listener change
        // another row's flag.
        holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DataList.get(position).setCheck(true);
                } else {
                    DataList.get(position).setCheck(false);
                }
            }
        });
        if (entity.isCheck()) {
            holder.cb_check.setChecked(true);
        } else {
            holder.cb_check.setChecked(false);
        }


        XutilsGetUtils.display(holder.zImage, entity.getTitleImg());
        // Concatenating with an empty string shows a null title or description as the text null.
        holder.zTitle.setText(entity.getTitle() + "");
        holder.zPosition.setText(entity.getDescription() + "");


        return view;
    }

    // 缓存类
    public class AgriculturalHolder {
        private ImageView zImage;
        private TextView zTitle;
        private TextView zPosition;
        private CheckBox cb_check;

        /**
         * Inflates against the parent without attaching to it, so the parent can supply the row's
         * layout params, then caches the four views and tags the row with this holder.
         */
        public View getView(LayoutInflater inflater, int position, View view,
                             ViewGroup viewGroup) {
            view = inflater.inflate(R.layout.activity_agricultural_item,
                    viewGroup, false);
            zImage = (ImageView) view
                    .findViewById(R.id.image);
            cb_check = (CheckBox) view
                    .findViewById(R.id.cb_check);
            zTitle = (TextView) view
                    .findViewById(R.id.title);
            zPosition = (TextView) view
                    .findViewById(R.id.position);
            view.setTag(this);
            return view;
        }
    }
}
