package com.quaviza.android.doubang.adapter;

import android.content.Context;

import com.quaviza.android.doubang.model.VideoDetail;

import java.util.List;

/**
 * The video search screen's grid: the knowledge search's video cells (thumbnail, play count,
 * title) over the screen's own list.
 */
public class SearchVideoAdapter extends SearchKnowledgeVideodapter {

    public SearchVideoAdapter(Context context, List<VideoDetail> list) {
        super(context, list);
    }
}
