/*
 * Shows two question lists in a ViewPager kept in step with a TabLayout.
 * MyCollectQuestionFragment, built with "1", is page and tab 0, and HeadLineFragment, built with
 * "0", is page and tab 1. Swiping the pager updates the selected tab through
 * TabLayoutOnPageChangeListener, and tapping a tab moves the pager through onTabSelected.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;
import com.quaviza.android.doubang.fragment.HeadLineFragment;
import com.quaviza.android.doubang.fragment.MyCollectQuestionFragment;

import java.util.ArrayList;

public class MyQuestionActivity extends ModaBaseActivity {
	private TabLayout tabLayout;
	private LinearLayout ll_back;
	/**我发起的**/
	private MyCollectQuestionFragment startedFragment;
	/**我参与的**/
	private HeadLineFragment joinedFragment;

	private ViewPager ip_message;
	private PublicFragmentAdapter mPublicFragmentAdapter;
	private ArrayList<Fragment>pagerItemList=new ArrayList<Fragment>();

	@Override
	@Nullable
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_question);

		initView();
		initListenner();
		initFragmentDate();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tabLayout = (TabLayout) findViewById(R.id.id_stickynavlayout_indicator);
		ip_message = (ViewPager)findViewById(R.id.vp_message);
		// initFragmentDate later sets this limit to 3, and that later value is the one that stays.
		// With two pages, both stay loaded either way.
		ip_message.setOffscreenPageLimit(2);
	}

	private void initListenner() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initFragmentDate() {
		//我发起的
		startedFragment = MyCollectQuestionFragment.newInstance("1");
		//我参与的
		joinedFragment = HeadLineFragment.newInstance("0");
		// The order of this list sets the pager positions, which have to match the order in which
		// the tabs are added below.
		pagerItemList.add(startedFragment);
		pagerItemList.add(joinedFragment);

		mPublicFragmentAdapter = new PublicFragmentAdapter(
				getSupportFragmentManager(), pagerItemList);

		ip_message.setAdapter(mPublicFragmentAdapter);

		// Tabs are added in the same order as the pages, so a tab's index equals its page
		// position; both sync listeners depend on this.
		tabLayout.addTab(tabLayout.newTab().setText("我发起的"));
		tabLayout.addTab(tabLayout.newTab().setText("我参与的"));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// message_tv_2 is the normal tab text colour and message_tv_1 the selected one, the same
		// pairing MyNetworkDiskActivity uses for its labels.
		tabLayout.setTabTextColors(this.getResources().getColor(R.color.message_tv_2), this.getResources().getColor(R.color.message_tv_1));
		tabLayout.setSelectedTabIndicatorColor(this.getResources().getColor(R.color.message_tv_1));
		ip_message.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		ip_message.setOffscreenPageLimit(3);

		// Tapping a tab moves the pager. The pager then reports the page through
		// TabLayoutOnPageChangeListener, which selects that same tab.
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				ip_message.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}


}
