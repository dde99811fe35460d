package com.quaviza.android.doubang.utils;

/**
 * 请求网络url的的状态
 */

public enum HttpLoadEnum {
    // 网络停止加载
    STOPLOAD,
    // 网络加载失败
    LOADFAILURE,
    // 网络加载更多
    LOADMORE,
    // 网络第一次加载
    LOADFIRST
}
