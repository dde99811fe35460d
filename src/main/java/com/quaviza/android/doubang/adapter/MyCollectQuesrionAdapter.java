/*
 * Lists QuestionListEntity records in item_question_list rows, binding each through a ViewHolder
 * kept in the row's tag. getView maps the entity's state to one of three status labels plus a
 * matching status image, loads the portrait with XutilsGetUtils.display, and sets content, a pin
 * marker, a type line, a relative time from TimeUtil.timeLogicForString, an adopted marker and a
 * comment count. refreshAdapter replaces the list contents for a first page, and loadMoreAdapter
 * appends a further page to the end; both then ask the widget to redraw.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.QuestionListEntity;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectQuesrionAdapter extends BaseAdapter {

	/**
	 * Backing list; it is the caller's list object, so refresh and load-more change that same
	 * object.
	 */
	private List<QuestionListEntity> mList;
	private LayoutInflater mInflater;
	private Context mContext = null;
	private Gson gson;
	/**
	 * Holds the row's views so recycled rows skip findViewById; there is one status TextView per
	 * state.
	 */
	class ViewHolder {
		private ImageView mIv_headp;
		private TextView mTv_usertitle;
		private ImageView mIv_zhiding;
		private TextView mTv_type;
		private ImageView mIv_zhuangtai;
		private TextView mZhuangtia;
		private TextView tv_zhuangtai;
		private TextView tv_zhuangtai1;
		private TextView tv_zhuangtai2;
		private TextView mTv_time;
		private ImageView mIv_caina;
		private TextView mTv_caina;
		private TextView mTv_pinglun; 
	}
	
	public MyCollectQuesrionAdapter(Context context, List<QuestionListEntity> list) {
		
		this.mList = list;

		this.mContext = context;
		
		gson=new Gson();
		
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public QuestionListEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Copying first keeps the data when the caller passes the adapter's own list, which clear
	 * would otherwise empty before addAll reads it.
	 */
	public void refreshAdapter(List<QuestionListEntity> list) {
		List<QuestionListEntity> copy=new ArrayList<QuestionListEntity>();
		copy.addAll(list);
		mList.clear();
		mList.addAll(copy);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends without copying; rows already shown keep their positions and only new rows are added
	 * at the end.
	 */
	public void loadMoreAdapter(List<QuestionListEntity> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// With no view to recycle, the row is inflated and its views looked up once; a recycled
		// row gets its holder back from the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_question_list, parent,false);
		
			holder.mIv_headp = (ImageView) convertView.findViewById(R.id.iv_headp);
			holder.mTv_usertitle = (TextView) convertView.findViewById(R.id.tv_usertitle);
			holder.mIv_zhiding = (ImageView) convertView.findViewById(R.id.iv_zhiding);
			holder.mTv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.mIv_zhuangtai = (ImageView) convertView.findViewById(R.id.iv_zhuangtai);
			holder.mZhuangtia = (TextView) convertView.findViewById(R.id.zhuangtia);
			holder.tv_zhuangtai = (TextView) convertView.findViewById(R.id.tv_zhuangtai);
			holder.tv_zhuangtai1 = (TextView) convertView.findViewById(R.id.tv_zhuangtai1);
			holder.tv_zhuangtai2 = (TextView) convertView.findViewById(R.id.tv_zhuangtai2); 
			holder.mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mIv_caina = (ImageView) convertView.findViewById(R.id.iv_caina);
			holder.mTv_caina = (TextView) convertView.findViewById(R.id.tv_caina);
			holder.mTv_pinglun =  (TextView) convertView.findViewById(R.id.tv_pinglun); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final QuestionListEntity mQuestionListEntity=mList.get(position);
		// Each handled state shows exactly one of the three status labels, hides the other two and
		// sets the status image. "1".equals does not throw on a null state, so null falls through
		// to its own branch.
		if("1".equals(mQuestionListEntity.getState())){//已发布
			holder.tv_zhuangtai.setText("已发布");
			holder.tv_zhuangtai.setVisibility(View.VISIBLE);
			holder.tv_zhuangtai1.setVisibility(View.GONE);
			holder.tv_zhuangtai2.setVisibility(View.GONE);
			holder.mIv_zhuangtai.setImageResource(R.mipmap.knowlage10);
			holder.mIv_zhuangtai.setVisibility(View.VISIBLE);
			
		}else if(mQuestionListEntity.getState()==null){//审核中
			holder.tv_zhuangtai1.setText("审核中");
			holder.tv_zhuangtai.setVisibility(View.GONE);
			holder.tv_zhuangtai2.setVisibility(View.GONE);
			holder.tv_zhuangtai1.setVisibility(View.VISIBLE);
			holder.mIv_zhuangtai.setImageResource(R.mipmap.knowlage9);
			holder.mIv_zhuangtai.setVisibility(View.VISIBLE);
			
		}else if("0".equals(mQuestionListEntity.getState())){//未通过
			holder.tv_zhuangtai2.setText("未通过");
			holder.tv_zhuangtai2.setVisibility(View.VISIBLE);
			holder.tv_zhuangtai1.setVisibility(View.GONE);
			holder.tv_zhuangtai.setVisibility(View.GONE);
			holder.mIv_zhuangtai.setImageResource(R.mipmap.knowlage11);
			holder.mIv_zhuangtai.setVisibility(View.VISIBLE);
		}
		
		// The portrait address is handed with the context and the head image view to
		// XutilsGetUtils.display.
		XutilsGetUtils.display(mContext, mQuestionListEntity.getPortrait(), holder.mIv_headp);
		holder.mTv_usertitle.setText(mQuestionListEntity.getContent());
		// Pinned only when top is exactly "1"; null or any other value hides the marker.
		if(mQuestionListEntity.getTop()!=null&&mQuestionListEntity.getTop().equals("1")){
			holder.mIv_zhiding.setVisibility(View.VISIBLE);
		}else{
			holder.mIv_zhiding.setVisibility(View.GONE);
		}
		// Example: name A and cname B show A-B.
		holder.mTv_type.setText(mQuestionListEntity.getName()+"-"+mQuestionListEntity.getCname()); 
		holder.mTv_time.setText(TimeUtil.timeLogicForString(mQuestionListEntity.getCreatTime()));
		// An adopt value of "1" shows both the adopt icon and its label; null or any other value
		// hides both.
		if(mQuestionListEntity.getAdopt()!=null&&mQuestionListEntity.getAdopt().equals("1")){
			holder.mIv_caina.setVisibility(View.VISIBLE);
			holder.mTv_caina.setVisibility(View.VISIBLE);
		}else{
			holder.mIv_caina.setVisibility(View.GONE);
			holder.mTv_caina.setVisibility(View.GONE);
		}
		// The empty-string prefix turns the count into text before it reaches setText.
		holder.mTv_pinglun.setText(""+mQuestionListEntity.getCoun());

		return convertView;
	}

	
	
}
