package com.quaviza.android.doubang.utils.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 安卓风格的转轮适配器接口
 */
public interface WheelViewAdapter {
	
	/**
	 * 获取项数
	 * @return the count of wheel items
	 */
	public int getItemsCount();

    /**
     * 获取指定序号项的视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 为空时，默认
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the object that gets notified when the data set changes.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
