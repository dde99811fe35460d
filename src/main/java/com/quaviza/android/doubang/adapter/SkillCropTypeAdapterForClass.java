package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.SkillSecondClass;

import java.util.List;

/**
 * The grid of the second-level classes that do not fit on the crop tabs' four chips: one name a
 * cell, in the list's order (the grid's click handler maps a cell back to its class by position).
 */
public class SkillCropTypeAdapterForClass extends BaseAdapter {
    private Context context;
    private List<SkillSecondClass> list;

    public SkillCropTypeAdapterForClass(Context context, List<SkillSecondClass> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SkillSecondClass getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_skill_crop_type, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(getItem(position).getName());
        return convertView;
    }
}
