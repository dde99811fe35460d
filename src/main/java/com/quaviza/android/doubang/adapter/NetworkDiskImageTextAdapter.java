/*
 * Lists PictureEntity items, each row showing a selectable check image, the first thumbnail, a
 * category line and a release-status label. Each entity keeps its own check flag, so selections
 * survive row recycling and can be read back through getmList. setmIsGuanli turns management on or
 * off, clears all selections and sets isEdit, which the tap handler uses to decide whether an item
 * may be selected. updateCheck applies the toggle and redraws the list. Only modes 1, 2 and 3
 * react to taps here, and there is no method that pre-selects a single item.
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
import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkDiskImageTextAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<PictureEntity> mList;
	private LayoutInflater mInflater;
	private boolean mIsGuanli;
	private String type;
	/**
	 * Starts at 0, for which the tap handler selects nothing until setmIsGuanli sets a mode.
	 */
	private int isEdit;
	public NetworkDiskImageTextAdapter(Context mContext, List<PictureEntity> mList, boolean mIsGuanli, String type) {
		this.mList = mList;
		this.mContext = mContext;
		this.mIsGuanli = mIsGuanli;
		this.type = type;
		mInflater = LayoutInflater.from(this.mContext);
	}
	public void setmIsGuanli(boolean mIsGuanli, int isEdit) {
		// Clearing all checks first means a mode switch never keeps earlier selections.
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
	public void refreshAdapter(List<PictureEntity> mList) {
		// The copy lets the argument be mList itself; otherwise clear would empty it before addAll
		// reads it.
		List<PictureEntity> copy = new ArrayList<PictureEntity>();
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
		final PictureEntity entity = mList.get(position);
		XutilsGetUtils.display(holder.mIv_cion, entity.getFirstThumbnailUrl());
		// The time view shows the category names instead, with commas turned into hyphens, so
		// "a,b" becomes "a-b"; getClassifyName must not return null.
		holder.mTv_time.setText(entity.getClassifyName().replace(",", "-"));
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

		// Redrawn from the entity on each bind, so a recycled row never keeps another item's check
		// image.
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
				// Delete and edit accept status "1" or "3", while modify accepts only "1"; the
				// status must be non-null because equals is called on it.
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
		} else {
			// Other modes toggle just this item and allow several to be checked.
			mList.get(position).setCheck(!isCheck);
		}
		
		notifyDataSetChanged();
	}


	/**
	 * The live list is returned, so callers share its entities and their check flags.
	 */
	public List<PictureEntity> getmList() {
		return mList;
	}

	public void setmList(List<PictureEntity> mList) {
		// Swaps the list without notifying, so the rows change only on the next redraw.
		this.mList = mList;
	}

	public class ViewHolder{
		public ImageView mCb_check;
		public ImageView mIv_cion;
		public TextView mTv_title;
		public TextView mTv_time;
		private TextView mTv_type;
		private ImageView mIv_type;
	}
}
