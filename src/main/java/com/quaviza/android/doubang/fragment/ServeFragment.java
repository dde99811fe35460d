/*
 * Builds a screen with a top bar and a swipeable pager of four pages whose tabs stay in step with
 * the pages. onCreateView inflates the layout, then initView binds the views and the search and
 * shop buttons, initListenner wires the user button, and initDate fills the pager. Binding must
 * come first because the later steps read the bound fields. Pages and tab labels are added in the
 * same order, so a tab's position is also its page index.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaviza.android.doubang.Login_Activity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.MyHomePageActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.SearchActivity;
import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;

import java.util.ArrayList;

public class ServeFragment extends Fragment {//服务
    private View curView = null;
    private ImageView iv_user, iv_search, iv_add_shop;
    private AgriculturalFragment agriculturalFragment;
    private TechnologyFragment technologyFragment;
    private PolicyFragment policyFragment;
    private ScientificFragment scientificFragment;
    private ViewPager mVp_serve;
    private TabLayout tabLayout;
    private PublicFragmentAdapter mPublicFragmentAdapter;
    /**
     * Holds the four child pages; as a field it outlives any one view, which is why it is cleared
     * before each refill.
     */
    private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        curView = inflater.inflate(R.layout.activity_home_fragment,container,false);
        initView();
        initListenner();
        initDate();
        return curView;
    }

    private void initView() {
        tabLayout = (TabLayout) curView.findViewById(R.id.id_stickynavlayout_indicator);
        iv_user = (ImageView) curView.findViewById(R.id.iv_user);
        mVp_serve = (ViewPager) curView.findViewById(R.id.vp_serve);
        iv_search = (ImageView) curView.findViewById(R.id.iv_search);
        iv_add_shop=(ImageView)curView.findViewById(R.id.iv_add_shop);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);

            }
        });
        iv_add_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shop address with ACTION_VIEW, so whichever app handles web links
                // shows it.
                Uri uri = Uri.parse("http://shop.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // initFragmentDate later sets the limit to 3, and the last call is the one in effect once
        // the view is built.
        mVp_serve.setOffscreenPageLimit(4);
    }

    private void initListenner() {
        iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to their home page; everyone else is sent to the login
                // screen.
                if (QuaviZaApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), MyHomePageActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Login_Activity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initDate() {
        initFragmentDate();
    }

    private void initFragmentDate() {

        agriculturalFragment = new AgriculturalFragment();
        technologyFragment = new TechnologyFragment();
        policyFragment = new PolicyFragment();
        scientificFragment = new ScientificFragment();
        // Without this clear, a second onCreateView on the same fragment instance would append
        // four more pages after the old ones.
        pagerItemList.clear();
        pagerItemList.add(agriculturalFragment);
        pagerItemList.add(technologyFragment);
        pagerItemList.add(policyFragment);
        pagerItemList.add(scientificFragment);
        // Uses the child fragment manager so the pages belong to this fragment rather than to the
        // activity.
        mPublicFragmentAdapter = new PublicFragmentAdapter(getChildFragmentManager(), pagerItemList);
        mVp_serve.setAdapter(mPublicFragmentAdapter);
        // Tab order must match pagerItemList: tab 0 shows agriculturalFragment and tab 3 shows
        // scientificFragment.
        tabLayout.addTab(tabLayout.newTab().setText("农资资讯"));
        tabLayout.addTab(tabLayout.newTab().setText("农技资讯"));
        tabLayout.addTab(tabLayout.newTab().setText("政策解读"));
        tabLayout.addTab(tabLayout.newTab().setText("科研成果"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The first color is for unselected tab text and the second for the selected tab, which
        // also gets the matching indicator line below.
        tabLayout.setTabTextColors(getResources().getColor(R.color.message_tv_2), getResources().getColor(R.color.message_tv_1));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.message_tv_1));
        // Swipes update the selected tab here, and the tab listener below does the reverse, so the
        // two stay in sync in both directions.
        mVp_serve.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        mVp_serve.setOffscreenPageLimit(3);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tapped tab's position is used directly as the page index; for example, tapping
                // the third tab shows policyFragment.
                mVp_serve.setCurrentItem(tab.getPosition());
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
