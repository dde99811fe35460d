/*
 * Shows PictureEntity items as item_news rows with an image, a title and an introduction, and
 * highlights searchStr in the text when it is not empty. refreshAdapter replaces the contents of
 * the caller's list, while loadMoreAdapter appends a page to it, and both then notify the view.
 * setSearchStr only stores the string, so rows use a new value only when they are next bound.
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
import com.quaviza.android.doubang.utils.TextUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文搜索适配器
 */
public class SearchImageTextAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<PictureEntity> mList;
	private LayoutInflater mInflater;
	/**
	 * An empty string turns highlighting off, and the value must never be null because getView
	 * calls equals on it.
	 */
	public String searchStr= "";
	public SearchImageTextAdapter(Context mContext, List<PictureEntity> list) {
		this.mList = list;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
	}
	/**
	 * Does not notify the adapter, so rows already drawn keep their old highlight until they are
	 * bound again.
	 */
	public void setSearchStr (String searchStr){
		this.searchStr= searchStr;
	}
	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public PictureEntity getItem(int position) {
		return this.mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public void refreshAdapter(List<PictureEntity> list){
		// Copying first lets the adapter's own list be passed in without clear emptying it before
		// the refill.
		List<PictureEntity> copy = new ArrayList<PictureEntity>();
		copy.addAll(list);
		this.mList.clear();
		this.mList.addAll(copy);
		notifyDataSetChanged();
	}
	public void loadMoreAdapter(List<PictureEntity> list){
		// Appends without copying, so pages accumulate in call order; for example, 10 items
		// followed by 10 more give 20 rows.
		this.mList.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertview== null ){
			mHolder= new ViewHolder();
			convertview=  mInflater.inflate(R.layout.item_news,parent, false);
			mHolder.mIv_icon= (ImageView) convertview.findViewById(R.id.iv_cion);
			mHolder.mTv_title= (TextView) convertview.findViewById(R.id.tv_title);
			mHolder.mTv_content= (TextView) convertview.findViewById(R.id.tv_content);
			convertview.setTag(mHolder);
		}else{
			mHolder= (ViewHolder) convertview.getTag();
		}
		PictureEntity entity= mList.get(position);
		XutilsGetUtils.display(mHolder.mIv_icon,  entity.getPictureUrl());
		if(!searchStr.equals("")){
			// Each text is highlighted only when it is non-null, so setKeyWordColor is never given
			// a null text.
			if(entity.getTitle()!= null){
				mHolder.mTv_title.setText(TextUtil.setKeyWordColor(mContext, entity.getTitle(), this.searchStr));
			}else{
				mHolder.mTv_title.setText(""+ entity.getTitle());
			}
			if(entity.getTextIntroduction()!= null){
				mHolder.mTv_content.setText(TextUtil.setKeyWordColor(mContext,entity.getTextIntroduction(), this.searchStr));
			}else{
				mHolder.mTv_content.setText(""+ entity.getTextIntroduction());
			}
		}else{
			mHolder.mTv_title.setText(""+ entity.getTitle());
			mHolder.mTv_content.setText(""+ entity.getTextIntroduction());
		}
		return convertview;
	}
	class ViewHolder{
		private ImageView mIv_icon;
		private TextView mTv_title;
		private TextView mTv_content;
	}
}
