/*
 * Binds a list of Point records to rows of the integral_detail_item layout, one row per entry,
 * showing the module name, a formatted creation time and a signed, coloured point amount. The
 * adapter keeps a reference to the list it was given, so later changes to that list appear after
 * notifyDataSetChanged.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.response.Point;
import com.quaviza.android.doubang.utils.TimeUtil;

import java.util.List;

public class CoinAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Point> pointList;
	private Context context;
	
	public CoinAdapter(Context context,List<Point> pointList) {
		this.pointList = pointList;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return pointList.size();
	}

	@Override
	public Point getItem(int position) {
		return pointList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay attached to an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and has its three TextViews looked up; a recycled row reuses
		// the holder stored in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.integral_detail_item, parent, false);
			holder.integral_name = (TextView)convertView.findViewById(R.id.integral_name);
			holder.integral_time = (TextView)convertView.findViewById(R.id.integral_time);
			holder.integral_score = (TextView)convertView.findViewById(R.id.integral_score);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.e("timeLogic", pointList.get(position).getCreateTime());
		// createTime must be a numeric string, because Long.valueOf throws NumberFormatException
		// for null or non-digit text, and that exception propagates out of getView.
		Log.e("timeLogic", TimeUtil.timeLogic(Long.valueOf(pointList.get(position).getCreateTime())));
		holder.integral_time.setText(TimeUtil.timeLogic(Long.valueOf(pointList.get(position).getCreateTime())));
		holder.integral_name.setText(pointList.get(position).getModuleName());
		// Any "-" in the amount marks it as negative. For example, "-20" is shown in red
		// unchanged, while "15" gets the message_tv_1 colour and is shown as "+15".
		if (pointList.get(position).getPointNum().contains("-")) {
			holder.integral_score.setTextColor(Color.RED);
			holder.integral_score.setText(""+pointList.get(position).getPointNum());
		} else {
			holder.integral_score.setTextColor(context.getResources().getColor(R.color.message_tv_1));
			holder.integral_score.setText("+"+pointList.get(position).getPointNum());
		}
		holder.integral_time.setText(TimeUtil.timeLogic(Long.valueOf(pointList.get(position).getCreateTime())));
		return convertView;
	}
	
	public class ViewHolder{
		public TextView integral_name;
		public TextView integral_time;
		public TextView integral_score ;
	}

}
