/*
 * Shows a list of strings as one text row per entry, reusing row views through a holder stored in
 * each view's tag.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviza.android.doubang.R;

import java.util.List;

public class MyTechnicalAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater InFlater = null;
	/**
	 * The caller's list is held directly rather than copied, so refreshAdapter changes the
	 * caller's list too.
	 */
	List<String> mList;

	/**
	 * 进行构造
	 * 声明Context
	 * LayoutInflater对象
	 * @param context
	 */
	public MyTechnicalAdapter(Context context,List<String> mList) {
		this.mList=mList;
		this.mContext = context;
		this.InFlater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshAdapter(List<String> mList){
		// The argument must be a different list from mList: if it is the same object, clear
		// empties it before addAll reads it, and the adapter ends up with no rows.
		this.mList.clear();
		this.mList.addAll(mList);
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.getView(this.InFlater, position, convertView,
					parent);

		} else {
			// Recycled rows already carry the holder set by ViewHolder.getView, so only the text
			// needs updating.
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.textView.setText(mList.get(position));
		return convertView;
	}

	class ViewHolder {
		private TextView textView;
		public View getView(LayoutInflater inflater, int position,
				View convertView, ViewGroup viewGroup) {
			// Inflating with the parent but with attachToRoot false gives the row the parent's
			// layout params without adding it to the list; setTag then lets later calls find this
			// holder.
			convertView = inflater.inflate(R.layout.activity_technical_item,
					viewGroup, false);
			textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(this);
			return convertView;
		}

	}
}
