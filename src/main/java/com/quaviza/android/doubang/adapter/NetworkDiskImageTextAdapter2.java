/*
 * Binds PictureEntity items to news rows that show a thumbnail, a title, the classify name and a
 * check image that appears only in manage mode. The adapter shares the caller's list, and check
 * flags live on the entities themselves. setmIsGuanli resets every flag and sets the click mode.
 * Each row's check-image listener tests the entity's release status against that mode, and either
 * calls updateCheck to flip the flag or shows a toast refusing the action. Clicks do nothing while
 * isEdit keeps its initial value of 0.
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

/**
 * 网盘我的新闻
 */
public class NetworkDiskImageTextAdapter2 extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater;
	private boolean mIsGuanli;// 当前是否处于管理状态
	private String type;
	/**
	 * Selects the rule applied on a check-image click. Mode 1 and mode 2 allow release status "1"
	 * or "3", mode 3 allows only "1", and mode 2 also limits the selection to one item in
	 * updateCheck.
	 */
	private int isEdit;
	/**
	 * 列表数据
	 */
	private List<PictureEntity> mList;

	public NetworkDiskImageTextAdapter2(Context mContext,
			List<PictureEntity> list, boolean isGuanli,
			String type) {
		this.mList = list;
		this.mContext = mContext;
		this.mIsGuanli = isGuanli;
		this.type = type;
		mInflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * Unchecks every item first so switching between delete, edit or other modes always starts
	 * from an empty selection.
	 */
	public void setmIsGuanli(boolean mIsGuanli, int isEdit) {
		for (int i = 0; i < mList.size(); i++) {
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

	/**
	 * The temporary copy keeps the data intact when list and mList are the same object, since
	 * mList.clear() would otherwise empty both before addAll.
	 */
	public void refreshAdapter(List<PictureEntity> list) {
		List<PictureEntity> copy = new ArrayList<>();
		copy.addAll(list);
		mList.clear();
		mList.addAll(copy);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_public_my_networkdisk_news1, parent, false);
			viewHolder.mCb_check = (ImageView) convertView
					.findViewById(R.id.cb_check);
			viewHolder.mIv_cion = (ImageView) convertView
					.findViewById(R.id.iv_cion);
			viewHolder.mTv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.mTv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.mIv_type = (ImageView) convertView
					.findViewById(R.id.iv_type);
			viewHolder.mTv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The entity is final so the click listener below can capture it along with position.
		final PictureEntity entity = mList.get(position);

		XutilsGetUtils.display(viewHolder.mIv_cion, entity.getFirstThumbnailUrl());
		// Commas in the classify name become hyphens for display, so "a,b,c" is shown as "a-b-c".
		viewHolder.mTv_time.setText(entity.getClassifyName().replace(",", "-"));
		if (mIsGuanli) {
			viewHolder.mCb_check.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mCb_check.setVisibility(View.GONE);
		}
		viewHolder.mTv_title.setText(TextEmpty.isEmpty(entity.getTitle()));

		if (entity.isCheck()) {
			viewHolder.mCb_check.setBackgroundResource(R.mipmap.messagen12);
		} else {
			viewHolder.mCb_check.setBackgroundResource(R.mipmap.messagen11);
		}

		// Reattached on every bind so that a recycled row never acts on the entity it showed
		// before.
		viewHolder.mCb_check
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isEdit == 1) {// 删除
							// 如果这一行checkBox点击，则改状态。
							if (entity.getReleaseStatus().equals("1")
									|| entity.getReleaseStatus().equals("3")) {
								updateCheck(position);
							} else {
								Toast.makeText(mContext, "该项不可删除",
										Toast.LENGTH_SHORT).show();
							}
						} else if (isEdit == 2) {// 编辑
							if (entity.getReleaseStatus().equals("1")
									|| entity.getReleaseStatus().equals("3")) {
								updateCheck(position);
							} else {
								Toast.makeText(mContext, "该项不可编辑",
										Toast.LENGTH_SHORT).show();
							}
						} else if (isEdit == 3) {
							if (entity.getReleaseStatus().equals("1")) {
								updateCheck(position);
							} else {
								Toast.makeText(mContext, "该项不可修改",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		return convertView;
	}

	/**
	 * The previous flag is saved before any clearing. In mode 2, every item is unchecked and the
	 * clicked one gets the inverse of its saved flag, so clicking the only checked item leaves
	 * nothing selected. Other cases flip just the clicked item. Every path ends with a full
	 * redraw.
	 */
	public void updateCheck(int position) {
		boolean isCheck = mList.get(position).isCheck();
		if (!mIsGuanli) {
			mList.get(position).setCheck(!isCheck);
		} else {
			if (isEdit == 2) {// 编辑 只能选择一项
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setCheck(false);
				}
				mList.get(position).setCheck(!isCheck);
			} else {
				mList.get(position).setCheck(!isCheck);
			}
		}
		notifyDataSetChanged();
	}

	public List<PictureEntity> getmList() {
		return mList;
	}

	/**
	 * Replaces the list reference without notifying, so rows change only after the next
	 * notifyDataSetChanged.
	 */
	public void setmList(List<PictureEntity> mList) {
		this.mList = mList;
	}

	public class ViewHolder {
		public ImageView mCb_check;
		public ImageView mIv_cion;
		public TextView mTv_title;
		public TextView mTv_time;
		private ImageView mIv_type;
		private TextView mTv_type;
	}
}
