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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviza.android.doubang.Login_Activity;
import com.quaviza.android.doubang.MessageActivity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.MyHomePageActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.SearchActivity;
import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.event.RedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Home screen that holds four paged sections under a tab strip, plus search, shop, message and
 * user entry points in its header.
 */
public class HomeFragment extends Fragment {
    private View curView = null;
    private ImageView iv_user;
    private ViewPager mVp_serve;
    private PublicFragmentAdapter mPublicFragmentAdapter;
    private ArrayList<Fragment> pagerItemList = new ArrayList<>();
    private ImageView iv_search;

    /* 全国行情界面 */
    private QuotationFragment quotationFragment;
    /* 新闻资讯界面 */
    private TechnologyFragment technologyFragment;
    /* 政策解读界面 */
    private PolicyFragment policyFragment;
    /* 科研成果界面 */
    private ScientificFragment scientificFragment;
    private TabLayout tabLayout;
    /* 添加店铺 */
    private ImageView iv_add_shop;
    private RelativeLayout rl_message;
    private TextView mTv_red;
    private SharedPreferencesProvider mSharedPreferencesProvider;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Registration lets onEventMainThread receive RedEvent posts on the main thread, including
        // the one this fragment posts when the message area is tapped.
        EventBus.getDefault().register(this);

        mSharedPreferencesProvider = new SharedPreferencesProvider(getActivity());

        curView = inflater.inflate(R.layout.activity_home_fragment, container, false);
        initView();
        initListenner();
        initDate();
        return curView;
    }
    private void initView() {
        rl_message = (RelativeLayout) curView.findViewById(R.id.rl_message);
        mTv_red = (TextView) curView.findViewById(R.id.tv_red);
        tabLayout = (TabLayout) curView.findViewById(R.id.id_stickynavlayout_indicator);//横向滚动标签
        iv_user = (ImageView) curView.findViewById(R.id.iv_user);
        mVp_serve = (ViewPager) curView.findViewById(R.id.vp_serve);
        iv_search = (ImageView) curView.findViewById(R.id.iv_search);
        iv_add_shop = (ImageView) curView.findViewById(R.id.iv_add_shop);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(searchIntent);
            }
        });
        iv_add_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://h5.eshop.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });
        mVp_serve.setOffscreenPageLimit(4);

        rl_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the event is posted, so every receiver, this fragment
                // included, reads false and hides the badge.
                mSharedPreferencesProvider.setHaveMessageSP(false);
                EventBus.getDefault().post(new RedEvent("new"));

                Intent messageIntent = new Intent(getActivity(),MessageActivity.class);
                startActivity(messageIntent);
            }
        });
    }

    private void initListenner() {
        iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users go to their home page. Everyone else is sent to login instead.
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

    /**
     * The event's content is not read. The badge follows only the stored have-message flag, so any
     * RedEvent simply triggers a re-check.
     */
    public void onEventMainThread(RedEvent event) {
        if (mSharedPreferencesProvider.haveMessageSP()) {
            mTv_red.setVisibility(View.VISIBLE);
        } else {
            mTv_red.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // The flag is re-read on every resume so that changes made while another screen was in
        // front show up here.
        if (mSharedPreferencesProvider.haveMessageSP()) {
            mTv_red.setVisibility(View.VISIBLE);
        } else {
            mTv_red.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initFragmentDate() {
        quotationFragment = new QuotationFragment();
        technologyFragment = new TechnologyFragment();
        policyFragment = new PolicyFragment();
        scientificFragment = new ScientificFragment();
        // List order must match the tab order added below. Tab position is used directly as the
        // page index, and page changes select the tab at the same index.
        pagerItemList.clear();
        pagerItemList.add(quotationFragment);
        pagerItemList.add(technologyFragment);
        pagerItemList.add(policyFragment);
        pagerItemList.add(scientificFragment);
        mPublicFragmentAdapter = new PublicFragmentAdapter(getChildFragmentManager(), pagerItemList);
        mVp_serve.setAdapter(mPublicFragmentAdapter);


        tabLayout.addTab(tabLayout.newTab().setText("全国行情"));
        tabLayout.addTab(tabLayout.newTab().setText("新闻资讯"));
        tabLayout.addTab(tabLayout.newTab().setText("政策解读"));
        tabLayout.addTab(tabLayout.newTab().setText("科研成果"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The first color is for unselected tabs and the second for the selected tab, which also
        // matches the indicator.
        tabLayout.setTabTextColors(getResources().getColor(R.color.message_tv_2),
                getResources().getColor(R.color.message_tv_1));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.message_tv_1));
        // Swiping pages selects the matching tab, and selecting a tab moves the pager below.
        // Together they keep both in step.
        mVp_serve.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With four pages, a limit of 3 keeps every other page alive beside the current one. This
        // call replaces the value of 4 set in initView.
        mVp_serve.setOffscreenPageLimit(3);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
