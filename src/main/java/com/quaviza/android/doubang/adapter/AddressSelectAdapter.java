/*
 * List adapter that shows each City of the given list by name in an item_me_text row. The list
 * reference is kept as given, so changes made to it show after notifyDataSetChanged.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.City;

import java.util.List;

/**
 * 地址选择列表: one row per region, showing its name.
 */
public class AddressSelectAdapter extends BaseAdapter {

    private List<City> cityList;
    private LayoutInflater inflater;

    public AddressSelectAdapter(Context context, List<City> cityList) {
        this.cityList = cityList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public City getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast on the next line means the row layout's root is the TextView itself, so a
            // recycled row is reused as it is and only its text changes.
            convertView = inflater.inflate(R.layout.item_me_text, parent, false);
        }
        ((TextView) convertView).setText(cityList.get(position).getName());
        return convertView;
    }
}
