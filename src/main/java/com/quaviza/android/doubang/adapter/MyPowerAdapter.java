/*
 * Backs a list of personal-menu rows, one per label string, picking each row's icon and tap action
 * by matching the end of the label against a fixed set of menu names. getView inflates a fresh row
 * on every call, sets the text and icon, and attaches a click listener. The listener repeats the
 * same suffix checks to start the matching activity, show a toast or open a web page. A label that
 * matches no name gets no icon, and tapping it does nothing.
 */
package com.quaviza.android.doubang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.HelpCenterActivity;
import com.quaviza.android.doubang.InvitationActivity;
import com.quaviza.android.doubang.MainActivity;
import com.quaviza.android.doubang.MyCollectActivity;
import com.quaviza.android.doubang.MyGroupActivity;
import com.quaviza.android.doubang.MyNetworkDiskActivity;
import com.quaviza.android.doubang.MyQuestionActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.SetUpActivity;

/**
 * 我的权力及设置适配器
 */
public class MyPowerAdapter extends BaseAdapter{
	
	/**
	 * Built once from the activity and reused by every getView call.
	 */
	private LayoutInflater inflater;
	private String[] names;
	/**
	 * Kept as an Activity rather than a plain Context because the friends entry calls finish() on
	 * it.
	 */
	private Activity context;
	public MyPowerAdapter(Activity context, String[] names) {
		this.names=names;
		this.context=context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// Each label in names is one row, in array order.
		return names.length;
	}

	@Override
	public String getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain indexes, so an id does not stay with its label if the array order changes.
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the recycled convertView is not used, so no icon
		// or listener from an earlier row can carry over.
		convertView = inflater.inflate(R.layout.my_home_item, null);
		ImageView img = (ImageView) convertView.findViewById(R.id.home_img);
		TextView tv = (TextView) convertView.findViewById(R.id.home_tv);
		
		tv.setText(names[position]);
		// Labels are matched by suffix in this order, so a label is handled by the first name it
		// ends with; for example, a label ending in "设置" that ends with none of the earlier names
		// gets the settings icon.
		if (names[position].endsWith("我的网盘")) {
			img.setBackgroundResource(R.mipmap.prsn23x);
		}else if (names[position].endsWith("我的好友")) {
			img.setBackgroundResource(R.mipmap.prsn33x);
		} else if (names[position].endsWith("我的群组")) {
			img.setBackgroundResource(R.mipmap.prsn43x);
		} else if (names[position].endsWith("我的问题")) {
			img.setBackgroundResource(R.mipmap.prsn53x);
		} else if (names[position].endsWith("我的贷款")) {
			img.setBackgroundResource(R.mipmap.prsn63x);
		} else if (names[position].endsWith("我的收藏")) {
			img.setBackgroundResource(R.mipmap.prsn73x);
		} else if (names[position].endsWith("邀请好友")) {
			img.setBackgroundResource(R.mipmap.prsn83x);
		} else if (names[position].endsWith("帮助中心")) {
			img.setBackgroundResource(R.mipmap.prsn93x);
		} else if (names[position].endsWith("设置")) {
			img.setBackgroundResource(R.mipmap.prsn103x);
		}else if (names[position].endsWith("豆帮商城")) {
			img.setBackgroundResource(R.mipmap.doubang_shop);
		}
		
		// The listener captures the final position and reads names again at tap time, so it acts
		// on whatever the array holds at that moment.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (names[position].endsWith("我的网盘")) {
					Intent intent = new Intent(context, MyNetworkDiskActivity.class);
					context.startActivity(intent);
				}else if (names[position].endsWith("我的好友")) {
					Intent intent = new Intent(context, MainActivity.class);
					// The static flag is set before the launch, so it is already true when
					// MainActivity is created; finish() then removes this activity from the back
					// stack.
					MainActivity.isUser = true;
					context.startActivity(intent);
					context.finish();
					
				} else if (names[position].endsWith("我的群组")) {
					
					Intent intent = new Intent(context, MyGroupActivity.class);
					context.startActivity(intent);
					
				} else if (names[position].endsWith("我的问题")) {

					Intent intent = new Intent(context, MyQuestionActivity.class);
					context.startActivity(intent);
				} else if (names[position].endsWith("我的贷款")) {

					// This entry opens no screen and only shows a short toast.
					Toast.makeText(context, "建设中，敬请期待！", Toast.LENGTH_SHORT).show();
				} else if (names[position].endsWith("我的收藏")) {
					Intent intent = new Intent(context, MyCollectActivity.class);
					context.startActivity(intent);
				} else if (names[position].endsWith("邀请好友")) {
					Intent intent = new Intent(context, InvitationActivity.class);
					context.startActivity(intent);
				} else if (names[position].endsWith("帮助中心")) {
					Intent intent = new Intent(context, HelpCenterActivity.class);
					context.startActivity(intent);
				} else if (names[position].endsWith("设置")) {
					Intent intent = new Intent(context, SetUpActivity.class);
					context.startActivity(intent);
				} else if (names[position].endsWith("豆帮商城")) {
					Uri uri = Uri.parse("http://shop.example/");  
	                // ACTION_VIEW with an http Uri lets the system choose an app that handles web
	                // links, such as a browser.
	                Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
	                context.startActivity(intent);
				}
			}
		});
		return convertView;//返回View
	}

}
