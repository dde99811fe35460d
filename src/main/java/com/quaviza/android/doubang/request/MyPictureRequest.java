package com.quaviza.android.doubang.request;

/**
 * 我的 model
 * 我的图片
 */
public class MyPictureRequest extends MyVideoRequest {

}
