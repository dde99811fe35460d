/*
 * Hosts two HeCollectQuestionFragment pages in a ViewPager under a two-tab TabLayout, for the user
 * id passed in the "userid1" extra. The fragments are created with the flags "1" and "0" and added
 * in the same order as the tabs. Two listeners keep the pager and tabs in step: swiping updates
 * the selected tab, and choosing a tab moves the pager.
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
import com.quaviza.android.doubang.fragment.HeCollectQuestionFragment;

import java.util.ArrayList;

public class HeQuestionActivity extends ModaBaseActivity {
    private LinearLayout ll_back;
    private TabLayout tabLayout;
    private PublicFragmentAdapter mPublicFragmentAdapter;
    private ViewPager ip_message;
    private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
    private HeCollectQuestionFragment startedFragment;
    private HeCollectQuestionFragment joinedFragment;
    /**
     * Public, and set from the intent before the fragments are created; a missing extra leaves it
     * null.
     */
    public String userid;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_question);
        userid = getIntent().getStringExtra("userid1");
        initView();
        initListenner();
        initFragmentDate();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tabLayout = (TabLayout) findViewById(R.id.id_stickynavlayout_indicator);
        ip_message = (ViewPager) findViewById(R.id.vp_message);
        // Replaced later in initFragmentDate, which sets the limit to 3.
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
        // List position is tab position: index 0 gets flag "1" and index 1 gets flag "0", matching
        // the order of the tab labels added below.
        startedFragment = HeCollectQuestionFragment.newInstance("1");
        joinedFragment = HeCollectQuestionFragment.newInstance("0");
        pagerItemList.add(startedFragment);
        pagerItemList.add(joinedFragment);
        mPublicFragmentAdapter = new PublicFragmentAdapter(getSupportFragmentManager(), pagerItemList);
        ip_message.setAdapter(mPublicFragmentAdapter);
        tabLayout.addTab(tabLayout.newTab().setText("他发起的"));
        tabLayout.addTab(tabLayout.newTab().setText("他参与的"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(this.getResources().getColor(R.color.message_tv_2), this.getResources().getColor(R.color.message_tv_1));
        tabLayout.setSelectedTabIndicatorColor(this.getResources().getColor(R.color.message_tv_1));
        // Moves the tab indicator as pages are swiped; taps on tabs go the other way through the
        // listener below.
        ip_message.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With only two pages, any limit of 1 or more keeps both fragments alive.
        ip_message.setOffscreenPageLimit(3);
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
