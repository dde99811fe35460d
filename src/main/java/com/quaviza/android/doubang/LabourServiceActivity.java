/*
 * Runs a two-page screen: a ViewPager holds two fragments, two tab labels switch between them, and
 * a half-screen-wide indicator slides under the selected tab. Tab clicks and page swipes both go
 * through initAnimation and set type, so the indicator position, the label colors and type stay in
 * step with the page shown. Page index and type share the values 0 and 1, which lets the constants
 * double as pager positions. The publish button passes type to LabourServicePostedActivity as the
 * "type" extra when isLogin() is true, and opens Login_Activity otherwise.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;
import com.quaviza.android.doubang.fragment.LabourFragment;
import com.quaviza.android.doubang.fragment.RecruitFragment;

import java.util.ArrayList;

public class LabourServiceActivity extends ModaBaseActivity implements
		View.OnClickListener {
	private PublicFragmentAdapter mPublicFragmentAdapter;
	/**
	 * Page order is set by initFragmentDate: index 0 holds the RecruitFragment and index 1 the
	 * LabourFragment, matching ZHAOPIN_TYPE and TIGONE_TYPE.
	 */
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private RecruitFragment mRecruitFragment;
	private LabourFragment mLabourFragment;
    /**
     * LabourServicePostedActivity compares its start value against these public static values to
     * choose its first page.
     */
    public static int ZHAOPIN_TYPE=0;//招聘的类型
    public static int TIGONE_TYPE=1;//劳务提供的类型
    private int type=ZHAOPIN_TYPE;//用于判断当前fragment的类型
    private LinearLayout mLl_back;
    private TextView  mTv_myshow;
    private TextView mTv_zhaopin;
    private TextView mTv_tigong;
    /**
     * Filled by initBottom from the display width in pixels; initAnimation uses half of it as the
     * offset of the second tab.
     */
    private int SCREEN_WIDTH;
    /**
     * Indicator offset in pixels, 0 under the first tab and SCREEN_WIDTH / 2 under the second;
     * preX holds the offset the next slide starts from, and both start at 0.
     */
    private int currentX;
    private float preX;
    private ViewPager mVp_message;
    private ImageView mIv_fabu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labour_service);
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
        mIv_fabu = ((ImageView) findViewById(R.id.iv_fabu));
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
        mTv_zhaopin.setOnClickListener(this);
        mTv_tigong.setOnClickListener(this);
        mIv_fabu.setOnClickListener(this);
        mVp_message.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // With a two-page adapter only 0 and 1 can arrive, so these branches cover every
                // page.
                if (i == 0) {

                    mVp_message.setCurrentItem(i);
                    initAnimation(0);
                    type=ZHAOPIN_TYPE;
                } else if (i == 1) {
                    mVp_message.setCurrentItem(i);
                    type=TIGONE_TYPE;

                    initAnimation(1);
                }
                // The pager is resized to the measured height of child view i so it wraps the page
                // being shown; the cast needs the pager's parent in the layout to be a
                // RelativeLayout, or a ClassCastException is thrown.
                View view = mVp_message.getChildAt(i);

                int h = view.getMeasuredHeight();

                RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) mVp_message.getLayoutParams();
                params.height=h;
                mVp_message.setLayoutParams(params);
                // 刷新
                mVp_message.invalidate();
                mVp_message.refreshDrawableState();


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initDate() {
        // initBottom runs first so SCREEN_WIDTH is known before any page selection can call
        // initAnimation(1).
        initBottom();
        initFragmentDate();
    }

    private void initFragmentDate() {
        mRecruitFragment=new RecruitFragment();
        mLabourFragment=new LabourFragment();
        pagerItemList.add(mRecruitFragment);
        pagerItemList.add(mLabourFragment);
        mPublicFragmentAdapter=new PublicFragmentAdapter(getSupportFragmentManager(),pagerItemList);
        mVp_message.setAdapter(mPublicFragmentAdapter);
    }

    private void initBottom() {
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080-pixel-wide display gives a 540-pixel indicator and a 540-pixel
        // offset for the second tab.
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
                // The type constant is used as the page index; this works because ZHAOPIN_TYPE is
                // 0, the first page.
                mVp_message.setCurrentItem(ZHAOPIN_TYPE);
                type=ZHAOPIN_TYPE;
                break;
            case R.id.tv_tigong:
                initAnimation(1);
                type=TIGONE_TYPE;
                mVp_message.setCurrentItem(TIGONE_TYPE);
                break;
            case R.id.iv_fabu:
                // The extra carries the type of the page in view, so the posting screen opens on
                // the matching page.
                if(QuaviZaApplication.isLogin()){
                    Intent intent=new Intent(this, LabourServicePostedActivity.class);
                    intent.putExtra("type",type);
                    startActivity(intent);
                }else{
                    // When not logged in, Login_Activity opens instead and no type is passed.
                    Intent intent = new Intent();
                    intent.setClass(this,Login_Activity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Slides the indicator from the previous offset to the new one. preX must be saved before
     * currentX is overwritten so the slide starts where the last one ended. setFillAfter keeps the
     * indicator at the end position. A tab click calls this and then triggers onPageSelected,
     * which calls it again; the second call starts no animation because x does not change. An
     * index other than 0 or 1 replays the last slide.
     */
    private void initAnimation(int i) {
        if (i == 0) {
            preX = currentX;
            currentX = 0;
            // The selected label takes message_tv_1 and the other message_tv_2; the branch for 1
            // swaps them.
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
        // TranslateAnimation takes pixel deltas from the view's layout position, so 0 is the first
        // tab and SCREEN_WIDTH / 2 the second.
        Animation mTranslateAnimation2 = new TranslateAnimation(preX, currentX, 0f, 0f);
        mTranslateAnimation2.setFillAfter(true);
        mTranslateAnimation2.setDuration(500);
        mTv_myshow.startAnimation(mTranslateAnimation2);
    }



}
