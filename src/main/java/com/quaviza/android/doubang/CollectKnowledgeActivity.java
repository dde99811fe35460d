/*
 * Shows saved items on three pages (video, image-text and exclusive data) in a ViewPager, with a
 * tab strip whose indicator slides under the chosen label, and a management mode that has
 * select-all and delete buttons. Tab clicks only move the pager. onPageSelected then recolours the
 * labels, animates the indicator, records the page in type and takes every fragment out of
 * management mode. The management, select-all and delete buttons act only on the fragment that
 * matches type. onCreate runs initDate after the views are bound, and initDate reads the screen
 * width that initAnimation later uses for its offsets.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;
import com.quaviza.android.doubang.fragment.CollectExclusiveDataFragment;
import com.quaviza.android.doubang.fragment.CollectImageTextFragment;
import com.quaviza.android.doubang.fragment.CollectVideoFragment;

import java.util.ArrayList;

public class CollectKnowledgeActivity extends ModaBaseActivity implements View.OnClickListener {

    private RelativeLayout mRl_top;
    private LinearLayout mLl_back;
    private TextView mTv_line;
    private LinearLayout mLl_banner;
    private TextView mTv_shipin;
    private TextView mTv_tuwen;
    private TextView mTv_zhuanshuziliao;
    private TextView mTv_myshow;
    private ViewPager mVp_message;
    private CollectVideoFragment mCollectVideoFragment;
    private CollectImageTextFragment mCollectImageTextFragment;
    private CollectExclusiveDataFragment mCollectExclusiveDataFragment;
    private PublicFragmentAdapter mPublicFragmentAdapter;
    private ArrayList<Fragment> pagerItemList = new ArrayList<>();
    /**
     * Screen width in pixels, set once in initBottom. Every indicator offset is a third of this
     * width.
     */
    private int SCREEN_WIDTH;
    /**
     * The indicator's current x offset in pixels. preX holds the offset the last animation started
     * from. Both start at 0, which matches page 0.
     */
    private int currentX;
    private float preX;
    private LinearLayout mLl_guanli;
    private TextView mTv_guanli;
    private LinearLayout mLl_bottom;
    private TextView mTv_delete;
    private TextView mTv_all;
    /**
     * Page codes compared against type. They equal the ViewPager positions 0 to 2 and the order in
     * which the fragments are added to pagerItemList.
     */
    private int VIDEO_TYPE = 0;
    private int IMAGETEXT_TYPE = 1;
    private int EXCLUSIVEDATA_TYPE = 2;

    /**
     * Starts as VIDEO_TYPE because the pager opens on page 0. Only onPageSelected changes it, and
     * onClick reads it.
     */
    private int type = VIDEO_TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_knowledge);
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
        mLl_guanli = (LinearLayout) findViewById(R.id.ll_guanli);
        mTv_guanli = (TextView) findViewById(R.id.tv_guanli);
        mLl_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mTv_delete = (TextView) findViewById(R.id.tv_delete);
        mTv_all = (TextView) findViewById(R.id.tv_all);
        // With three pages, a limit of 2 keeps every page attached whichever one is shown, so
        // switching tabs does not destroy the other fragments' views.
        mVp_message.setOffscreenPageLimit(2);
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_shipin.setOnClickListener(this);
        mTv_tuwen.setOnClickListener(this);
        mTv_zhuanshuziliao.setOnClickListener(this);
        mLl_guanli.setOnClickListener(this);
        mTv_delete.setOnClickListener(this);
        mTv_all.setOnClickListener(this);
        mVp_message.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Each known position moves the indicator and records type. Any other position
                // skips these branches and only the reset below runs.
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

                // Any page change leaves management mode. The header and bottom bar go back to
                // their idle texts, which onClick reads as state, and all three fragments are told
                // to leave the mode, not just the one that was shown.
                mTv_guanli.setText("管理");
                mLl_bottom.setVisibility(View.GONE);
                mTv_all.setText("全选");
                //设置不为管理的时候
                mCollectVideoFragment.SetIsGuanli(false);
                mCollectImageTextFragment.SetIsGuanli(false);
                mCollectExclusiveDataFragment.SetIsGuanli(false);
                // Sets the pager height to the measured height of the child view at that index.
                // The cast needs the pager's parent to be a RelativeLayout, or it throws
                // ClassCastException.
                View view = mVp_message.getChildAt(position);
                int height = view.getMeasuredHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVp_message.getLayoutParams();
                params.height = height;
                mVp_message.setLayoutParams(params);
                mVp_message.invalidate();
                mVp_message.refreshDrawableState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Resets only the header texts and hides the bottom bar. Unlike onPageSelected, it does not
     * call SetIsGuanli on the fragments.
     */
    public void changeUi() {
        //初始化管理
        mLl_bottom.setVisibility(View.GONE);
        mTv_guanli.setText("管理");
        mTv_all.setText("全选");
    }

    /**
     * initBottom runs first so that SCREEN_WIDTH is set before the adapter is attached and any
     * page selection can animate the indicator.
     */
    private void initDate() {
        initBottom();
        initFragmentDate();
    }

    private void initFragmentDate() {
        mCollectVideoFragment = new CollectVideoFragment();
        mCollectImageTextFragment = new CollectImageTextFragment();
        mCollectExclusiveDataFragment = new CollectExclusiveDataFragment();
        // After recreation the pager keeps the fragments restored by the fragment manager, so the
        // fields must point at those.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectVideoFragment) {
                mCollectVideoFragment = (CollectVideoFragment) f;
            } else if (f instanceof CollectImageTextFragment) {
                mCollectImageTextFragment = (CollectImageTextFragment) f;
            } else if (f instanceof CollectExclusiveDataFragment) {
                mCollectExclusiveDataFragment = (CollectExclusiveDataFragment) f;
            }
        }
        // The order of this list sets the pager positions: 0 is video, 1 is image-text and 2 is
        // exclusive data, matching the *_TYPE values.
        pagerItemList.add(mCollectVideoFragment);
        pagerItemList.add(mCollectImageTextFragment);
        pagerItemList.add(mCollectExclusiveDataFragment);
        mPublicFragmentAdapter = new PublicFragmentAdapter(getSupportFragmentManager(), pagerItemList);
        mVp_message.setAdapter(mPublicFragmentAdapter);
    }

    private void initBottom() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        SCREEN_WIDTH = outMetrics.widthPixels;
        // The indicator is a third of the screen wide. On a 1080 px screen it is 360 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SCREEN_WIDTH / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTv_myshow.setLayoutParams(params);
    }

    /**
     * Slides the indicator from the previous tab offset to the new one and highlights the matching
     * label. Tab 1 sits at a third of the screen width, for example 360 px on a 1080 px screen, and
     * tab 2 at two thirds.
     */
    private void initAnimation(int num) {
        if (num == 0) {
            preX = currentX;
            currentX = 0;
            mTv_shipin.setTextColor(mTv_shipin.getResources().getColor(R.color.message_tv_1));
            mTv_tuwen.setTextColor(mTv_tuwen.getResources().getColor(R.color.message_tv_2));
            mTv_zhuanshuziliao.setTextColor(mTv_zhuanshuziliao.getResources().getColor(R.color.message_tv_2));
        } else if (num == 1) {

            preX = currentX;
            currentX = SCREEN_WIDTH / 3;
            mTv_shipin.setTextColor(mTv_shipin.getResources().getColor(R.color.message_tv_2));
            mTv_tuwen.setTextColor(mTv_tuwen.getResources().getColor(R.color.message_tv_1));
            mTv_zhuanshuziliao.setTextColor(mTv_zhuanshuziliao.getResources().getColor(R.color.message_tv_2));
        } else if (num == 2) {
            preX = currentX;
            // The division comes first, so 1080 px gives 360 * 2 = 720, and 1081 px also gives
            // 720.
            currentX = SCREEN_WIDTH / 3 * 2;
            mTv_shipin.setTextColor(mTv_shipin.getResources().getColor(R.color.message_tv_2));
            mTv_tuwen.setTextColor(mTv_tuwen.getResources().getColor(R.color.message_tv_2));
            mTv_zhuanshuziliao.setTextColor(mTv_zhuanshuziliao.getResources().getColor(R.color.message_tv_1));
        }

        // The indicator animates from the last offset to the new one. Going from tab 2 to tab 0 on
        // a 1080 px screen moves it from 720 to 0 over 500 ms. With fillAfter the indicator stays
        // drawn at currentX while its layout position stays at 0, so every offset is measured from
        // the left edge.
        Animation mAnimation = new TranslateAnimation(preX, currentX, 0, 0);
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(500);
        mTv_myshow.startAnimation(mAnimation);

    }

    @Override
    public void onClick(View v) {
        // Tab clicks only change the pager page, and the selection listener does the rest.
        // ViewPager reports no selection for the page already shown, so tapping the current tab
        // resets nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_shipin:
                mVp_message.setCurrentItem(0);
                break;
            case R.id.tv_tuwen:
                mVp_message.setCurrentItem(1);
                break;
            case R.id.tv_zhuanshuziliao:
                mVp_message.setCurrentItem(2);
                break;
            case R.id.ll_guanli:
                // The mode is kept in the button text: "管理" means off and any other text means on.
                // Only the fragment for the current type is switched.
                if (mTv_guanli.getText().equals("管理")) {
                    mTv_guanli.setText("取消");
                    mLl_bottom.setVisibility(View.VISIBLE);
                    if (type == VIDEO_TYPE) {
                        mCollectVideoFragment.SetIsGuanli(true);
                    } else if (type == IMAGETEXT_TYPE) {
                        mCollectImageTextFragment.SetIsGuanli(true);

                    } else if (type == EXCLUSIVEDATA_TYPE) {
                        mCollectExclusiveDataFragment.SetIsGuanli(true);

                    }

                } else {
                    mTv_guanli.setText("管理");
                    mLl_bottom.setVisibility(View.GONE);
                    if (type == VIDEO_TYPE) {
                        mCollectVideoFragment.SetIsGuanli(false);
                    } else if (type == IMAGETEXT_TYPE) {
                        mCollectImageTextFragment.SetIsGuanli(false);

                    } else if (type == EXCLUSIVEDATA_TYPE) {
                        mCollectExclusiveDataFragment.SetIsGuanli(false);

                    }
                }
                break;
            case R.id.tv_all:
                // The select-all state is also kept in the label text. The label flips after the
                // current fragment has been told to select or clear all.
                if (mTv_all.getText().equals("全选")) {
                    if (type == VIDEO_TYPE) {
                        mCollectVideoFragment.allSelect(true);
                    } else if (type == IMAGETEXT_TYPE) {
                        mCollectImageTextFragment.allSelect(true);

                    } else if (type == EXCLUSIVEDATA_TYPE) {
                        mCollectExclusiveDataFragment.allSelect(true);

                    }
                    mTv_all.setText("全不选");
                } else {
                    if (type == VIDEO_TYPE) {
                        mCollectVideoFragment.allSelect(false);
                    } else if (type == IMAGETEXT_TYPE) {
                        mCollectImageTextFragment.allSelect(false);

                    } else if (type == EXCLUSIVEDATA_TYPE) {
                        mCollectExclusiveDataFragment.allSelect(false);

                    }
                    mTv_all.setText("全选");
                }

                break;
            case R.id.tv_delete:
                // Deletes in the current page's fragment only. The select-all label keeps whatever
                // text it had.
                if (type == VIDEO_TYPE) {
                    mCollectVideoFragment.deleteItem();
                } else if (type == IMAGETEXT_TYPE) {
                    mCollectImageTextFragment.deleteItem();

                } else if (type == EXCLUSIVEDATA_TYPE) {
                    mCollectExclusiveDataFragment.deleteItem();

                }
                break;
        }
    }

}
