/*
 * Shows picture items as rows with a thumbnail, title, category line, release-status badge and
 * check button, and tracks which items are checked. The check state is stored on the PictureEntity
 * objects themselves, so callers read the selection back through getmList. setmIsGuanli turns the
 * check buttons on or off and resets every check. In that mode with isEdit 2, a click keeps at
 * most one item checked; otherwise each click toggles its own item.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectImageTextAdapter extends BaseAdapter {
	
	private List<PictureEntity> mList;
	private Context mContext = null;
	private LayoutInflater mInflater;
	private boolean mIsGuanli;
	private String type;
	/**
	 * The click handler reads this selection mode, and treats only the value 2 as single-select.
	 * It is consulted only while mIsGuanli is true.
	 */
	private int isEdit;
	
	public CollectImageTextAdapter(Context context, List<PictureEntity> list, boolean isGuanli, String type) {
		super();
		mList = list;
		mContext = context;
		mIsGuanli = isGuanli;
		this.type = type;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * 选择按钮显示隐藏
	 * @param isGuanli
	 * @param isEdit 管理模式下为2时是单选模式
	 */
	public void setmIsGuanli(boolean isGuanli,int isEdit) {
		// Every check is cleared before the mode changes, so no selection carries over from the
		// previous mode.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setCheck(false);
		}
		
		this.isEdit = isEdit;
		mIsGuanli = isGuanli;
		notifyDataSetChanged();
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
	 * 刷新
	 */
	public void refreshAdapter(List<PictureEntity> list) {
		// The new items are copied first because the caller may pass the adapter's own list, and
		// clearing mList before copying would then empty the source as well. The list held by
		// mList is refilled in place, not replaced.
		List<PictureEntity> copy = new ArrayList<PictureEntity>();
		copy.addAll(list);
		mList.clear();
		mList.addAll(copy);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_public_my_networkdisk_news, parent,false);
			holder.mCb_check = (ImageView) convertView.findViewById(R.id.cb_check);
			holder.mIv_cion = (ImageView) convertView.findViewById(R.id.iv_cion);
			holder.mTv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mIv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.mTv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		PictureEntity pictureEntity = mList.get(position);
		XutilsGetUtils.display(holder.mIv_cion, pictureEntity.getFirstThumbnailUrl());
		// Check buttons are visible only in management mode, but their checked or unchecked image
		// is still set further down either way.
		if (mIsGuanli) {
			holder.mCb_check.setVisibility(View.VISIBLE);
		} else {
			holder.mCb_check.setVisibility(View.GONE);
		}
		
		// type must be non-null. The value "invisible" hides both the status icon and the status
		// label.
		if (type.equals("invisible")) {
			holder.mIv_type.setVisibility(View.GONE);
			holder.mTv_type.setVisibility(View.GONE);
		}else{
			holder.mIv_type.setVisibility(View.VISIBLE);
			holder.mTv_type.setVisibility(View.VISIBLE);
		}
		holder.mTv_title.setText(TextEmpty.isEmpty(pictureEntity.getTitle()));
		// Status "4" is published, "1" uploaded, "2" under review and "3" rejected. For any other
		// value no branch runs, and the label and icon are not set here.
		if ("4".equals(pictureEntity.getReleaseStatus())) {
			holder.mTv_type.setText("已发布");
			holder.mTv_type.setTextColor(holder.mTv_type.getResources().getColor(R.color.type_fabu));
			holder.mIv_type.setImageResource(R.mipmap.knowlage10);
		}else if ("1".equals(pictureEntity.getReleaseStatus())) {
			holder.mTv_type.setText("已上传");
			holder.mTv_type.setTextColor(holder.mTv_type.getResources().getColor(R.color.type_shangchuan));
			holder.mIv_type.setImageResource(R.mipmap.knowlage8);
		}else if ("2".equals(pictureEntity.getReleaseStatus())) {
			holder.mTv_type.setText("审核中");
			holder.mTv_type.setTextColor(holder.mTv_type.getResources().getColor(R.color.type_shenhezhong));
			holder.mIv_type.setImageResource(R.mipmap.knowlage9);
		}else if ("3".equals(pictureEntity.getReleaseStatus())) {
			holder.mTv_type.setText("未通过");
			holder.mTv_type.setTextColor(holder.mTv_type.getResources().getColor(R.color.type_weitongguo));
			holder.mIv_type.setImageResource(R.mipmap.knowlage11);
		}
		
		XutilsGetUtils.display(holder.mIv_cion, pictureEntity.getFirstThumbnailUrl());
		// getClassifyName must not be null. Commas become dashes, so "A,B" is shown as "类型：A-B".
		holder.mTv_time.setText("类型："+ pictureEntity.getClassifyName().replace(",", "-"));
		if (pictureEntity.isCheck()) {
			holder.mCb_check.setBackgroundResource(R.mipmap.messagen12);
		}else{
			holder.mCb_check.setBackgroundResource(R.mipmap.messagen11);
		}
		
		// A new listener is attached on every bind, so the captured position always matches the
		// item currently shown in this recycled row.
		holder.mCb_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isCheck is read before any reset. In single-select mode, clicking the already
				// checked item therefore leaves nothing checked, while clicking a different item
				// moves the check to it.
				boolean isCheck = mList.get(position).isCheck();
				if (mIsGuanli && isEdit == 2) {
					/**
					 * 单选模式
					 */
					for (int i = 0; i < mList.size(); i++) {
						mList.get(i).setCheck(false);
					}
					
					mList.get(position).setCheck(!isCheck);
					
				}else {
					/**
					 * 多选模式
					 */
					mList.get(position).setCheck(!isCheck);
					
				}
				
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	public List<PictureEntity> getmList() {
		return mList;
	}

	/**
	 * This only replaces the list reference and does not notify the view; call
	 * notifyDataSetChanged afterwards so the rows update.
	 */
	public void setmList(List<PictureEntity> mList) {
		this.mList = mList;
	}

	public class ViewHolder {
		public ImageView mCb_check;		//选择按钮
		public ImageView mIv_cion;		//封面
		public TextView mTv_title;		//标题
		public TextView mTv_time;		//类型
		private ImageView mIv_type;
		private TextView mTv_type;

	}
}
