/*
 * List adapter over ClassifyResponse.Classify entries, each drawn as its name in the shared
 * item_me_text row. getItem returns the Classify itself, so a click handler can read the picked
 * category.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.response.ClassifyResponse;

import java.util.List;

/**
 * 专业领域列表: one row per category (a crop or a farm input), showing its name.
 */
public class FieldAdapter extends BaseAdapter {

    private List<ClassifyResponse.Classify> list;
    private LayoutInflater inflater;

    public FieldAdapter(Context context, List<ClassifyResponse.Classify> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ClassifyResponse.Classify getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused unchanged, since each row is a single TextView and only its
            // text is set below.
            convertView = inflater.inflate(R.layout.item_me_text, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
