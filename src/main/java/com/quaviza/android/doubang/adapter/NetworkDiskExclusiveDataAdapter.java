/*
 * Lists ExclusiveEntity items, each row showing a selectable check image, a thumbnail, an upload
 * time and a release-status label. Selection state lives on each entity through setCheck and
 * isCheck, so it survives row recycling and can be read back through getmList. setmIsGuanli turns
 * management on or off and sets isEdit, the mode that decides which taps may select an item.
 * updateCheck and checkPosition change the selection and then redraw the list.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.ExclusiveEntity;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkDiskExclusiveDataAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<ExclusiveEntity> mList;
	private LayoutInflater mInflater;
	/**
	 * When true, the check image is shown on every row; it is also required for the
	 * single-selection rule in updateCheck.
	 */
	private boolean mIsGuanli;
	/**
	 * Compared with "invisible" in getView to hide the status icon and text, so it must not be
	 * null.
	 */
	private String type;
	/**
	 * Selection mode, set only through setmIsGuanli and read by the tap handler and updateCheck.
	 */
	private int isEdit;

	public NetworkDiskExclusiveDataAdapter(Context mContext, List<ExclusiveEntity> mList, boolean mIsGuanli, String type) {
		this.mList = mList;
		this.mContext = mContext;
		this.mIsGuanli = mIsGuanli;
		this.type = type;
		mInflater = LayoutInflater.from(this.mContext);
	}

	public void setmIsGuanli(boolean mIsGuanli, int isEdit) {
		// Every selection is cleared before the mode changes, so no item checked under one mode
		// stays checked under another.
		for(int i = 0; i < mList.size(); i++) {
			mList.get(i).setCheck(false);
		}
		this.isEdit = isEdit;
		this.mIsGuanli = mIsGuanli;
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

	public void refreshAdapter(List<ExclusiveEntity> mList) {
		// Copying first keeps the data when the argument is mList itself; without the copy, clear
		// would empty the source before addAll reads it.
		List<ExclusiveEntity> copy = new ArrayList<ExclusiveEntity>();
		copy.addAll(mList);
		this.mList.clear();
		this.mList.addAll(copy);
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_public_my_networkdisk_news, parent, false);
			holder.mCb_check = (ImageView) convertView.findViewById(R.id.cb_check);
			holder.mIv_cion = (ImageView) convertView.findViewById(R.id.iv_cion);
			holder.mTv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mIv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.mTv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ExclusiveEntity entity = mList.get(position);
		XutilsGetUtils.display(holder.mIv_cion, entity.getThumbnailUrl());
		// The upload date string must parse as a long, or Long.valueOf throws
		// NumberFormatException and the row cannot be drawn.
		holder.mTv_time.setText(TimeUtil.timeLogic(Long.valueOf(entity.getUploadDate())));
		if(mIsGuanli) {
			holder.mCb_check.setVisibility(View.VISIBLE);
		} else {
			holder.mCb_check.setVisibility(View.GONE);
		}

		// type is fixed at construction, so every row shows or hides the status area the same way.
		if(type.equals("invisible")) {
			holder.mIv_type.setVisibility(View.GONE);
			holder.mTv_type.setVisibility(View.GONE);
		} else {
			holder.mIv_type.setVisibility(View.VISIBLE);
			holder.mTv_type.setVisibility(View.VISIBLE);
		}
		holder.mTv_title.setText(TextEmpty.isEmpty(entity.getTitle()));
		if ("4".equals(entity.getReleaseStatus())) {// 已发布
			holder.mTv_type.setText("已发布");
			holder.mTv_type.setTextColor(holder.mTv_type.getResources().getColor(R.color.type_fabu));
			holder.mIv_type.setImageResource(R.mipmap.knowlage10);
		} else if ("1".equals(entity.getReleaseStatus())) {// 已上传
			holder.mTv_type.setText("已上传");
			holder.mTv_type.setTextColor(holder.mTv_type.getResources().getColor(R.color.type_shangchuan));
			holder.mIv_type.setImageResource(R.mipmap.knowlage8);
		} else if ("2".equals(entity.getReleaseStatus())) {// 审核中
			holder.mTv_type.setText("审核中");
			holder.mTv_type.setTextColor(holder.mTv_type.getResources().getColor(R.color.type_shenhezhong));
			holder.mIv_type.setImageResource(R.mipmap.knowlage9);
		} else if ("3".equals(entity.getReleaseStatus())) {// 未通过
			holder.mTv_type.setText("未通过");
			holder.mTv_type.setTextColor(holder.mTv_type.getResources().getColor(R.color.type_weitongguo));
			holder.mIv_type.setImageResource(R.mipmap.knowlage11);
		}
		// The check image is redrawn from the entity on every bind, which keeps a recycled row
		// from showing another item's selection.
		if (entity.isCheck()) {
			holder.mCb_check.setBackgroundResource(R.mipmap.messagen12);
		} else {
			holder.mCb_check.setBackgroundResource(R.mipmap.messagen11);
		}
		/**
		 * 删除 1 编辑 2 修改 3
		 */
		holder.mCb_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete and edit accept status "1" or "3"; modify accepts only "1"; the
				// collection's mode -1 accepts any. With any other mode value, including the
				// default 0, a tap does nothing.
				if (isEdit == 1) {
					if (entity.getReleaseStatus().equals("1") || entity.getReleaseStatus().equals("3")) {
						updateCheck(position);
					} else {
						Toast.makeText(mContext, "该项不可删除", Toast.LENGTH_SHORT).show();
					}
				} else if (isEdit == 2) {
					if (entity.getReleaseStatus().equals("1") || entity.getReleaseStatus().equals("3")) {
						updateCheck(position);
					} else {
						Toast.makeText(mContext, "该项不可编辑", Toast.LENGTH_SHORT).show();
					}
				} else if (isEdit == 3) {
					if (entity.getReleaseStatus().equals("1")) {
						updateCheck(position);
					} else {
						Toast.makeText(mContext, "该项不可修改", Toast.LENGTH_SHORT).show();
					}
				} else if (isEdit == -1) {
					updateCheck(position);
				}
			}
		});
		return convertView;
	}

	public void updateCheck(int position) {
		boolean isCheck = mList.get(position).isCheck();
		//编辑状态只能选中一项
		if(mIsGuanli && isEdit==2) {
			for(int i = 0; i < mList.size(); i++) {
				mList.get(i).setCheck(false);
			}
			mList.get(position).setCheck(!isCheck);
		}else {
			// In every other case the tap toggles only this item, so several items can be checked
			// at once.
			mList.get(position).setCheck(!isCheck);
		}

		notifyDataSetChanged();
	}

	/**
	 * Checks exactly the item at position and unchecks the rest, whatever the mode; a position
	 * outside the list unchecks everything without throwing.
	 */
	public void checkPosition(int position) {
		for(int i = 0; i < mList.size(); i++) {
			if(position == i) {
				mList.get(position).setCheck(true);
			} else {
				mList.get(i).setCheck(false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so callers see and change the same entities, including their check
	 * flags.
	 */
	public List<ExclusiveEntity> getmList() {
		return mList;
	}

	public void setmList(List<ExclusiveEntity> mList) {
		// Replaces the list without calling notifyDataSetChanged, so rows change only on the next
		// redraw; later refreshAdapter calls write into this new list.
		this.mList = mList;
	}

	/**
	 * Holds the six views that are found once per inflated row and stored as its tag.
	 */
	public class ViewHolder{
		public ImageView mCb_check;
		public ImageView mIv_cion;
		public TextView mTv_title;
		public TextView mTv_time;
		private TextView mTv_type;
		private ImageView mIv_type;
	}
}
