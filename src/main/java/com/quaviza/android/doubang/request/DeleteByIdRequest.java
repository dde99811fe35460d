package com.quaviza.android.doubang.request;

import java.util.List;

/**
 * Deletes or releases items by their ids.
 */
public class DeleteByIdRequest {
    private List<String> id;

    public List<String> getId() {
        return id;
    }

    public void setId(List<String> id) {
        this.id = id;
    }
}
