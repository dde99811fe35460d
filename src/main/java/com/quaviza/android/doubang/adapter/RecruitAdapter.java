/*
 * Binds RecruitEntity records to rows built from item_recruit and fills each row's text fields
 * from its entity. The adapter keeps the caller's list by reference, and both refreshAdapter and
 * getView work on that same list. A row whose overdue flag is not "0" shows a phone icon. Tapping
 * the icon opens a CSOKCancelDialog, and confirming it opens the dial screen with the entity's
 * number.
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

public class RecruitAdapter extends BaseAdapter {
	/**
	 * Shared with the caller, so it must be a mutable list for refreshAdapter to clear and refill
	 * it.
	 */
	private List<RecruitEntity> mList;
	private Context mContext= null;
	private LayoutInflater mInflater;
	public RecruitAdapter(Context context, List<RecruitEntity> list) {
		this.mList= list;
		this.mContext= context;
		mInflater = LayoutInflater.from(this.mContext);
	}
	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public RecruitEntity getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after a refresh and do not stay with an entity.
		return position;
	}
	public void refreshAdapter(List<RecruitEntity> list){
		// Copying before clear lets refreshAdapter(getmList()) keep its items instead of emptying
		// the list it is about to refill.
		List<RecruitEntity> copy = new ArrayList<RecruitEntity>();
		copy.addAll(list);
		this.mList.clear();
		this.mList.addAll(copy);
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertview== null){
			mHolder= new ViewHolder();
			convertview= mInflater.inflate(R.layout.item_recruit, parent, false);
			mHolder.mTv_text= (TextView) convertview.findViewById(R.id.tv_text);
			mHolder.mTv_jiage= (TextView) convertview.findViewById(R.id.tv_jiage);
			mHolder.mTv_dizhi= (TextView) convertview.findViewById(R.id.tv_dizhi);
			mHolder.mTv_youxiaoriqi= (TextView) convertview.findViewById(R.id.tv_youxiaoriqi);
			mHolder.mTv_riqi= (TextView) convertview.findViewById(R.id.tv_riqi);
			mHolder.mTv_name= (TextView) convertview.findViewById(R.id.tv_name);
			mHolder.mIv_phone= (ImageView) convertview.findViewById(R.id.iv_phone);
			mHolder.mIv_phone_close= (ImageView) convertview.findViewById(R.id.iv_phone_close);
			convertview.setTag(mHolder);
		}else{
			mHolder= (ViewHolder) convertview.getTag();
		}
		final RecruitEntity entity= mList.get(position);
		// For example, peopleNum 3, task "A" and remarks "B" give 我要找3人,去A,B.
		mHolder.mTv_text.setText("我要找"+entity.getPeopleNum()+"人,去"+entity.getTask()+","+entity.getRemarks());
		mHolder.mTv_jiage.setText(entity.getMoney()+"元");
		mHolder.mTv_dizhi.setText(entity.getAddress());
		mHolder.mTv_youxiaoriqi.setText(entity.getStartTime()+"至"+entity.getEndTime());
		mHolder.mTv_riqi.setText(entity.getCreateTime());
		mHolder.mTv_name.setText(entity.getUserName());
		//已过期时显示关闭的电话图标，否则可以拨打电话
		if(entity.getOverdue().equals("0")){
			mHolder.mIv_phone_close.setVisibility(View.VISIBLE);
			mHolder.mIv_phone.setVisibility(View.GONE);
		}else{
			mHolder.mIv_phone_close.setVisibility(View.GONE);
			mHolder.mIv_phone.setVisibility(View.VISIBLE);
			//得到电话号码
			mHolder.mIv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String phoneNum= entity.getPhone();
					final CSOKCancelDialog okCancelDialog= CSOKCancelDialog.createBuilder(mContext).setMsg("温馨提示\n是否要拨打"+ phoneNum).setOkBtnText("确认");
					okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:" + phoneNum));
							mContext.startActivity(intent);
							// Only the OK button is wired here, and the dialog is dismissed after
							// the dial intent is started.
							okCancelDialog.dismiss();
						}
					});
					okCancelDialog.show();

				}
			});
		}
        return convertview;
	}
	public class ViewHolder{
		private TextView mTv_text;
		private TextView mTv_jiage;
		private TextView mTv_dizhi;
		private TextView mTv_youxiaoriqi;
		private TextView mTv_riqi;
		private TextView mTv_name;
		private ImageView mIv_phone;
		private ImageView mIv_phone_close;
	}
	public List<RecruitEntity> getmList() {
		return mList;
	}

	/**
	 * Swaps the list reference without calling notifyDataSetChanged, so the caller must notify the
	 * adapter afterwards.
	 */
	public void setmList(List<RecruitEntity> mList) {
		this.mList = mList;
	}

}
