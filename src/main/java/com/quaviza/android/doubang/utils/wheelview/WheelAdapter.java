package com.quaviza.android.doubang.utils.wheelview;

/**
 * 转轮的适配器接口
 */
public interface WheelAdapter {

	 /**
	  * 返回适配器项数
	  */
	 int getItemsCount();
	 
	 /**
	  * 返回指定序号的项
	  * @param index the item index
	  */
	 String getItem(int index);
	 
	 /**
	  * 返回项的最大长度
	  */
	 int getMaximumLength();
}
