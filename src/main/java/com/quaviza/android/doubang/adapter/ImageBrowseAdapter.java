/*
 * Shows picture thumbnails from PictureForExclusive entries and opens PhotoBrowse when one is
 * tapped. getView loads each entry's first thumbnail URL into the row image through the
 * Glide-based helper. It then attaches a click listener that collects the full picture URLs of
 * every entry and passes them, with the tapped index, in the launching Intent.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.PhotoBrowse;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.PictureForExclusive;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PictureForExclusive> picList;
    private Context context;

    public ImageBrowseAdapter(Context context, List<PictureForExclusive> picList) {
        this.inflater = LayoutInflater.from(context);
        this.picList = picList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public PictureForExclusive getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.topic_img_item, null);
            convertView.setTag(holder);
            // The holder is tagged before its image view is assigned; this works because the tag
            // holds the same holder object that is filled in here.
            holder.mIv_icon = (ImageView) convertView.findViewById(R.id.topic_img_item_load);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        XutilsGetUtils.displayForGlide(context,picList.get(position).getFirstThumbnailUrl(),holder.mIv_icon);
        // The listener captures the final position, so the index it sends is that of the row bound
        // in this call.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, PhotoBrowse.class);
                // Collects getPictureUrl, not the thumbnail, from all entries in list order, so
                // LOCATION indexes the tapped entry inside this array.
                List<String> imgList = new ArrayList<String>();
                for (int i = 0; i < picList.size(); i++) {
                    imgList.add(picList.get(i).getPictureUrl());
                }
                // Both extras are strings: the URLs as a Gson JSON array and the position as
                // decimal text, e.g. position 2 sends "2".
                intent.putExtra("SHOW_PIC", new Gson().toJson(imgList));
                intent.putExtra("LOCATION", position + "");
                context.startActivity(intent);
            }
        });

        return convertView;
    }
    /**
     * Keeps the row's single image view found at inflation.
     */
    class ViewHolder {
        private ImageView mIv_icon;
    }
}
