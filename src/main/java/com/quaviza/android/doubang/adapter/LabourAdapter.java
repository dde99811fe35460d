/*
 * Binds a list of RecruitEntity records to item_recruit rows, reusing each row's child views
 * through a ViewHolder kept in the row's tag. getView builds the offer sentence, price, address,
 * validity range, creation time and user name from the entity, then picks one of two phone icons
 * from its overdue flag. Only the open phone icon gets a click listener; it shows a confirmation
 * dialog and, on OK, opens the dialer with the entity's number. refreshAdapter swaps the list
 * contents in place and asks the widget to redraw.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.RecruitEntity;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;

import java.util.ArrayList;
import java.util.List;

public class LabourAdapter extends BaseAdapter {

	/**
	 * Backing list; it is the caller's list object, so refreshAdapter changes that same object.
	 */
	private List<RecruitEntity> mList;
	private LayoutInflater mInflater;
	private Context mContext = null;
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		private TextView mTv_text;
		private TextView mTv_jiage;
		private TextView mTv_dizhi;
		private TextView mTv_youxiaoriqi;
		private TextView mTv_riqi;
		private TextView mTv_name;
		private ImageView mIv_phone;	
		private ImageView mIv_phone_close;
	}
	
	public LabourAdapter(Context context, List<RecruitEntity> list) {
		
		this.mList = list;

		this.mContext = context;

		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public RecruitEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids do not follow an entity across refreshes.
		return position;
	}

	public void refreshAdapter(List<RecruitEntity> list) {
		// Copying first keeps the data when the caller passes the adapter's own list: clearing
		// mList would otherwise empty the source before addAll reads it.
		List<RecruitEntity> copy=new ArrayList<RecruitEntity>();
		copy.addAll(list);
		mList.clear();
		mList.addAll(copy);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A null convertView means there is no row to recycle, so one is inflated, its views
		// looked up once and the holder stored in the tag; otherwise the holder comes back from
		// the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			// attachToRoot is false because the list widget adds the row itself; parent only
			// supplies layout params.
			convertView = mInflater.inflate(R.layout.item_recruit, parent,false);
		
			holder.mTv_text=(TextView) convertView.findViewById(R.id.tv_text);	
			holder.mTv_jiage=(TextView) convertView.findViewById(R.id.tv_jiage);
			holder.mTv_dizhi=(TextView) convertView.findViewById(R.id.tv_dizhi);
			holder.mTv_youxiaoriqi=(TextView) convertView.findViewById(R.id.tv_youxiaoriqi);
			holder.mTv_riqi=(TextView) convertView.findViewById(R.id.tv_riqi);
			holder.mTv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.mIv_phone=(ImageView) convertView.findViewById(R.id.iv_phone);
			holder.mIv_phone_close=(ImageView) convertView.findViewById(R.id.iv_phone_close);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RecruitEntity entity=mList.get(position);
    	// Example: 5 people, task X and remarks Y give 我能出5人,去X,Y.
    	holder.mTv_text.setText("我能出"+entity.getPeopleNum()+"人,去"+entity.getTask()+","+entity.getRemarks());
    	holder.mTv_jiage.setText(entity.getMoney()+"元");
    	holder.mTv_dizhi.setText(entity.getAddress());
    	// Example: start A and end B show A至B.
    	holder.mTv_youxiaoriqi.setText(entity.getStartTime()+"至"+entity.getEndTime());
    	holder.mTv_riqi.setText(entity.getCreateTime());
    	holder.mTv_name.setText(entity.getUserName());
    	// An overdue value of "0" shows the closed icon and hides the dial icon; any other
    	// non-null value does the reverse. A listener left on the dial icon from a recycled row
    	// stays set, but the icon is hidden.
    	if(entity.getOverdue().equals("0")){
    		holder.mIv_phone_close.setVisibility(View.VISIBLE);
    		holder.mIv_phone.setVisibility(View.GONE);
    	}else{
    		holder.mIv_phone_close.setVisibility(View.GONE);
    		holder.mIv_phone.setVisibility(View.VISIBLE);
    		// A fresh listener on every bind ties the click to this row's entity rather than the
    		// one the recycled view showed before.
    		holder.mIv_phone.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				final String phoneNum = entity.getPhone();
    				final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(mContext).setMsg("温馨提示\n是否要拨打"+phoneNum).setOkBtnText("确认");
    				okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						// ACTION_DIAL opens the dialer with the number filled in; the user
    						// still places the call.
    						Intent intent = new Intent(Intent.ACTION_DIAL);
    						intent.setData(Uri.parse("tel:" + phoneNum));
    						mContext.startActivity(intent);
    						okCancelDialog.dismiss();
    					}
    				});
    				okCancelDialog.show();
    			}
    		});
    	}
		return convertView;
	}
	
	public List<RecruitEntity> getmList() {
		return mList;
	}

	/**
	 * Replaces the list reference without notifyDataSetChanged, so rows change only after the next
	 * notify.
	 */
	public void setmList(List<RecruitEntity> mList) {
		this.mList = mList;
	}

	
}
