/*
 * Shows the same two-tab pager and sliding indicator as LabourServiceActivity, but over two
 * posted-item fragments, and opens on the page named by the "type" intent extra. Tab clicks and
 * swipes both call initAnimation and set type, keeping the indicator, the label colors and type in
 * step. onCreate reads the extra before initDate because initFragmentDate uses it to pick the
 * first page once the adapter is set.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;
import com.quaviza.android.doubang.fragment.LabourPostedFragment;
import com.quaviza.android.doubang.fragment.RecruitPostedFragment;

import java.util.ArrayList;

public class LabourServicePostedActivity extends ModaBaseActivity implements
		View.OnClickListener {
	private PublicFragmentAdapter mPublicFragmentAdapter;
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private RecruitPostedFragment mRecruitPostedFragment;
	private LabourPostedFragment mLabourPostedFragment;
    /**
     * Private fields holding the same values as LabourServiceActivity's statics; they serve both
     * as type values and as page indices.
     */
    private int TIGONE_TYPE=1;
    private int ZHAOPIN_TYPE=0;
    private int type=ZHAOPIN_TYPE;
    /**
     * Page to open first, taken from the "type" extra; 0 when the extra is missing.
     */
    private int startType=0;
    private LinearLayout mLl_back;
    private TextView  mTv_myshow;
    private TextView mTv_zhaopin;
    private TextView mTv_tigong;
    private int SCREEN_WIDTH;
    private int currentX;
    private float preX;
    private ViewPager mVp_message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labour_service_posted);
        startType=getIntent().getIntExtra("type",0);
        initView();
        initListenner();
        initDate();
    }

    private void initView() {
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_zhaopin = (TextView) findViewById(R.id.tv_zhaopin);
        mTv_tigong = (TextView) findViewById(R.id.tv_tigong);
        mTv_myshow = (TextView) findViewById(R.id.tv_myshow);
        mVp_message = (ViewPager) findViewById(R.id.vp_message);
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_zhaopin.setOnClickListener(this);
        mTv_tigong.setOnClickListener(this);
        mVp_message.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Unlike LabourServiceActivity, this listener does not resize the pager to the
                // page height.
                if (i == 0) {

                    mVp_message.setCurrentItem(i);
                    initAnimation(0);
                    type=ZHAOPIN_TYPE;
                } else if (i == 1) {
                    mVp_message.setCurrentItem(i);
                    type=TIGONE_TYPE;

                    initAnimation(1);
                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initDate() {
        // initBottom must run before initFragmentDate, since opening on page 1 leads to
        // initAnimation(1), which needs SCREEN_WIDTH.
        initBottom();
        initFragmentDate();
    }

    private void initFragmentDate() {
        mRecruitPostedFragment=new RecruitPostedFragment();
        mLabourPostedFragment=new LabourPostedFragment();
        pagerItemList.add(mRecruitPostedFragment);
        pagerItemList.add(mLabourPostedFragment);
        mPublicFragmentAdapter=new PublicFragmentAdapter(getSupportFragmentManager(),pagerItemList);
        mVp_message.setAdapter(mPublicFragmentAdapter);
        // The change listener is registered earlier in onCreate, so moving to page 1 goes through
        // onPageSelected, which slides the indicator and sets type; for 0 the pager is already on
        // that page and the labels keep their layout colors. Any other start value leaves the
        // first page shown.
        if(startType==LabourServiceActivity.TIGONE_TYPE){
            mVp_message.setCurrentItem(TIGONE_TYPE);


        }else if(startType==LabourServiceActivity.ZHAOPIN_TYPE){
            mVp_message.setCurrentItem(ZHAOPIN_TYPE);


        }
    }

    private void initBottom() {
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH=dm.widthPixels;
        LinearLayout.LayoutParams linearParams=new  LinearLayout.LayoutParams((SCREEN_WIDTH/2),LinearLayout.LayoutParams.WRAP_CONTENT);//指示条宽度为屏幕宽度的一半
        mTv_myshow.setLayoutParams(linearParams);//使设置好的布局参数应用到控件mTv_myshow
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_zhaopin:
                initAnimation(0);
                // Tab clicks use the literal page indices 0 and 1, which equal ZHAOPIN_TYPE and
                // TIGONE_TYPE.
                mVp_message.setCurrentItem(0);
                type=ZHAOPIN_TYPE;
                break;
            case R.id.tv_tigong:
                initAnimation(1);
                type=TIGONE_TYPE;
                mVp_message.setCurrentItem(1);
                break;


        }
    }

    /**
     * Sets currentX to 0 or half the screen width for index 0 or 1, recolors the labels, and
     * slides the indicator from the previous offset preX to it over 500 ms. A tab click calls this
     * and then onPageSelected calls it again; the second call finds preX equal to currentX and
     * returns before animating. Other indices leave preX and currentX as they were and replay the
     * last slide.
     */
    private void initAnimation(int i) {
        if (i == 0) {
            preX = currentX;
            currentX = 0;
            mTv_zhaopin.setTextColor(mTv_zhaopin.getResources().getColor(R.color.message_tv_1));
            mTv_tigong.setTextColor(mTv_tigong.getResources().getColor(R.color.message_tv_2));
        } else if (i == 1) {
            preX = currentX;
            currentX = SCREEN_WIDTH / 2;
            mTv_zhaopin.setTextColor(mTv_zhaopin.getResources().getColor(R.color.message_tv_2));
            mTv_tigong.setTextColor(mTv_tigong.getResources().getColor(R.color.message_tv_1));
        }
        if (preX == currentX) {
            return;
        }
        Animation translateAnimation = new TranslateAnimation(preX, currentX, 0f, 0f);
        // Fill-after keeps the indicator at the end offset; without it the view would jump back to
        // its layout position when the animation ends.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(500);
        mTv_myshow.startAnimation(translateAnimation);
    }



}
