/*
 * Renders comments as rows with the author's avatar, name, comment text and a formatted publish
 * time, and opens a profile screen when the avatar is tapped. Author data comes from the user
 * object that getUserId returns for each CommentEntity. On a tap, the adapter builds a UserInfo
 * carrying only that user's id and hands it to the chosen activity.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviza.android.doubang.MyHomeActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.UserHomeActivity;
import com.quaviza.android.doubang.model.CommentEntity;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<CommentEntity> items;

	public CommentAdapter(Context context, List<CommentEntity> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CommentEntity getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates comment_item and caches its four views in a holder kept in the tag; a
		// recycled row reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.comment_item, parent, false);
			holder.expert_head_img = (ImageView) convertView.findViewById(R.id.expert_head_img);
			holder.expert_head_name = (TextView) convertView.findViewById(R.id.expert_head_name);
			holder.expert_head_content = (TextView) convertView.findViewById(R.id.expert_head_content);
			holder.comment_item_time = (TextView) convertView.findViewById(R.id.comment_item_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getUserId must return a user object for every comment, otherwise these calls throw
		// NullPointerException.
		XutilsGetUtils.display(context, TextEmpty.isEmpty(getItem(position).getUserId().getPortrait()), holder.expert_head_img);
		holder.expert_head_name.setText(TextEmpty.isEmpty(getItem(position).getUserId().getUserName()));
		holder.expert_head_content.setText(TextEmpty.isEmpty(getItem(position).getContent()));
		// publishDate has to be a numeric string, otherwise Long.valueOf throws
		// NumberFormatException out of getView.
		holder.comment_item_time.setText(TimeUtil.timeLogic(Long.valueOf(getItem(position).getPublishDate())));
		// The listener reads items at the captured position at the moment of the tap. getUserType
		// must be non-null because equals is called on it.
		holder.expert_head_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// user type "2" opens MyHomeActivity, all others UserHomeActivity
				if (items.get(position).getUserId().getUserType().equals("2")) {
					UserInfo ui = new UserInfo();
					ui.setId(items.get(position).getUserId().getId());
					Bundle bData = new Bundle();
					// The UserInfo is wrapped in a Bundle under "user", and that Bundle is itself
					// stored as the intent extra "user", so the receiving activity has to read the
					// Bundle first.
					bData.putSerializable("user", ui);
					Intent intent = new Intent(context, MyHomeActivity.class);
					intent.putExtra("user", bData);
					// No FLAG_ACTIVITY_NEW_TASK is added, so the context passed to the adapter
					// needs to be an Activity for startActivity to succeed.
					context.startActivity(intent);
				}else {
					UserInfo ui = new UserInfo();
					ui.setId(items.get(position).getUserId().getId());
					Bundle bData = new Bundle();
					bData.putSerializable("user", ui);
					Intent intent = new Intent(context, UserHomeActivity.class);
					intent.putExtra("user", bData);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	public class ViewHolder{
		public ImageView expert_head_img;
		public TextView expert_head_name;
		public TextView expert_head_content;
		public TextView comment_item_time;
	}
}
