/*
 * Shows each string of a caller-owned list as one search history row, in list position order,
 * reading the list directly whenever rows are drawn.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviza.android.doubang.R;

import java.util.List;

/**
 * The search history: one searched text a row, in the order of the list it is given (shared with
 * the caller, newest first).
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private List<String> list;
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context, List<String> list) {
        // Kept by reference and never copied, so the caller's changes to the list show once
        // notifyDataSetChanged is called.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row skips inflation; only its text is replaced with the string at the new
            // position.
            convertView = inflater.inflate(R.layout.item_search_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_history)).setText(list.get(position));
        return convertView;
    }
}
