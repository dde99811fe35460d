/*
 * Adds a list of VideoDetail to whatever ListDataForBase carries; the list is null until setItems
 * stores one.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.VideoDetail;
import java.util.List;

/**
 * A page of videos.
 */
public class VideoListResponse extends ListDataForBase {
    private List<VideoDetail> items;

    public List<VideoDetail> getItems() {
        return items;
    }

    public void setItems(List<VideoDetail> items) {
        this.items = items;
    }
}
