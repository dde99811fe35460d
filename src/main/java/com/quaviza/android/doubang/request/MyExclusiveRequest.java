package com.quaviza.android.doubang.request;

/**
 * 我的 model
 * 我的独家
 */
public class MyExclusiveRequest extends MyVideoRequest{

}
