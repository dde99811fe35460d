/*
 * Shows VideoDetail search results as cells from item_video_search_knowledge_grid, each with a
 * thumbnail, a play count and a title marked by TextUtil.setKeyWordColor using searchStr. The
 * adapter works on the caller's list in place: refreshAdapter clears and refills it, and getView
 * reads it by position. setSearchStr only stores the string, so it should be called before a
 * refresh for the redrawn cells to use it.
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

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.VideoDetail;
import com.quaviza.android.doubang.utils.TextUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.List;

/**
 * 知识视频搜索适配器
 */
public class SearchKnowledgeVideodapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Package-private and shared with the caller, so clearing it in refreshAdapter also clears the
	 * caller's list.
	 */
	List<VideoDetail> mList;
	private LayoutInflater mInflater;
	public String searchStr= "";
	public SearchKnowledgeVideodapter(Context mContext,
									  List<VideoDetail> list) {
		this.mContext = mContext;
		this.mList = list;
		this.mInflater = LayoutInflater.from(this.mContext);
	}
	public void setSearchStr (String searchStr){
		this.searchStr= searchStr;
	}
	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public VideoDetail getItem(int position) {
		return this.mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they follow the order of mList and shift after a refresh.
		return position;
	}
	public void refreshAdapter(List<VideoDetail> list){
		// mList is refilled from list. If list is the same object as mList, it is kept as it is
		// and only notified.
		if (list != this.mList) {
			this.mList.clear();
			this.mList.addAll(list);
		}
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertview== null){
			mHolder= new ViewHolder();
			convertview= mInflater.inflate(R.layout.item_video_search_knowledge_grid, parent, false);
			mHolder.mRl_image_bg= (RelativeLayout) convertview.findViewById(R.id.rl_image_bg);
			mHolder.mTv_videos= (TextView) convertview.findViewById(R.id.tv_videos);
			mHolder.mTv_video_name= (TextView) convertview.findViewById(R.id.tv_video_name);
			mHolder.mIv_videoimg= (ImageView) convertview.findViewById(R.id.iv_videoimg);
			convertview.setTag(mHolder);
		}else{
			mHolder= (ViewHolder) convertview.getTag();
		}
		VideoDetail entity= mList.get(position);
		XutilsGetUtils.display(mHolder.mIv_videoimg, entity.getFirstThumbnailUrl());
		String playcount;
		// A null or empty play count is shown as "0", and any other text is shown unchanged; for
		// example, "125" stays "125".
		if(entity.getPlayCount()== null || "".equals(entity.getPlayCount())){
			playcount = "0";
		}else{
			playcount = entity.getPlayCount();
		}
		mHolder.mTv_videos.setText(playcount);
		// Unlike the other search adapters, this one passes the title through setKeyWordColor even
		// when searchStr is empty. Only a null title skips it.
		if(entity.getTitle()!= null){
			mHolder.mTv_video_name.setText(TextUtil.setKeyWordColor(mContext, entity.getTitle(), this.searchStr));
		}else{
			mHolder.mTv_video_name.setText(""+ entity.getTitle());
		}
		return convertview;
	}
	
	class ViewHolder{
		private RelativeLayout mRl_image_bg;
		private TextView  mTv_videos;
		private TextView  mTv_video_name;
		private ImageView mIv_videoimg;
	}
	
}
