package com.quaviza.android.doubang.response;

/**
 * A category of the home page.
 */
public class HomeClassify {
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
