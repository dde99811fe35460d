/*
 * Callback fired when a wheel item is clicked, passing the wheel and item index.
 */
package com.quaviza.android.doubang.utils.wheelview;

public interface OnWheelClickedListener {

    /**
     * 事件的触发，返回组件和item的序号
     *
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
