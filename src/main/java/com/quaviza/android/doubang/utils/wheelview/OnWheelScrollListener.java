/*
 * Paired callbacks for a wheel's scroll, one when it starts and one when it finishes.
 */
package com.quaviza.android.doubang.utils.wheelview;

/**
 * 转轮滚动消息通知接口
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
