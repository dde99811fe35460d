/*
 * A callback that receives the id, file type, first thumbnail URL and file name of a clicked item.
 */
package com.quaviza.android.doubang.in;

/**
 * 描述：点击获取分类列表的接口
 */
public interface ShowClassifyIn {
    void clickListener(String id, String fileType, String firstThumbnallUrl, String filename);

}
