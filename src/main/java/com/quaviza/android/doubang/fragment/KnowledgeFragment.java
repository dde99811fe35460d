/*
 * Inflates a screen with a back button, a TabLayout and a ViewPager, fills the pager with two
 * child fragments (the public knowledge base, then the user's own) through PublicFragmentAdapter,
 * and links tabs and pager both ways. Swiping moves the tab indicator, and tapping a tab moves the
 * page. initView must run before initDate, because initDate uses the views it looks up. Tab order
 * must match the order of pagerItemList, since a tab's position is used directly as the pager
 * index.
 */
package com.quaviza.android.doubang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;

import java.util.ArrayList;

public class KnowledgeFragment extends Fragment {
    private View curView = null;
    public ViewPager mVp_message;
    /**
     * Pages in tab order, so index 0 is the first tab; the list is kept on the fragment instance
     * and outlives the inflated view.
     */
    private ArrayList<Fragment> pagerItemList = new ArrayList<>();
    private PublicFragmentAdapter mPublicFragmentAdapter;
    private MyKnowledgeFragment myKnowledgeFragment;
    private PublicKnowledgeFragment mPublicKnowledgeFragment;
    private LinearLayout ll_back;
    public TabLayout tabLayout;
    private LinearLayout mLl_guanli;
    private LinearLayout ll_break;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        curView = inflater.inflate(R.layout.fragment_knowledge_title, container, false);
        // Views are looked up first, then tabs and pages are built from them; initListenner
        // currently registers nothing.
        initView();
        initDate();
        initListenner();

        return curView;
    }

    private void initView() {
        ll_back = (LinearLayout) curView.findViewById(R.id.ll_back);
        mLl_guanli = (LinearLayout) curView.findViewById(R.id.ll_guanli);
        tabLayout = (TabLayout) curView.findViewById(R.id.id_stickynavlayout_indicator);

        mVp_message = (ViewPager) curView.findViewById(R.id.vp_message);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


    }

    private void initListenner() {

    }


    private void initDate() {
        initFragmentDate();

        tabLayout.addTab(tabLayout.newTab().setText("公共知识库"));
        tabLayout.addTab(tabLayout.newTab().setText("我的知识库"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The first colour is for unselected tabs and the second is for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.message_tv_2), getResources().getColor(R.color.message_tv_1));//未选中，选中
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.message_tv_1));
        // 这句一定要加上，否则无法通过滑动而切换Tab标签
        mVp_message.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A limit of 3 is more than the two pages, so neither page is torn down when the user
        // switches tabs.
        mVp_message.setOffscreenPageLimit(3);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions 0 and 1 map straight onto pager items 0 and 1.
                mVp_message.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    private void initFragmentDate() {
        mPublicKnowledgeFragment = new PublicKnowledgeFragment();
        myKnowledgeFragment = new MyKnowledgeFragment();


        // Clearing first keeps the list at exactly two entries if the view is created again on the
        // same fragment instance.
        pagerItemList.clear();
        pagerItemList.add(mPublicKnowledgeFragment);
        pagerItemList.add(myKnowledgeFragment);

        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than hosted by the activity.
        mPublicFragmentAdapter = new PublicFragmentAdapter(getChildFragmentManager(), pagerItemList);
        mVp_message.setAdapter(mPublicFragmentAdapter);
    }


}
