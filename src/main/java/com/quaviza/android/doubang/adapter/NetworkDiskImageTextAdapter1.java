/*
 * Feeds a list widget rows of PictureEntity items, each showing a thumbnail, a title, introduction
 * text and a check image that is visible only in manage mode. The adapter holds the caller's list
 * directly, so refreshAdapter, updateCheck and setmIsGuanli change the same objects the caller
 * sees. setmIsGuanli sets the mode and isEdit. The check image's click handler reads them to
 * decide whether a row's release status allows toggling, and updateCheck then flips the flag and
 * redraws. isEdit starts at 0, and in that state clicks on the check image do nothing until
 * setmIsGuanli is called.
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

public class NetworkDiskImageTextAdapter1 extends BaseAdapter {
	private Context mContext = null;
	private List<PictureEntity> mList;// 列表数据
	private LayoutInflater mInflater;
	private boolean mIsGuanli;// 当前是否处于管理状态
	private String type;
	/**
	 * Click mode read by the row click handler and by updateCheck. Modes 1 and 2 accept release
	 * status "1" or "3", mode 3 accepts only "1", and any other value ignores clicks.
	 */
	private int isEdit;

	public NetworkDiskImageTextAdapter1(Context context,
			List<PictureEntity> mList, boolean isGuanli, String type) {
		this.mList = mList;
		this.mContext = context;
		this.mIsGuanli = isGuanli;
		this.type = type;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Clears every item's check flag before switching mode, so a selection made in one mode never
	 * carries into the next, then redraws all rows.
	 */
	public void setmIsGuanli(boolean isGuanli, int isEdit) {
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setCheck(false);
		}
		this.isEdit = isEdit;
		this.mIsGuanli = isGuanli;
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
	 * Copies the incoming list before clearing mList because the caller may pass mList itself.
	 * Clearing first would empty that source and leave zero rows.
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
		// Inflates and looks up child views only for a fresh row. Recycled rows reuse the
		// ViewHolder stored in the view's tag.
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
		final PictureEntity entity = mList.get(position);
		XutilsGetUtils.display(viewHolder.mIv_cion, entity.getFirstThumbnailUrl());
		viewHolder.mTv_time.setText(entity.getTextIntroduction());
		// Visibility and background are set on every bind, not only on inflate, because a recycled
		// row may still show another position's state.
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

		// A new listener is attached on each bind so the captured entity and position match the
		// row now shown, not the one this view held before recycling.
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
	 * Reads the old flag first because the mode-2 branch clears all flags before writing. In mode
	 * 2 at most one item stays checked: with A checked, clicking B clears both and sets B;
	 * clicking B again clears all and sets B to false, leaving none. Outside manage mode, and in
	 * other modes, only the clicked item toggles.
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
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must trigger the
	 * redraw.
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
