/*
 * Hosts three network-disk pages (video, image-text, exclusive data) in a ViewPager, with tab
 * labels, a sliding indicator under them and a bottom bar of delete, add, edit and push buttons.
 * The field type records the current page, and every bottom-bar and top-right action uses it to
 * choose which fragment to act on. Delete, edit and push switch the current fragment's management
 * mode through SetIsGuanli and show the top-right button with a matching label. A tap on that
 * button then calls deleteItem, updateData or release, chosen by the label text alone. Changing
 * page ends management mode on all three fragments.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;
import com.quaviza.android.doubang.fragment.NetworkDiskExclusivedataFragment;
import com.quaviza.android.doubang.fragment.NetworkDiskImagetextFragment;
import com.quaviza.android.doubang.fragment.NetworkDiskVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so a single onClick handles the back button, tab labels, bottom
 * bar and top-right button by view id.
 */
public class MyNetworkDiskActivity extends ModaBaseActivity implements
		View.OnClickListener {

	/** 上部分 */
	private RelativeLayout mRl_top;
	/** 返回 */
	private LinearLayout mLl_back;
	private TextView mTv_line;
	private LinearLayout mLl_banner;
	/** 视频 */
	private TextView mTv_shipin;
	/** 图文 */
	private TextView mTv_tuwen;
	/** 专属资料 */
	private TextView mTv_zhuanshuziliao;
	/**
	 * Indicator bar under the tab labels: initBottom gives it a third of the screen width and
	 * initAnimation slides it to the selected page's slot.
	 */
	private TextView mTv_myshow;
	private ViewPager mVp_message;
	/** 底部 */
	private LinearLayout mIv_delete, mIv_add, mIv_edit, mIv_push;
	/**
	 * Screen width in pixels, read in initBottom. It sets the indicator width and the indicator
	 * offsets for pages 1 and 2, so initBottom must run before any initAnimation call.
	 */
	private int SCREEN_WIDTH;

	/** 删除 */
	public final int TYPE_DELETE = 1;
	/** 修改 */
	public final int TYPE_EDIT = 2;
	/** 推送 */
	public final int TYPE_PUSH = 3;

	/**
	 * Start offset of the indicator's latest slide, taken from currentX just before currentX
	 * changes.
	 */
	private float preX;
	/**
	 * The indicator's present x offset in pixels. It starts at 0, which is page 0's slot.
	 */
	private int currentX;

	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private NetworkDiskVideoFragment mNetworkDiskVideoFragment;
	private NetworkDiskImagetextFragment mNetworkDiskImagetextFragment;
	private NetworkDiskExclusivedataFragment mNetworkDiskExclusivedataFragment;
	private PublicFragmentAdapter mPublicFragmentAdapter;

	/**
	 * Top-right action button. Its text is also state: it decides which fragment action a tap
	 * runs, and an empty text means the tap does nothing.
	 */
	private LinearLayout mLl_top_right_button;
	private TextView mTv_top_right_button;

	/**
	 * These three values equal the pager positions, so onPageSelected can map a position straight
	 * to a type.
	 */
	private int VIDEO_TYPE = 0;
	private int IMAGETEXT_TYPE = 1;
	private int EXCLUSIVEDATA_TYPE = 2;
	/**
	 * Starts as VIDEO_TYPE to match the pager's initial item 0 before any page change.
	 */
	private int type = VIDEO_TYPE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView finds the views that initListenner and initDate use, and
		// initDate must set SCREEN_WIDTH before any page change calls initAnimation.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_disk);

		initView();
		initListenner();
		initDate();
	}

	private void initView() {
		mRl_top = (RelativeLayout) findViewById(R.id.rl_top);
		mLl_back = (LinearLayout) findViewById(R.id.ll_back);
		mTv_line = (TextView) findViewById(R.id.tv_line);
		mLl_banner = (LinearLayout) findViewById(R.id.ll_banner);
		mTv_shipin = (TextView) findViewById(R.id.tv_shipin);
		mTv_tuwen = (TextView) findViewById(R.id.tv_tuwen);
		mTv_zhuanshuziliao = (TextView) findViewById(R.id.tv_zhuanshuziliao);
		mTv_myshow = (TextView) findViewById(R.id.tv_myshow);
		mVp_message = (ViewPager) findViewById(R.id.vp_message);
		mIv_delete = (LinearLayout) findViewById(R.id.layout_delete);
		mIv_add = (LinearLayout) findViewById(R.id.layout_add);
		mIv_edit = (LinearLayout) findViewById(R.id.layout_edit);
		mIv_push = (LinearLayout) findViewById(R.id.layout_push);
		mLl_top_right_button = (LinearLayout) findViewById(R.id.ll_top_right_button);
		mTv_top_right_button = (TextView) findViewById(R.id.tv_top_right_button);
		// With three pages, a limit of 2 keeps every page's fragment loaded whichever page is
		// shown.
		mVp_message.setOffscreenPageLimit(2);
	}

	private void initListenner() {
		mLl_back.setOnClickListener(this);
		mTv_shipin.setOnClickListener(this);
		mTv_tuwen.setOnClickListener(this);
		mTv_zhuanshuziliao.setOnClickListener(this);
		mIv_delete.setOnClickListener(this);
		mIv_add.setOnClickListener(this);
		mIv_edit.setOnClickListener(this);
		mIv_push.setOnClickListener(this);
		mLl_top_right_button.setOnClickListener(this);

		mVp_message.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each position sets the indicator and type together, so type always names the
				// page last reported as selected.
				if (position == 0) {
					mVp_message.setCurrentItem(position);
					initAnimation(0);
					type = VIDEO_TYPE;
				} else if (position == 1) {
					mVp_message.setCurrentItem(position);
					initAnimation(1);
					type = IMAGETEXT_TYPE;
				} else if (position == 2) {
					mVp_message.setCurrentItem(position);
					initAnimation(2);
					type = EXCLUSIVEDATA_TYPE;
				}
				// Switching pages ends management mode on every page and clears the top-right
				// button. This way no action label is left over from the previous page.
				mNetworkDiskVideoFragment.SetIsGuanli(false, TYPE_DELETE);
				mNetworkDiskImagetextFragment.SetIsGuanli(false, TYPE_DELETE);
				mNetworkDiskExclusivedataFragment.SetIsGuanli(false, TYPE_DELETE);
				mLl_top_right_button.setVisibility(View.GONE);
				mTv_top_right_button.setText("");

				/**
				 * 动态改变viewpager的高度 原理是拿到viewpager中子view
				 * 就是当前显示的fragment并指定它的高度
				 */
				View view = mVp_message.getChildAt(position);
				// The measured height of that pager child becomes the pager's fixed layout height.
				int height = view.getMeasuredHeight();
				// The cast needs the pager's parent to be a RelativeLayout, because the layout
				// params come from the parent; any other parent throws ClassCastException here.
				android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) mVp_message
						.getLayoutParams();
				layoutParams.height = height;
				mVp_message.setLayoutParams(layoutParams);
				mVp_message.invalidate();
				mVp_message.refreshDrawableState();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initDate() {
		initBottom();
		initFragmentDate();
	}

	/** 设置fragment中的内容 */
	private void initFragmentDate() {
		// Fresh instances come first, so each field is non-null even when the fragment manager
		// restored nothing or returned null.
		mNetworkDiskVideoFragment = new NetworkDiskVideoFragment();
		mNetworkDiskImagetextFragment = new NetworkDiskImagetextFragment();
		mNetworkDiskExclusivedataFragment = new NetworkDiskExclusivedataFragment();
		// After recreation the pager keeps the fragments restored by the fragment manager, so the
		// fields must point at those.
		List<Fragment> restored = getSupportFragmentManager().getFragments();
		if (restored != null) {
			for (Fragment f : restored) {
				if (f instanceof NetworkDiskVideoFragment) {
					mNetworkDiskVideoFragment = (NetworkDiskVideoFragment) f;
				} else if (f instanceof NetworkDiskImagetextFragment) {
					mNetworkDiskImagetextFragment = (NetworkDiskImagetextFragment) f;
				} else if (f instanceof NetworkDiskExclusivedataFragment) {
					mNetworkDiskExclusivedataFragment = (NetworkDiskExclusivedataFragment) f;
				}
			}
		}

		// The order of this list fixes the pager positions, so video is 0, image-text is 1 and
		// exclusive data is 2, matching type and initAnimation.
		pagerItemList.add(mNetworkDiskVideoFragment);
		pagerItemList.add(mNetworkDiskImagetextFragment);
		pagerItemList.add(mNetworkDiskExclusivedataFragment);

		mPublicFragmentAdapter = new PublicFragmentAdapter(
				getSupportFragmentManager(), pagerItemList);
		// The adapter serves pagerItemList by index, so pager position n shows the nth fragment
		// added.
		mVp_message.setAdapter(mPublicFragmentAdapter);
	}

	/**
	 * Hides only the text. The container keeps its visibility, and the next time a bottom-bar
	 * button enters management mode it makes the text visible again.
	 */
	public void hideTopRightButtonText() {
		mTv_top_right_button.setVisibility(View.GONE);
	}

	/** 设置底部的控件 */
	private void initBottom() {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the default display's metrics. widthPixels is then the current width in
		// pixels, which depends on orientation.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 横向的像素
		SCREEN_WIDTH = dm.widthPixels;

		// 指示条宽度为屏幕的1/3
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				SCREEN_WIDTH / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The indicator is a third of the screen wide. For example, a 1080 px screen gives a
		// 360 px indicator.
		mTv_myshow.setLayoutParams(layoutParams);
	}

	/**
	 * Each call slides the indicator from its last offset to the new one. For example, going from
	 * page 0 to page 2 on a 1080 px screen gives preX 0 and currentX 720. A num outside 0 to 2
	 * changes neither the colours nor the offsets, and the last movement from preX to currentX
	 * plays again.
	 */
	private void initAnimation(int num) {
		// Moves the indicator to page num and recolours the labels. message_tv_1 marks the
		// selected label and message_tv_2 the others.
		if (num == 0) {
			preX = currentX;
			currentX = 0;
			mTv_shipin.setTextColor(mTv_shipin.getResources().getColor(
					R.color.message_tv_1));
			mTv_tuwen.setTextColor(mTv_tuwen.getResources().getColor(
					R.color.message_tv_2));
			mTv_zhuanshuziliao.setTextColor(mTv_zhuanshuziliao.getResources()
					.getColor(R.color.message_tv_2));
		} else if (num == 1) {
			preX = currentX;
			// Integer division. A 1080 px screen gives 360, and a 1081 px screen also gives 360.
			currentX = SCREEN_WIDTH / 3 * 1;
			mTv_shipin.setTextColor(mTv_shipin.getResources().getColor(
					R.color.message_tv_2));
			mTv_tuwen.setTextColor(mTv_tuwen.getResources().getColor(
					R.color.message_tv_1));
			mTv_zhuanshuziliao.setTextColor(mTv_zhuanshuziliao.getResources()
					.getColor(R.color.message_tv_2));

		} else if (num == 2) {
			preX = currentX;
			currentX = SCREEN_WIDTH / 3 * 2;
			mTv_shipin.setTextColor(mTv_shipin.getResources().getColor(
					R.color.message_tv_2));
			mTv_tuwen.setTextColor(mTv_tuwen.getResources().getColor(
					R.color.message_tv_2));
			mTv_zhuanshuziliao.setTextColor(mTv_zhuanshuziliao.getResources()
					.getColor(R.color.message_tv_1));
		}

		// The x values are pixel offsets from the view's laid-out position. setFillAfter keeps the
		// bar at currentX after the 500 ms slide, because the animation does not move the view's
		// real layout.
		TranslateAnimation translateAnimation = new TranslateAnimation(preX,
				currentX, 0.0f, 0.0f);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(500);
		mTv_myshow.startAnimation(translateAnimation);

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:// 返回
			finish();
			break;
		case R.id.ll_top_right_button:// 右上角按钮

			// The label set by the bottom bar picks the action. The three strings are distinct, so
			// at most one of these checks matches, and the empty label left after leaving
			// management mode matches none.
			if ("删除".equals(mTv_top_right_button.getText())) {
				// 执行删除操作
				if (type == VIDEO_TYPE) {
					mNetworkDiskVideoFragment.deleteItem();
				} else if (type == IMAGETEXT_TYPE) {
					mNetworkDiskImagetextFragment.deleteItem();
				} else if (type == EXCLUSIVEDATA_TYPE) {
					mNetworkDiskExclusivedataFragment.deleteItem();
				}
			}

			if ("修改".equals(mTv_top_right_button.getText())) {
				if (type == VIDEO_TYPE) {
					mNetworkDiskVideoFragment.updateData();
				} else if (type == IMAGETEXT_TYPE) {
					mNetworkDiskImagetextFragment.updateData();
				} else if (type == EXCLUSIVEDATA_TYPE) {
					mNetworkDiskExclusivedataFragment.updateData();
				}
			}

			if ("发布".equals(mTv_top_right_button.getText())) {
				if (type == VIDEO_TYPE) {
					mNetworkDiskVideoFragment.release();
				} else if (type == IMAGETEXT_TYPE) {
					mNetworkDiskImagetextFragment.release();
				} else if (type == EXCLUSIVEDATA_TYPE) {
					mNetworkDiskExclusivedataFragment.release();
				}
			}

			break;
		// Tab taps only move the pager. The listener's onPageSelected then updates the indicator
		// and type and clears management mode.
		case R.id.tv_shipin:// 视频按钮
			mVp_message.setCurrentItem(0);
			break;
		case R.id.tv_tuwen:// 图文按钮
			mVp_message.setCurrentItem(1);
			break;
		case R.id.tv_zhuanshuziliao:// 专属资料
			mVp_message.setCurrentItem(2);
			break;
		case R.id.layout_delete:// 删除
			// Acts as a toggle on the current fragment's own mIsGuanli. The first tap turns
			// management mode on with TYPE_DELETE and shows the delete label. The next tap turns
			// it off and clears the label.
			boolean mIsGuanli = false;
			if (type == VIDEO_TYPE) {
				mIsGuanli = mNetworkDiskVideoFragment.mIsGuanli;
			} else if (type == IMAGETEXT_TYPE) {
				mIsGuanli = mNetworkDiskImagetextFragment.mIsGuanli;
			} else if (type == EXCLUSIVEDATA_TYPE) {
				mIsGuanli = mNetworkDiskExclusivedataFragment.mIsGuanli;
			}
			// Only mIsGuanli is checked, not how the mode was entered. So if edit or push started
			// management mode, this button ends it instead of switching to delete.
			if (mIsGuanli) {
				// 管理状态
				if (type == VIDEO_TYPE) {
					mNetworkDiskVideoFragment.SetIsGuanli(false, TYPE_DELETE);
				} else if (type == IMAGETEXT_TYPE) {
					mNetworkDiskImagetextFragment.SetIsGuanli(false,
							TYPE_DELETE);
				} else if (type == EXCLUSIVEDATA_TYPE) {
					mNetworkDiskExclusivedataFragment.SetIsGuanli(false,
							TYPE_DELETE);
				}

				mLl_top_right_button.setVisibility(View.GONE);
				mTv_top_right_button.setText("");

			} else {
				// 非管理状态
				if (type == VIDEO_TYPE) {
					mNetworkDiskVideoFragment.SetIsGuanli(true, TYPE_DELETE);
				} else if (type == IMAGETEXT_TYPE) {
					mNetworkDiskImagetextFragment
							.SetIsGuanli(true, TYPE_DELETE);
				} else if (type == EXCLUSIVEDATA_TYPE) {
					mNetworkDiskExclusivedataFragment.SetIsGuanli(true,
							TYPE_DELETE);
				}

				mLl_top_right_button.setVisibility(View.VISIBLE);
				mTv_top_right_button.setVisibility(View.VISIBLE);
				mTv_top_right_button.setText("删除");
			}

			break;
		case R.id.layout_add:// 添加

			// Add opens a separate activity for the current page's type and leaves management mode
			// and the top-right button unchanged.
			if (type == VIDEO_TYPE) {
				Intent toAddVideo = new Intent(MyNetworkDiskActivity.this,
						NetworkDiskAddVideoActivity.class);
				startActivity(toAddVideo);
			} else if (type == IMAGETEXT_TYPE) {
				Intent toAddImageText = new Intent(MyNetworkDiskActivity.this,
						AddImageTextActivity.class);
				startActivity(toAddImageText);
			} else if (type == EXCLUSIVEDATA_TYPE) {
				Intent toAddExcidData = new Intent(MyNetworkDiskActivity.this,
						AddExclusiveActivity.class);
				startActivity(toAddExcidData);
			}

			break;
		case R.id.layout_edit:// 修改
			// Same toggle as delete, but it passes TYPE_EDIT and sets the label that the top-right
			// handler maps to updateData.
			boolean mIsGuanli1 = false;
			if (type == VIDEO_TYPE) {
				mIsGuanli1 = mNetworkDiskVideoFragment.mIsGuanli;
			} else if (type == IMAGETEXT_TYPE) {
				mIsGuanli1 = mNetworkDiskImagetextFragment.mIsGuanli;
			} else if (type == EXCLUSIVEDATA_TYPE) {
				mIsGuanli1 = mNetworkDiskExclusivedataFragment.mIsGuanli;
			}
			if (mIsGuanli1) {
				// 管理状态
				if (type == VIDEO_TYPE) {
					mNetworkDiskVideoFragment.SetIsGuanli(false, TYPE_EDIT);
				} else if (type == IMAGETEXT_TYPE) {
					mNetworkDiskImagetextFragment.SetIsGuanli(false, TYPE_EDIT);
				} else if (type == EXCLUSIVEDATA_TYPE) {
					mNetworkDiskExclusivedataFragment.SetIsGuanli(false,
							TYPE_EDIT);
				}

				mLl_top_right_button.setVisibility(View.GONE);
				mTv_top_right_button.setText("");

			} else {
				// 非管理状态
				if (type == VIDEO_TYPE) {
					mNetworkDiskVideoFragment.SetIsGuanli(true, TYPE_EDIT);
				} else if (type == IMAGETEXT_TYPE) {
					mNetworkDiskImagetextFragment.SetIsGuanli(true, TYPE_EDIT);
				} else if (type == EXCLUSIVEDATA_TYPE) {
					mNetworkDiskExclusivedataFragment
							.SetIsGuanli(true, TYPE_EDIT);
				}

				mLl_top_right_button.setVisibility(View.VISIBLE);
				mTv_top_right_button.setVisibility(View.VISIBLE);
				mTv_top_right_button.setText("修改");
			}
			break;
		case R.id.layout_push:// 推送

			// Same toggle again with TYPE_PUSH. The label it sets is the one the top-right handler
			// maps to release.
			boolean mIsGuanli2 = false;
			if (type == VIDEO_TYPE) {
				mIsGuanli2 = mNetworkDiskVideoFragment.mIsGuanli;
			} else if (type == IMAGETEXT_TYPE) {
				mIsGuanli2 = mNetworkDiskImagetextFragment.mIsGuanli;
			} else if (type == EXCLUSIVEDATA_TYPE) {
				mIsGuanli2 = mNetworkDiskExclusivedataFragment.mIsGuanli;
			}
			if (mIsGuanli2) {
				// 管理状态
				if (type == VIDEO_TYPE) {
					mNetworkDiskVideoFragment.SetIsGuanli(false, TYPE_PUSH);
				} else if (type == IMAGETEXT_TYPE) {
					mNetworkDiskImagetextFragment.SetIsGuanli(false, TYPE_PUSH);
				} else if (type == EXCLUSIVEDATA_TYPE) {
					mNetworkDiskExclusivedataFragment
							.SetIsGuanli(false, TYPE_PUSH);
				}

				mLl_top_right_button.setVisibility(View.GONE);
				mTv_top_right_button.setText("");

			} else {
				// 非管理状态
				if (type == VIDEO_TYPE) {
					mNetworkDiskVideoFragment.SetIsGuanli(true, TYPE_PUSH);
				} else if (type == IMAGETEXT_TYPE) {
					mNetworkDiskImagetextFragment.SetIsGuanli(true, TYPE_PUSH);
				} else if (type == EXCLUSIVEDATA_TYPE) {
					mNetworkDiskExclusivedataFragment
							.SetIsGuanli(true, TYPE_PUSH);
				}

				mLl_top_right_button.setVisibility(View.VISIBLE);
				mTv_top_right_button.setVisibility(View.VISIBLE);
				mTv_top_right_button.setText("发布");
			}
			break;
		}

	}

}
