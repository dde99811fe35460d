package com.quaviza.android.doubang.utils.wheelview;

/**
 * 滚轮变化时消息通知接口
 */
public interface OnWheelChangedListener {
	
	/**
	 * 数值变化时消息通知调用
	 * @param wheel 变化的WheelView对象
	 * @param oldValue 旧的值
	 * @param newValue 新的值
	 */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
