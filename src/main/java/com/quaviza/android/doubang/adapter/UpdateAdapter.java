/*
 * Binds a list of image URLs to a RecyclerView. Each cell uses the upload grid item layout with
 * its delete control hidden, and loads the image at its position's URL through XutilsGetUtils.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.List;

/**
 * Shows pictures, given by their URLs, in a grid.
 */
public class UpdateAdapter extends RecyclerView.Adapter<UpdateAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<String> urls;

    public UpdateAdapter(Context context, List<String> urls) {
        inflater = LayoutInflater.from(context);
        this.urls = urls;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_upload_grid_image, parent, false);
        // Hidden once when the holder is created; no bind step shows it again, so recycled cells
        // never offer deletion.
        view.findViewById(R.id.upload_grid_delete).setVisibility(View.GONE);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Runs on every bind, including for recycled holders, so the image view is pointed at the
        // URL of its new position each time.
        XutilsGetUtils.display(holder.image, urls.get(position));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.upload_grid_image);
        }
    }
}
