/*
 * Shows MessageEntity records in item_message rows, with a ViewHolder kept in each row's tag. Each
 * row gets an icon chosen by message type, a title, a content line that for types 4 and 5 reports
 * replies or read state, a red marker for unread messages and a time formatted by
 * TimeUtil.dataForm. In management mode each row shows a checkbox whose state is written to the
 * entity's check flag, so the selection lives in the data rather than in recycled views.
 * refreshAdapter replaces the list contents in place.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.MessageEntity;
import com.quaviza.android.doubang.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private List<MessageEntity> mList;
	private LayoutInflater mInflater;
	private Context mContext = null;
	/**
	 * Fixed at construction; decides whether every row shows its selection checkbox.
	 */
	private boolean mIsGuanli;
	public class ViewHolder {
		public CheckBox mCb_check;
		private ImageView mIv_type;
		private TextView mTv_title;
		private TextView mTv_content;
		private TextView mTv_red;
		private TextView mTv_time;
	}
	
	public MessageAdapter(Context context, List<MessageEntity> list,boolean isGuanli) {
		
		this.mList = list;

		this.mContext = context;
		
		this.mIsGuanli = isGuanli;
		
		mInflater = LayoutInflater.from(mContext);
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

	/**
	 * The copy keeps the data intact when the caller passes the adapter's own list, which clear
	 * would otherwise empty first.
	 */
	public void refreshAdapter(List<MessageEntity> list) {
		List<MessageEntity> copy=new ArrayList<MessageEntity>();
		copy.addAll(list);
		mList.clear();
		mList.addAll(copy);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_message, parent,false);
			
			holder.mCb_check=(CheckBox) convertView.findViewById(R.id.cb_check);
			holder.mIv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.mTv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.mTv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.mTv_red=(TextView) convertView.findViewById(R.id.tv_red);
			holder.mTv_time=(TextView) convertView.findViewById(R.id.tv_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageEntity entity=mList.get(position);
		// Check state is kept on the entity whether or not the box is visible.
		if(mIsGuanli){
			holder.mCb_check.setVisibility(View.VISIBLE);
		}else{
			holder.mCb_check.setVisibility(View.GONE);
		}
		// The listener is replaced before setChecked below because setChecked fires it: an old
		// listener from a recycled row would write this row's state into another row's entity.
		// With the new listener in place, the call only stores the same value back.
		holder.mCb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mList.get(position).setCheck(true);
				}else{
					mList.get(position).setCheck(false);
				}
			}
		});
		if(entity.isCheck()){
			holder.mCb_check.setChecked(true);
		}else{
			holder.mCb_check.setChecked(false);
		}
		// Types map to icons: 3 to message1, 1 to message2, 2 to message3, and 4 and 5 both to
		// message4.
		if(entity.getType()==3){
			holder.mIv_type.setImageResource(R.mipmap.message1);
			holder.mIv_type.invalidate();
		}else if(entity.getType()==1){
			holder.mIv_type.setImageResource(R.mipmap.message2);
			holder.mIv_type.invalidate();
		}else if(entity.getType()==2){
			holder.mIv_type.setImageResource(R.mipmap.message3);
			holder.mIv_type.invalidate();
		}else if(entity.getType()==4){
			holder.mIv_type.setImageResource(R.mipmap.message4);
			holder.mIv_type.invalidate();
		}else if(entity.getType()==5){
			holder.mIv_type.setImageResource(R.mipmap.message4);
			holder.mIv_type.invalidate();
		}
		holder.mTv_title.setText(entity.getTitle());
		// Example: type 4 with replyNum 3 shows 您有3条回复信息，请查看; replyNum 0 shows 已查看.
		if(entity.getType()==4){
			if(entity.getReplyNum()>0){
				holder.mTv_content.setText("您有"+entity.getReplyNum()+"条回复信息，请查看");
			}else{
				holder.mTv_content.setText("已查看");
			}
		}else if(entity.getType()==5){
			if(entity.getReadStatus()==null||entity.getReadStatus().equals("0")){
				holder.mTv_content.setText("您有一条问答信息，请查看");
			}else{
				holder.mTv_content.setText("已查看");
			}
		}else{
			holder.mTv_content.setText(entity.getTextIntroduction());
		}
		// A null readStatus counts as unread, the same as "0"; equals runs only after the null
		// check.
		if(entity.getReadStatus()==null||entity.getReadStatus().equals("0")){
			holder.mTv_red.setVisibility(View.VISIBLE);
		}else{
			holder.mTv_red.setVisibility(View.GONE);
		}
		holder.mTv_time.setText(TimeUtil.dataForm(entity.getPushDate()));
		return convertView;
	}

	public List<MessageEntity> getmList() {
		return mList;
	}

	/**
	 * Replaces the list reference without notifying; rows change after the next
	 * notifyDataSetChanged.
	 */
	public void setmList(List<MessageEntity> mList) {
		this.mList = mList;
	}

	
}
