/*
 * Shows VideoDetail items as rows with a Glide-loaded thumbnail, title, play count, release-status
 * badge and check button. Each click on a check button flips that item's own flag, so any number
 * of items can be selected. The flags stay on the VideoDetail objects, where callers read them
 * through getmList. setmIsGuanli only shows or hides the buttons and leaves existing flags
 * unchanged; the type string "invisible" hides the status badge.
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

import com.bumptech.glide.Glide;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.VideoDetail;
import com.quaviza.android.doubang.utils.TextEmpty;

import java.util.List;

public class CollectVideoAdapter extends BaseAdapter {
	
	private List<VideoDetail> mList;
	private Context mContext = null;
	private LayoutInflater mInflater;
	private boolean mIsGuanli;
	private String type;
	
	public CollectVideoAdapter(Context context, List<VideoDetail> list, boolean isGuanli, String type) {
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
	 */
	public void setmIsGuanli(boolean isGuanli) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag, so recycled rows skip
		// the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_networkdisk_video, parent, false);
			holder.mCb_check = (ImageView) convertView.findViewById(R.id.cb_check);
			holder.mRl_image_bg = (RelativeLayout) convertView.findViewById(R.id.rl_image_bg);
			holder.mTv_videos = (TextView) convertView.findViewById(R.id.tv_videos);
			holder.mTv_video_name = (TextView) convertView.findViewById(R.id.tv_video_name);
			holder.mIv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.mTv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.video_data_img = (ImageView) convertView.findViewById(R.id.video_data_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		VideoDetail videoDetail = mList.get(position);
		if (mIsGuanli) {
			holder.mCb_check.setVisibility(View.VISIBLE);
		} else {
			holder.mCb_check.setVisibility(View.GONE);
		}
		// The play count is shown unless TextEmpty.isEmpty returns an empty string for it, in
		// which case "0" is shown instead.
		holder.mTv_videos.setText(!(TextEmpty.isEmpty(videoDetail.getPlayCount())).equals("") ? videoDetail.getPlayCount() : "0");
		if (type.equals("invisible")) {
			holder.mIv_type.setVisibility(View.GONE);
			holder.mTv_type.setVisibility(View.GONE);
		}else{
			holder.mIv_type.setVisibility(View.VISIBLE);
			holder.mTv_type.setVisibility(View.VISIBLE);
		}
		// Glide shows the loading image while it fetches and the vidodt image if the load fails,
		// then centre-crops the result into the thumbnail view.
		Glide.with(mContext)
		.load(mList.get(position).getFirstThumbnailUrl())
		.placeholder(R.mipmap.loading)
		.error(R.mipmap.vidodt)
		.crossFade()
		.centerCrop()
		.into(holder.video_data_img);
		
		// Status codes match the labels: "4" published, "1" uploaded, "2" under review, "3"
		// rejected. Any other value leaves the label and icon unchanged.
		if ("4".equals(videoDetail.getReleaseStatus())) {
			holder.mTv_type.setText("已发布");
			holder.mTv_type.setTextColor(holder.mTv_type.getResources().getColor(R.color.type_fabu));
			holder.mIv_type.setImageResource(R.mipmap.knowlage10);
		}else if ("1".equals(videoDetail.getReleaseStatus())) {
			holder.mTv_type.setText("已上传");
			holder.mTv_type.setTextColor(holder.mTv_type.getResources().getColor(R.color.type_shangchuan));
			holder.mIv_type.setImageResource(R.mipmap.knowlage8);
		}else if ("2".equals(videoDetail.getReleaseStatus())) {
			holder.mTv_type.setText("审核中");
			holder.mTv_type.setTextColor(holder.mTv_type.getResources().getColor(R.color.type_shenhezhong));
			holder.mIv_type.setImageResource(R.mipmap.knowlage9);
		}else if ("3".equals(videoDetail.getReleaseStatus())) {
			holder.mTv_type.setText("未通过");
			holder.mTv_type.setTextColor(holder.mTv_type.getResources().getColor(R.color.type_weitongguo));
			holder.mIv_type.setImageResource(R.mipmap.knowlage11);
		}
		
		holder.mTv_video_name.setText(videoDetail.getTitle());
		// The listener is rebound on each getView, so its final position refers to the item
		// currently in this row. Toggling the flag and then redrawing updates the check image.
		holder.mCb_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isCheck = mList.get(position).isCheck();
				mList.get(position).setCheck(!isCheck);
				notifyDataSetChanged();
			}
		});
		
		// messagen12 marks a checked item and messagen11 an unchecked one.
		if (videoDetail.isCheck()) {
			holder.mCb_check.setBackgroundResource(R.mipmap.messagen12);
		}else{
			holder.mCb_check.setBackgroundResource(R.mipmap.messagen11);
		}
		return convertView;
	}
	
	public List<VideoDetail> getmList() {
		return mList;
	}

	/**
	 * This swaps only the list reference; call notifyDataSetChanged afterwards so the list view
	 * redraws.
	 */
	public void setmList(List<VideoDetail> mList) {
		this.mList = mList;
	}

	public class ViewHolder{
		public ImageView mCb_check;
		public RelativeLayout mRl_image_bg;
		public TextView mTv_videos;
		public TextView mTv_video_name;
		private ImageView mIv_type;
		private TextView mTv_type;
		public ImageView video_data_img;
	}
}
