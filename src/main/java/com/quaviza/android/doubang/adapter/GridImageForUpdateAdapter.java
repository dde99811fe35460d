/*
 * RecyclerView adapter that shows two lists as one grid. Positions below urlPath.size() map to
 * stored pictures, the next list.size() positions to new media, and position pictures() to the add
 * button. Both lists belong to the caller, so a reported position has to be mapped back the same
 * way, subtracting urlPath.size() for new media.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.UpdateDataEntity;
import com.quaviza.android.doubang.utils.XutilsGetUtils;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of the edit screens: the item's stored pictures first, then the newly picked
 * media, then an add button while fewer than the maximum are shown. Each picture has a delete
 * button.
 */
public class GridImageForUpdateAdapter extends RecyclerView.Adapter<GridImageForUpdateAdapter.ViewHolder> {

    /** type 0: the add button was tapped; type 1: the delete button of the cell at position. */
    public interface onAddPicClickListener {
        void onAddPicClick(int type, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final LayoutInflater inflater;
    private final onAddPicClickListener addPicClickListener;
    private OnItemClickListener itemClickListener;
    /**
     * Both lists start empty, so getItemCount works before the setters are called.
     */
    private List<UpdateDataEntity> urlPath = new ArrayList<>();
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * There is no default: selectMax is 0 until setSelectMax runs, and at 0 the add button never
     * shows.
     */
    private int selectMax;

    public GridImageForUpdateAdapter(Context context, onAddPicClickListener addPicClickListener) {
        inflater = LayoutInflater.from(context);
        this.addPicClickListener = addPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /** The stored pictures; the list is kept, not copied. */
    public void setUrlPath(List<UpdateDataEntity> urlPath) {
        this.urlPath = urlPath;
    }

    /** The newly picked media; the list is kept, not copied. */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private int pictures() {
        return urlPath.size() + list.size();
    }

    @Override
    public int getItemCount() {
        // With selectMax 6, two stored pictures and one new one give four cells, the last being
        // the add button. Six pictures give six cells and no button.
        return pictures() < selectMax ? pictures() + 1 : pictures();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_upload_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // All cells share one layout and view type, so the add button is recognised by position
        // alone.
        if (position == pictures()) {
            holder.image.setImageResource(R.mipmap.upload_add_pic);
            // The add cell sets GONE and picture cells set VISIBLE, so a recycled holder gets the
            // right delete state.
            holder.delete.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPicClickListener.onAddPicClick(0, holder.getAdapterPosition());
                }
            });
            return;
        }
        // Example: with two stored pictures, position 3 reads list.get(1).
        String path = position < urlPath.size() ? urlPath.get(position).getPath()
                : list.get(position - urlPath.size()).getPath();
        XutilsGetUtils.display(holder.image, path);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPicClickListener.onAddPicClick(1, holder.getAdapterPosition());
            }
        });
        // Item clicks come only from the image. The optional listener is checked at tap time, so
        // it may be set after binding.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.upload_grid_image);
            delete = (ImageView) itemView.findViewById(R.id.upload_grid_delete);
        }
    }
}
