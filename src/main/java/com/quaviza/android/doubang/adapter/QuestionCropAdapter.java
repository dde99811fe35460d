/*
 * Binds QuestionListEntity items to question rows showing an avatar, the content, a pin marker, a
 * category label in two formats, a relative time, an adopted marker, a count, and a CheckBox shown
 * in manage mode. Manage mode is fixed at construction. The CheckBox writes its state straight
 * onto the entity at its position, and getmList lets the caller read those flags. The list passed
 * to the constructor replaces the initial empty list and is shared with the caller, so
 * refreshAdapter and loadMoreAdapter change the caller's list too.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.QuestionListEntity;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答
 */

public class QuestionCropAdapter extends BaseAdapter {

	private List<QuestionListEntity> DataList = new ArrayList<>();
	private LayoutInflater InFlater = null;
	private Context aContext;
	private Gson gson;
	private boolean mIsGuanli;// 当前是否处于管理状态

	/**
	 * The caller's list becomes DataList itself rather than a copy, so the caller's own changes
	 * appear after the next notifyDataSetChanged.
	 */
	public QuestionCropAdapter(Context mContext,
			List<QuestionListEntity> dataList, boolean mIsGuanli) {
		super();
		this.DataList = dataList;
		this.aContext = mContext;
		this.mIsGuanli = mIsGuanli;
		gson = new Gson();
		InFlater = LayoutInflater.from(aContext);
	}

	@Override
	public int getCount() {
		return DataList.size();
	}

	public List<QuestionListEntity> getmList() {
		return DataList;
	}

	@Override
	public QuestionListEntity getItem(int position) {
		return DataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The copy guards the case where list is DataList itself. Without it, clear() would empty the
	 * source and the adapter would show zero rows.
	 */
	public void refreshAdapter(List<QuestionListEntity> list) {
		List<QuestionListEntity> copy = new ArrayList<>();
		copy.addAll(list);
		DataList.clear();
		DataList.addAll(copy);
		notifyDataSetChanged();
	}

	/**
	 * Appends the next page after the current rows without de-duplicating, so an item delivered
	 * twice appears twice.
	 */
	public void loadMoreAdapter(List<QuestionListEntity> list) {
		DataList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = InFlater.inflate(R.layout.activity_question_item, parent, false);
			holder.mIv_headp = (ImageView) convertView
					.findViewById(R.id.iv_headp);
			holder.mTv_usertitle = (TextView) convertView
					.findViewById(R.id.tv_usertitle);
			holder.mIv_zhiding = (ImageView) convertView
					.findViewById(R.id.iv_zhiding);
			holder.mTv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.mIv_zhuangtai = (ImageView) convertView
					.findViewById(R.id.iv_zhuangtai);
			holder.mZhuangtia = (TextView) convertView
					.findViewById(R.id.zhuangtia);
			holder.mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mIv_caina = (ImageView) convertView.findViewById(R.id.iv_caina);
			holder.mTv_caina = (TextView) convertView.findViewById(R.id.tv_caina);
			holder.mTv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
			holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
			holder.type=(TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final QuestionListEntity mQuestionListEntity = DataList.get(position);

		if (mIsGuanli) {
			holder.cb_check.setVisibility(View.VISIBLE);
		} else {
			holder.cb_check.setVisibility(View.GONE);
		}
		// The listener is set before setChecked below, so the state change triggered by binding
		// writes to the current position's entity, not to the entity this recycled CheckBox showed
		// earlier. Since it writes back the entity's own value, the rebind is harmless.
		holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					DataList.get(position).setCheck(true);
				} else {
					DataList.get(position).setCheck(false);

				}
			}
		});
		if (mQuestionListEntity.isCheck()) {
			holder.cb_check.setChecked(true);
		} else {
			holder.cb_check.setChecked(false);
		}

		XutilsGetUtils.display(aContext, mQuestionListEntity.getPortrait(), holder.mIv_headp);
		holder.mTv_usertitle.setText(mQuestionListEntity.getContent());

		// The null check comes first so a missing top value hides the pin marker instead of
		// calling equals on null.
		if (mQuestionListEntity.getTop() != null && mQuestionListEntity.getTop().equals("1")) {
			holder.mIv_zhiding.setVisibility(View.VISIBLE);
		} else {
			holder.mIv_zhiding.setVisibility(View.GONE);
		}
		// Name and cname appear twice: with name "A" and cname "B", mTv_type reads "[A B]" and
		// type reads "A-B".
		holder.mTv_type.setText("[" + mQuestionListEntity.getName() + " " + mQuestionListEntity.getCname() + "]");

		holder.type.setText(mQuestionListEntity.getName() + "-" + mQuestionListEntity.getCname());

		holder.mTv_time.setText(TimeUtil.timeLogicForString(mQuestionListEntity.getCreatTime()));
		// The marker and its label appear only for the adopt value "1". A null or any other value
		// hides both.
		if (mQuestionListEntity.getAdopt() != null && mQuestionListEntity.getAdopt().equals("1")){

				holder.mIv_caina.setVisibility(View.VISIBLE);
				holder.mTv_caina.setVisibility(View.VISIBLE);

		}else {  
			holder.mIv_caina.setVisibility(View.GONE);
			holder.mTv_caina.setVisibility(View.GONE);

		}
		// Concatenating with an empty string turns the count into text, so a numeric count is
		// never passed to setText(int), which expects a resource id.
		holder.mTv_pinglun.setText("" + mQuestionListEntity.getCoun());

		return convertView;
	}

	/**
	 * Holds each row's views after a single lookup pass. mIv_zhuangtai and mZhuangtia are looked
	 * up but not set in getView.
	 */
	class ViewHolder {
		private ImageView mIv_headp;
		private ImageView mIv_caina;
		private TextView mTv_caina;
		private TextView mTv_usertitle;
		private ImageView mIv_zhiding;
		private TextView mTv_type;
		private ImageView mIv_zhuangtai;
		private TextView mZhuangtia;
		private TextView mTv_time;
		private TextView mTv_pinglun;
		private TextView type;
		public CheckBox cb_check;
	}
}
