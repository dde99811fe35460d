/*
 * Binds VideoDetail items to rows showing a Glide-loaded thumbnail, a play count, a title, a
 * coloured release-status label with icon, and a check image visible in manage mode. The type
 * string given at construction hides the status label and icon when it equals "invisible".
 * setmIsGuanli sets manage mode and isEdit, which the check image's click handler and updateCheck
 * use to allow or refuse toggling by release status. The adapter shares the caller's list, and
 * check flags are stored on each VideoDetail.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.VideoDetail;
import com.quaviza.android.doubang.utils.TextEmpty;

import java.util.List;

/**
 * 网盘
 */
public class NetworkDiskVideoAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater;
	private boolean mIsGuanli;// 当前是否处于管理状态
	private String type;// 为"invisible"时隐藏状态标记
	/**
	 * Click mode for the check image. Modes 1 and 2 accept status "1" or "3", mode 3 accepts only
	 * "1", and the initial 0 ignores clicks.
	 */
	private int isEdit;

	/**
	 * 列表数据
	 */
	private List<VideoDetail> mList;

	public NetworkDiskVideoAdapter(Context mContext,
			List<VideoDetail> list, boolean isGuanli,
			String type) {
		this.mList = list;
		this.mContext = mContext;
		this.mIsGuanli = isGuanli;
		this.type = type;
		mInflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * Only changes mode and redraws. Each item's check flag is left as it is, so any earlier
	 * selection stays visible.
	 */
	public void setmIsGuanli(boolean mIsGuanli, int isEdit) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates item_networkdisk_video and caches its seven child views in a
		// ViewHolder kept in the tag. Later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_networkdisk_video,
					parent, false);
			viewHolder.mCb_check = (ImageView) convertView
					.findViewById(R.id.cb_check);
			viewHolder.mRl_image_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_image_bg);
			viewHolder.mTv_videos = (TextView) convertView
					.findViewById(R.id.tv_videos);
			viewHolder.mTv_video_name = (TextView) convertView
					.findViewById(R.id.tv_video_name);
			viewHolder.mIv_type = (ImageView) convertView
					.findViewById(R.id.iv_type);
			viewHolder.mTv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			viewHolder.video_data_img = (ImageView) convertView
					.findViewById(R.id.video_data_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final VideoDetail entity = mList.get(position);
		// Both branches run on every bind because recycled rows may still hold another row's
		// visibility.
		if (mIsGuanli) {
			viewHolder.mCb_check.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mCb_check.setVisibility(View.GONE);
		}
		// When TextEmpty.isEmpty returns an empty string for the play count, the row shows "0".
		// Otherwise it shows the raw count.
		viewHolder.mTv_videos.setText(TextEmpty.isEmpty(
				entity.getPlayCount()).equals("") ? "0"
				: entity.getPlayCount());
		// The status label and icon are hidden for the whole list when type is "invisible", and
		// shown for any other value.
		if (type.equals("invisible")) {
			viewHolder.mIv_type.setVisibility(View.GONE);
			viewHolder.mTv_type.setVisibility(View.GONE);
		} else {
			viewHolder.mIv_type.setVisibility(View.VISIBLE);
			viewHolder.mTv_type.setVisibility(View.VISIBLE);
		}

	    // Glide shows the loading image until the thumbnail arrives and the vidodt image if
	    // loading fails, cropping to fill the view. Calling into() on a recycled view replaces
	    // that view's earlier request.
	    Glide.with(mContext)
        .load(mList.get(position).getFirstThumbnailUrl())
        .placeholder(R.mipmap.loading)
        .error(R.mipmap.vidodt)
        .crossFade()
        .centerCrop()
        .into(viewHolder.video_data_img);

		// 1表示已上传，2表示审核中，3表示未通过，4已发布
		if ("4".equals(entity.getReleaseStatus())) {
			viewHolder.mTv_type.setText("已发布");
			viewHolder.mTv_type.setTextColor(viewHolder.mTv_type.getResources()
					.getColor(R.color.type_fabu));
			viewHolder.mIv_type.setImageResource(R.mipmap.knowlage10);
		} else if ("1".equals(entity.getReleaseStatus())) {
			viewHolder.mTv_type.setText("已上传");
			viewHolder.mTv_type.setTextColor(viewHolder.mTv_type.getResources()
					.getColor(R.color.type_shangchuan));
			viewHolder.mIv_type.setImageResource(R.mipmap.knowlage8);
		} else if ("2".equals(entity.getReleaseStatus())) {
			viewHolder.mTv_type.setText("审核中");
			viewHolder.mTv_type.setTextColor(viewHolder.mTv_type.getResources()
					.getColor(R.color.type_shenhezhong));
			viewHolder.mIv_type.setImageResource(R.mipmap.knowlage9);
		} else if ("3".equals(entity.getReleaseStatus())) {
			viewHolder.mTv_type.setText("未通过");
			viewHolder.mTv_type.setTextColor(viewHolder.mTv_type.getResources()
					.getColor(R.color.type_weitongguo));
			viewHolder.mIv_type.setImageResource(R.mipmap.knowlage11);
		}
		viewHolder.mTv_video_name.setText(entity.getTitle());
		if (entity.isCheck()) {
			viewHolder.mCb_check.setBackgroundResource(R.mipmap.messagen12);
		} else {
			viewHolder.mCb_check.setBackgroundResource(R.mipmap.messagen11);
		}

		// The listener is rebuilt per bind so position and entity refer to the current row. A
		// refused status shows a short toast instead of toggling.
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
	 * Outside manage mode, or in modes other than 2, this only flips the clicked item. In mode 2
	 * the saved flag is read first, then all items are cleared and the clicked one gets the
	 * inverse. For example, with items 0 and 1 where 0 is checked, clicking 1 leaves only 1
	 * checked.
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

	public List<VideoDetail> getmList() {
		return mList;
	}

	/**
	 * Does not redraw, so the caller must call notifyDataSetChanged after swapping lists.
	 */
	public void setmList(List<VideoDetail> mList) {
		this.mList = mList;
	}

	/**
	 * Caches the row's views. mRl_image_bg is looked up once but never written in getView.
	 */
	public class ViewHolder {
		public ImageView mCb_check;
		public RelativeLayout mRl_image_bg;
		public TextView mTv_videos;
		public TextView mTv_video_name;
		public ImageView video_data_img;
		private ImageView mIv_type;
		private TextView mTv_type;
	}
}
