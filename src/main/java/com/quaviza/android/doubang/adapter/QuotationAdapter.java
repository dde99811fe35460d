/*
 * Binds quotation rows to a list view. Each row shows a QuotationList entry's city, price and
 * creation time as text, read from the caller's list each time the row is bound.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.response.QuotationList;

import java.util.List;

/**
 * The price list of the quotation screens: a region, its price and the day quoted, a row each,
 * from the list shared with the caller.
 */
public class QuotationAdapter extends BaseAdapter {
    private List<QuotationList> list;
    private LayoutInflater inflater;

    public QuotationAdapter(Context context, List<QuotationList> list) {
        // The caller's list is stored by reference, so entries it adds or removes show here after
        // notifyDataSetChanged is called.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public QuotationList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. All three text fields are
            // set below on every bind, so a reused row keeps nothing from its previous entry.
            convertView = inflater.inflate(R.layout.item_quotation, parent, false);
        }
        QuotationList row = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_quotation_city)).setText(row.getCity());
        ((TextView) convertView.findViewById(R.id.tv_quotation_price)).setText(row.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_quotation_time)).setText(row.getCreateTime());
        return convertView;
    }
}
