/*
 * RecyclerView adapter for a grid of picked media. Positions below list.size() show the files, and
 * the position equal to list.size() is the add cell, present only while the count is under
 * selectMax. The add cell and each delete button report to onAddPicClickListener with a type and a
 * position. Taps on a file cell go to the optional OnItemClickListener.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quaviza.android.doubang.R;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture/video grid of the adding screens: one cell per chosen file, each with a delete
 * button, and, while fewer than selectMax are chosen, a last "add" cell that opens the picker.
 * setList shares the caller's list, so the caller removes from it and notifies.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /** type 0: open the picker; type 1: delete the file at position. */
    public interface onAddPicClickListener {
        void onAddPicClick(int type, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * TYPE_CAMERA marks the add cell and TYPE_PICTURE a file cell; the values only need to differ.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    private LayoutInflater mInflater;
    private Context mContext;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * With the default 9, the add cell disappears once nine files are listed.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three files give four cells, and nine files give nine cells with no
        // add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When the grid is full, no position equals list.size(), so every cell is a file cell.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.mImg.setImageResource(R.mipmap.add_pic);
            // INVISIBLE rather than GONE keeps the delete area's space, so the add cell lays out
            // like a file cell.
            holder.ll_del.setVisibility(View.INVISIBLE);
                holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick(0, holder.getAdapterPosition());
                }
            });
            // A recycled file cell leaves an item-click listener on itemView. Clearing it stops
            // the add cell from reporting an item click.
            holder.itemView.setOnClickListener(null);
            return;
        }
        LocalMedia media = list.get(position);
        holder.ll_del.setVisibility(View.VISIBLE);
        // Loads the compressed copy, so each LocalMedia needs a compress path before it is listed;
        // a null path would fail when the File is built. The disk cache keeps the transformed
        // result.
        Glide.with(mContext)
                .load(new File(media.getCompressPath()))
                .centerCrop()
                .placeholder(R.color.color_f6)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.mImg);
        holder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // NO_POSITION means the cell was removed or is mid-update, so the tap is dropped
                // rather than reporting -1.
                if (index != RecyclerView.NO_POSITION) {
                    mOnAddPicClickListener.onAddPicClick(1, index);
                }
            }
        });
        // The same listener goes on the image and on itemView. When a holder is reused for the add
        // cell, that branch replaces the image listener.
        View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        };
        holder.mImg.setOnClickListener(itemClick);
        holder.itemView.setOnClickListener(itemClick);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        LinearLayout ll_del;

        ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.fiv);
            ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
        }
    }
}
