/*
 * Shows NewEntity items as item_news rows with a title image, a title and a description, and
 * highlights searchStr through TextUtil.setKeyWordColor. refreshAdapter replaces the contents of
 * the caller's list and loadMoreAdapter appends to it, and both then notify the view.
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
import com.quaviza.android.doubang.model.NewEntity;
import com.quaviza.android.doubang.utils.TextUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻适配器
 */
public class SearchNewsAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<NewEntity> mList;
	private LayoutInflater mInflater;
	/**
	 * Must stay non-null because getView calls equals on it, and an empty string turns
	 * highlighting off.
	 */
	public String searchStr= "";
	public SearchNewsAdapter(Context mContext, List<NewEntity> list) {
		this.mList = list;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
	}
	public void setSearchStr (String searchStr){
		// Only stores the string, so rows pick it up the next time they are bound, such as after a
		// refresh.
		this.searchStr= searchStr;
	}
	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public NewEntity getItem(int position) {
		return this.mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public void refreshAdapter(List<NewEntity> list){
		// The copy keeps the new items when list is the same object as mList, which clear would
		// otherwise empty first.
		List<NewEntity> copy = new ArrayList<NewEntity>();
		copy.addAll(list);
		this.mList.clear();
		this.mList.addAll(copy);
		notifyDataSetChanged();
	}
	public void loadMoreAdapter(List<NewEntity> list){
		// Adds the next page after the current rows without replacing them.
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
		NewEntity entity= mList.get(position);
		XutilsGetUtils.display(mHolder.mIv_icon,  entity.getTitleImg());
		// Highlighting is all or nothing for each row. If the search string is empty, or either
		// the title or the description is null, both texts are shown plain.
		if(!searchStr.equals("")&& entity.getTitle()!= null&& entity.getDescription()!= null){
			mHolder.mTv_title.setText(TextUtil.setKeyWordColor(mContext, entity.getTitle(), this.searchStr));
			mHolder.mTv_content.setText(TextUtil.setKeyWordColor(mContext, entity.getDescription(), this.searchStr));
		}else{
			mHolder.mTv_title.setText(""+ entity.getTitle());
			mHolder.mTv_content.setText(""+ entity.getDescription());
		}
		return convertview;
	}
	class ViewHolder{
		private ImageView mIv_icon;
		private TextView mTv_title;
		private TextView mTv_content;
	}
}
