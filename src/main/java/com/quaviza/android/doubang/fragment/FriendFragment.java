/*
 * Hosts three child pages in a ViewPager: a conversation list, a friend list and a circle page.
 * Below the three tab labels sits an indicator view one third of the screen wide. onCreateView
 * binds views, builds the pages and sets the indicator width, then attaches listeners, in that
 * order. Tapping a label sets the pager's page, and each selection of pages 0–2 recolours the
 * labels and slides the indicator to that tab with initAnimation. Any selection also resizes the
 * pager to the measured height of a child. The other buttons open the add-friend, search and
 * home-page screens.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviza.android.doubang.AddFriendActivity;
import com.quaviza.android.doubang.MyHomePageActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.SearchActivity;
import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;

import java.util.ArrayList;

/**
 * 聊天　fragment
 */
public class FriendFragment extends Fragment implements View.OnClickListener
{
    private View curView = null;
    private LinearLayout mLl_guanli;
    private TextView mTv_message, mTv_myfriend, mTv_quanzi, mTv_myshow;
    private ImageView mIv_add_friend, mIv_search;
    public ViewPager mVp_friend;
    private PublicFragmentAdapter mPublicFragmentAdapter;
    private MyFriendFragment myFriendFragment;
    private CircleFragment circleFragment;
    private ConversationListFragment mConversationListFragment;
    /**
     * preX and currentX are the indicator's start and end x offsets in pixels for the slide.
     * currentX persists between selections, so each animation starts where the last one ended.
     */
    private float preX;
    private int currentX;
    // 屏幕宽度
    private int SCREEN_WIDTH;
    private ArrayList<Fragment> pagerItemList = new ArrayList<>();
    private LinearLayout iv_user;

    private LinearLayout mLl_user;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        curView = inflater.inflate(R.layout.activity_dbhy, container, false);
        initView();
        initDate();
        initListenner();
        return curView;
    }

    /**
     * 初始化布局
     */
    private void initView()
    {
        mLl_guanli = (LinearLayout) curView.findViewById(R.id.ll_guanli);
        mTv_myfriend = (TextView) curView.findViewById(R.id.tv_myfriend);
        mTv_quanzi = (TextView) curView.findViewById(R.id.tv_quanzi);
        mTv_myshow = (TextView) curView.findViewById(R.id.tv_myshow);
        mVp_friend = (ViewPager) curView.findViewById(R.id.vp_friend);
        mTv_message = (TextView) curView.findViewById(R.id.tv_message);
        // A limit of 3 keeps all three pages alive while switching between them.
        mVp_friend.setOffscreenPageLimit(3);

        // The first label starts highlighted, matching the pager's initial page 0.
        mTv_message.setTextColor(mTv_message.getResources().getColor(R.color.message_tv_1));
        mIv_add_friend = (ImageView) curView.findViewById(R.id.iv_add_friend);
        mIv_search = (ImageView) curView.findViewById(R.id.iv_search);
        mLl_user = (LinearLayout) curView.findViewById(R.id.ll_user);
    }

    /**
     * 添加点击事件
     */
    private void initListenner()
    {
        mTv_message.setOnClickListener(this);
        mTv_myfriend.setOnClickListener(this);
        mTv_quanzi.setOnClickListener(this);
        mIv_add_friend.setOnClickListener(this);
        mIv_search.setOnClickListener(this);
        mLl_user.setOnClickListener(this);
        mVp_friend.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Each of positions 0 to 2 highlights its tab and moves the indicator; any other
                // position skips that step.
                if (position == 0)
                {
                    mVp_friend.setCurrentItem(position);
                    initAnimation(0);
                }
                else if (position == 1)
                {
                    mVp_friend.setCurrentItem(position);
                    initAnimation(1);
                }
                else if (position == 2)
                {
                    mVp_friend.setCurrentItem(position);
                    initAnimation(2);
                }
                // Sets the pager height to the measured height of its child at the selected index,
                // then requests a redraw. The layout params are cast to LinearLayout.LayoutParams,
                // so the pager must sit in a LinearLayout.
                View v = mVp_friend.getChildAt(position);
                int height = v.getMeasuredHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVp_friend
                        .getLayoutParams();
                params.height = height;
                mVp_friend.setLayoutParams(params);
                mVp_friend.invalidate();
                mVp_friend.refreshDrawableState();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initDate()
    {
        initBottom();
        initFragmentDate();
    }

    private void initFragmentDate()
    {
        myFriendFragment = new MyFriendFragment();
        circleFragment = new CircleFragment();
        mConversationListFragment = new ConversationListFragment();

        // Clearing first means repeated calls do not add the pages twice. List order fixes the
        // page index that the tab clicks and initAnimation use: 0 conversations, 1 friends, 2
        // circle.
        pagerItemList.clear();
        pagerItemList.add(mConversationListFragment);
        pagerItemList.add(myFriendFragment);
        pagerItemList.add(circleFragment);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        mPublicFragmentAdapter = new PublicFragmentAdapter(getChildFragmentManager(), pagerItemList);
        mVp_friend.setAdapter(mPublicFragmentAdapter);

    }

    /**
     * 初始化底部线条
     */
    private void initBottom()
    {
        // The indicator width is a third of the screen width in pixels; for example, 1080 px gives
        // 360 px per tab.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SCREEN_WIDTH / 3, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        mTv_myshow.setLayoutParams(lp);

    }

    /**
     * 初始化动画
     */
    private void initAnimation(int num)
    {
        // Target offsets are multiples of a third of the screen. With SCREEN_WIDTH 1080, tab 0 is
        // at 0, tab 1 at 360 and tab 2 at 720, so moving from tab 0 to tab 2 animates from 0 to
        // 720. The selected label gets message_tv_1 and the others message_tv_2.
        if (num == 0)
        {
            preX = currentX;
            currentX = 0;
                mTv_message.setTextColor(mTv_message.getResources().getColor(R.color
                        .message_tv_1));
                mTv_myfriend.setTextColor(mTv_myfriend.getResources().getColor(R.color
                        .message_tv_2));
                mTv_quanzi.setTextColor(mTv_quanzi.getResources().getColor(R.color
                        .message_tv_2));
        }
        else if (num == 1)
        {
            preX = currentX;
            currentX = (SCREEN_WIDTH / 3);
                mTv_message.setTextColor(mTv_message.getResources().getColor(R.color
                        .message_tv_2));
                mTv_myfriend.setTextColor(mTv_myfriend.getResources().getColor(R.color
                        .message_tv_1));
                mTv_quanzi.setTextColor(mTv_quanzi.getResources().getColor(R.color
                        .message_tv_2));
        }
        else if (num == 2)
        {
            preX = currentX;
            currentX = (SCREEN_WIDTH / 3) * 2;
                mTv_message.setTextColor(mTv_message.getResources().getColor(R.color
                        .message_tv_2));
                mTv_myfriend.setTextColor(mTv_myfriend.getResources().getColor(R.color
                        .message_tv_2));
                mTv_quanzi.setTextColor(mTv_quanzi.getResources().getColor(R.color
                        .message_tv_1));
        }
        // Only x changes, with y held at 0, and the slide lasts 500 ms.
        Animation animation = new TranslateAnimation(preX, currentX, 0, 0);
        animation.setFillAfter(true);//True:图片停在动画结束位置
        animation.setDuration(500);
        mTv_myshow.startAnimation(animation);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_message:
                // Changing the current item fires onPageSelected, which does the recolouring and
                // the indicator slide.
                mVp_friend.setCurrentItem(0);
                break;
            case R.id.tv_myfriend:
                mVp_friend.setCurrentItem(1);

                break;
            case R.id.tv_quanzi:
                mVp_friend.setCurrentItem(2);

                break;
            case R.id.iv_add_friend://添加好友和群聊
                Intent intent1 = new Intent(getActivity(),AddFriendActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_search://搜索
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_user:
                Intent intent2 = new Intent(getActivity(), MyHomePageActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
