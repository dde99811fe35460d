/*
 * Pages between a message fragment and an activity fragment in a ViewPager, and the two title
 * labels' colours follow the selected page. The manage toggle shows the bottom bar and puts only
 * the page shown into check mode. Select-all and delete are routed to whichever page is current.
 * Changing pages always turns manage mode off, so the bottom bar never acts on a page that is not
 * in manage mode.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;
import com.quaviza.android.doubang.fragment.ActivityFragment;
import com.quaviza.android.doubang.fragment.MessageFragment;

import java.util.ArrayList;

/**
 * The user's messages and activity notices, one tab each. Manage mode lets the rows of the tab
 * shown be checked, all checked and deleted; changing tabs leaves it.
 */
public class MessageActivity extends ModaBaseActivity implements View.OnClickListener {

    /**
     * Page indexes; these must match the order in which pages are added to the adapter.
     */
    private static final int TAB_MESSAGE = 0;
    private static final int TAB_ACTIVITY = 1;

    private TextView mTv_message;
    private TextView mTv_activity;
    private ViewPager mVp_message;
    private TextView mTv_guanli;
    private LinearLayout mLl_bottom;
    private MessageFragment mMessageFragment;
    private ActivityFragment mActivityFragment;
    /**
     * Whether manage mode is on; setGuanli is the only place that changes it.
     */
    private boolean mIsGuanli = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mTv_message = (TextView) findViewById(R.id.tv_message);
        mTv_activity = (TextView) findViewById(R.id.tv_activity);
        mVp_message = (ViewPager) findViewById(R.id.vp_message);
        mTv_guanli = (TextView) findViewById(R.id.tv_guanli);
        mLl_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_guanli).setOnClickListener(this);
        findViewById(R.id.tv_all).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        mTv_message.setOnClickListener(this);
        mTv_activity.setOnClickListener(this);

        // These fresh instances are kept only when the fragment manager holds none of that class,
        // which is the case on first creation.
        mMessageFragment = new MessageFragment();
        mActivityFragment = new ActivityFragment();
        // After recreation the pager keeps the fragments restored by the fragment manager, so the
        // fields must point at those.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                mMessageFragment = (MessageFragment) f;
            } else if (f instanceof ActivityFragment) {
                mActivityFragment = (ActivityFragment) f;
            }
        }
        // Order is message page first, then activity page, matching TAB_MESSAGE 0 and TAB_ACTIVITY
        // 1.
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(mMessageFragment);
        pages.add(mActivityFragment);
        mVp_message.setAdapter(new PublicFragmentAdapter(getSupportFragmentManager(), pages));
        mVp_message.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: selecting page 1 gives the activity label message_tv_1 and the message
                // label message_tv_2.
                mTv_message.setTextColor(getResources().getColor(position == TAB_MESSAGE ? R.color.message_tv_1 : R.color.message_tv_2));
                mTv_activity.setTextColor(getResources().getColor(position == TAB_ACTIVITY ? R.color.message_tv_1 : R.color.message_tv_2));
                // Manage mode is not carried over to the new page; checks made on the old page are
                // dropped along with it.
                if (mIsGuanli) {
                    setGuanli(false);
                }
            }
        });
    }

    /** Enters or leaves manage mode on the tab shown; the other tab is left out of it. */
    private void setGuanli(boolean isGuanli) {
        mIsGuanli = isGuanli;
        mTv_guanli.setText(isGuanli ? "取消" : "管理");
        mLl_bottom.setVisibility(isGuanli ? View.VISIBLE : View.GONE);
        // Example: entering on the activity page passes false to the message fragment and true to
        // the activity fragment; leaving passes false to both.
        mMessageFragment.SetIsGuanli(isGuanli && mVp_message.getCurrentItem() == TAB_MESSAGE);
        mActivityFragment.SetIsGuanli(isGuanli && mVp_message.getCurrentItem() == TAB_ACTIVITY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_message:
                // Only moves the pager; colours and the manage reset follow from the page-change
                // listener.
                mVp_message.setCurrentItem(TAB_MESSAGE);
                break;
            case R.id.tv_activity:
                mVp_message.setCurrentItem(TAB_ACTIVITY);
                break;
            case R.id.ll_guanli:
                // Toggles the mode; the label switches between 管理 and 取消.
                setGuanli(!mIsGuanli);
                break;
            case R.id.tv_all:
                if (mVp_message.getCurrentItem() == TAB_MESSAGE) {
                    // Select-all goes only to the fragment of the page shown.
                    mMessageFragment.SetQuanxuan(true);
                } else {
                    mActivityFragment.SetQuanxuan(true);
                }
                break;
            case R.id.tv_delete:
                if (mVp_message.getCurrentItem() == TAB_MESSAGE) {
                    // Delete likewise acts only on the page shown.
                    mMessageFragment.deleteItem();
                } else {
                    mActivityFragment.deleteItem();
                }
                break;
        }
    }
}
