package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.CityItem1;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the city picker: one city name a row.
 */
public class CityAdapter extends BaseAdapter {
    private List<CityItem1> list;
    private LayoutInflater inflater;

    public CityAdapter(Context context, List<CityItem1> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows a copy of the given cities (the caller may refill its list while this one is shown).
     */
    public void refreshAdapter(List<CityItem1> cities) {
        list = new ArrayList<CityItem1>(cities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CityItem1 getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_city_name)).setText(list.get(position).getNickName());
        return convertView;
    }
}
