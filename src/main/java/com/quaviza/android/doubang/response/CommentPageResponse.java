/*
 * Holds one page of CommentEntity items. It does not extend BaseResponse, so it carries no status
 * fields.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.CommentEntity;
import java.util.List;

/**
 * A page of comments.
 */
public class CommentPageResponse {
    /**
     * Null if never set, which differs from an empty page.
     */
    private List<CommentEntity> items;

    public List<CommentEntity> getItems() {
        return items;
    }

    public void setItems(List<CommentEntity> items) {
        this.items = items;
    }
}
