/*
 * Shows results for one search term in four pages held in a ViewPager: news, knowledge, experts
 * and questions, each a fragment. Above them are four tab labels and an underline view,
 * mTv_myshow. The term arrives as the "searchStr" extra, fills the text box, and reaches all four
 * fragments through one shared argument Bundle under "str". A new search from the keyboard key or
 * the button hides the keyboard and calls searchNow, which sends the text to every fragment. Tab
 * taps and page swipes both go to initAnimation, which recolours the labels and slides the
 * underline in quarter-screen steps.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;
import com.quaviza.android.doubang.fragment.SearchExpertFragment;
import com.quaviza.android.doubang.fragment.SearchKnowledgeFragment;
import com.quaviza.android.doubang.fragment.SearchNewsFragment;
import com.quaviza.android.doubang.fragment.SearchQuestionFragment;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.KeyboardListenRelativeLayout;

import java.util.ArrayList;

/**
 * 搜索功能页面2
 * 
 */
public class SearchDetailActivity extends ModaBaseActivity implements
		View.OnClickListener {

	private LinearLayout mLl_back;
	private LinearLayout mLl_search;
	private EditText mEt_surch;
	private TextView mTv_xinwen;
	private TextView mTv_zhishi;
	private TextView mTv_zhuanjia;
	private TextView mTv_wenti;

	private TextView mTv_myshow;
	/**
	 * Screen width in pixels, set in initBottom. initDate runs before any tab or page change, so
	 * initAnimation always sees a set value.
	 */
	private int SCREEN_WIDTH;
	private ViewPager mVp_message;
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private PublicFragmentAdapter mPublicFragmentAdapter;
	private SearchNewsFragment mSearchNewsFragment;
	private SearchKnowledgeFragment mSearchKnowledgeFragment;
	private SearchExpertFragment mSearchExpertFragment;
	private SearchQuestionFragment mSearchQuestionFragment;
	private String mSearchStr;
	private KeyboardListenRelativeLayout mKlrl_all;// 获取软键盘是否关闭
	/**
	 * Value given to type while page 1, 2 or 3 is shown. ACTIVITY_TYPE is given for page 0.
	 */
	private int MESSAGE_TYPE = 1; // 知识型、专家型
	private int ACTIVITY_TYPE = 0; // 活动型，资讯型
	private int type = ACTIVITY_TYPE;

	/**
	 * isSearch and searchStr hold the latest search request. searchNow uses searchStr and sets
	 * isSearch back to false.
	 */
	private boolean isSearch = false;
	private String searchStr ="";

	/**
	 * currentX and preX are the underline's target and previous x offsets in pixels from its
	 * layout position. Both start at 0, which is page 0.
	 */
	private int currentX;
	private float preX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srarch_detail);
		// searchByStr in SearchActivity puts this extra. getExtras() returns null for an intent
		// with no extras, so this line needs one.
		mSearchStr = getIntent().getExtras().getString("searchStr");
		initView();
		initListenner();
		initDate();
	}

	private void initView() {
		mTv_xinwen = (TextView) findViewById(R.id.tv_xinwen);
		mTv_zhishi = (TextView) findViewById(R.id.tv_zhishi);
		mKlrl_all = (KeyboardListenRelativeLayout) findViewById(R.id.klrl_all);
		mTv_zhuanjia = (TextView) findViewById(R.id.tv_zhuanjia);
		mTv_wenti = (TextView) findViewById(R.id.tv_wenti);
		mLl_back = (LinearLayout) findViewById(R.id.ll_back);
		mTv_myshow = (TextView) findViewById(R.id.tv_myshow);
		mVp_message = (ViewPager) findViewById(R.id.vp_message);
		mLl_search = (LinearLayout) findViewById(R.id.ll_search);
		mEt_surch = (EditText) findViewById(R.id.et_surch);

		// With four pages, a limit of 4 keeps every page attached once created, so pages that are
		// off screen keep their loaded results while the user swipes.
		mVp_message.setOffscreenPageLimit(4);
	}

	private void initListenner() {
		mLl_back.setOnClickListener(this);
		mTv_xinwen.setOnClickListener(this);
		mTv_zhishi.setOnClickListener(this);
		mTv_zhuanjia.setOnClickListener(this);
		mTv_wenti.setOnClickListener(this);
		mLl_search.setOnClickListener(this);
		// 软键盘收起搜索
		mKlrl_all
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

					@Override
					public void onKeyboardStateChanged(int state) {
						// Both action handlers search at once through searchNow, which clears
						// isSearch, so a later keyboard close sends nothing again.
						// searchKnowledge takes no load mode.
						if (-2 == state && isSearch) {// 软键盘收起时搜索
							mSearchNewsFragment
									.searchNews(searchStr,HttpLoadEnum.LOADFIRST);
							mSearchKnowledgeFragment
									.searchKnowledge(searchStr);
							mSearchExpertFragment.searchExpert(searchStr,HttpLoadEnum.LOADFIRST);
							mSearchQuestionFragment
									.searchQuestion(searchStr,HttpLoadEnum.LOADFIRST);
							isSearch = false;
						}
					}

				});
		mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String str = mEt_surch.getText().toString();
					// toString never returns null here. Unlike the first screen, this check does
					// not trim, so text made only of spaces is searched.
					if (null != str && !"".equals(str)) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(),
								0);
						isSearch = true;
						searchStr = str;
						searchNow();
						
					} else {
						Toast.makeText(getApplicationContext(), "搜索内容不能为空",
								Toast.LENGTH_LONG).show();
					}
					result = true;
				}
				return result;
			}
		});
		mVp_message.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every page index runs the same steps: it recolours the labels and moves the
				// underline through initAnimation, and records type. 0 is the news page, and 1 to
				// 3 are the other pages.
				if (position == 0) {// 滑动到第一页时更新标题颜色
					// 并且要改变下划线的位置
					mVp_message.setCurrentItem(position);

					initAnimation(0);
					type = ACTIVITY_TYPE;
				} else if (position == 1) {
					mVp_message.setCurrentItem(position);
					type = MESSAGE_TYPE;
					initAnimation(1);
				} else if (position == 2) {
					mVp_message.setCurrentItem(position);
					type = MESSAGE_TYPE;
					initAnimation(2);
				} else if (position == 3) {
					mVp_message.setCurrentItem(position);
					type = MESSAGE_TYPE;
					initAnimation(3);
				}
				// 为显示内容初始化布局
				View view = mVp_message.getChildAt(position);
				// The pager's height is set to the measured height of the child at this index, so
				// the pager fits the page being shown.
				int height = view.getMeasuredHeight();
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVp_message
						.getLayoutParams();
				layoutParams.height = height;
				mVp_message.setLayoutParams(layoutParams);
				mVp_message.invalidate();// 强制类视图重绘
				mVp_message.refreshDrawableState();// 通知view刷新视图
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}

	private void initDate() {
		mEt_surch.setText(mSearchStr);
		initBottom();
		initFragmentDate();
	}

	private void initFragmentDate() {
		// 新闻资讯碎片
		mSearchNewsFragment = new SearchNewsFragment();
		// One Bundle is shared by all four fragments, so each one reads the same "str" term.
		Bundle bundle = new Bundle();
		bundle.putString("str", mSearchStr);
		mSearchNewsFragment.setArguments(bundle);
		// 知识碎片
		mSearchKnowledgeFragment = new SearchKnowledgeFragment();

		mSearchKnowledgeFragment.setArguments(bundle);
		// 专家碎片
		mSearchExpertFragment = new SearchExpertFragment();
		mSearchExpertFragment.setArguments(bundle);
		// 求助
		mSearchQuestionFragment = new SearchQuestionFragment();
		mSearchQuestionFragment.setArguments(bundle);
		// After recreation the pager keeps the fragments restored by the fragment manager, so the
		// fields must point at those.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof SearchNewsFragment) {
				mSearchNewsFragment = (SearchNewsFragment) f;
			} else if (f instanceof SearchKnowledgeFragment) {
				mSearchKnowledgeFragment = (SearchKnowledgeFragment) f;
			} else if (f instanceof SearchExpertFragment) {
				mSearchExpertFragment = (SearchExpertFragment) f;
			} else if (f instanceof SearchQuestionFragment) {
				mSearchQuestionFragment = (SearchQuestionFragment) f;
			}
		}

		// The add order fixes the page indexes: 0 news, 1 knowledge, 2 experts, 3 questions. The
		// tab clicks and initAnimation use these same numbers.
		pagerItemList.add(mSearchNewsFragment);
		pagerItemList.add(mSearchKnowledgeFragment);
		pagerItemList.add(mSearchExpertFragment);
		pagerItemList.add(mSearchQuestionFragment);
		mPublicFragmentAdapter = new PublicFragmentAdapter(
				getSupportFragmentManager(), pagerItemList);
		mVp_message.setAdapter(mPublicFragmentAdapter);
	}

	// 计算宽屏幕
	private void initBottom() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		// 定义组件的宽和高
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
				SCREEN_WIDTH / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		mTv_myshow.setLayoutParams(ll_params);

	}

	/**
	 * For example, going from page 0 to page 2 on a 1080 px screen sets preX to 0 and currentX to
	 * 540, and the underline slides 540 px right over 500 ms.
	 */
	private void initAnimation(int num) {
		if (num == 0) {
			// 动画效果
			preX = currentX;
			currentX = 0;
			mTv_xinwen.setTextColor(mTv_xinwen.getResources().getColor(
					R.color.message_tv_1));
			mTv_zhishi.setTextColor(mTv_zhishi.getResources().getColor(
					R.color.message_tv_2));
			mTv_zhuanjia.setTextColor(mTv_zhuanjia.getResources().getColor(
					R.color.message_tv_2));
			mTv_wenti.setTextColor(mTv_wenti.getResources().getColor(
					R.color.message_tv_2));
		} else if (num == 1) {
			// 动画效果
			preX = currentX;
			// 每页跳转，都使占位控件向目标位置移动一个屏幕宽的单位
			currentX = SCREEN_WIDTH / 4;
			mTv_xinwen.setTextColor(mTv_xinwen.getResources().getColor(
					R.color.message_tv_2));
			mTv_zhishi.setTextColor(mTv_zhishi.getResources().getColor(
					R.color.message_tv_1));
			mTv_zhuanjia.setTextColor(mTv_zhuanjia.getResources().getColor(
					R.color.message_tv_2));
			mTv_wenti.setTextColor(mTv_wenti.getResources().getColor(
					R.color.message_tv_2));

		} else if (num == 2) {
			// 动画效果
			preX = currentX;
			// 每页跳转，都使占位控件向目标位置移动一个屏幕宽的单位
			currentX = SCREEN_WIDTH / 2;
			mTv_xinwen.setTextColor(mTv_xinwen.getResources().getColor(
					R.color.message_tv_2));
			mTv_zhishi.setTextColor(mTv_zhishi.getResources().getColor(
					R.color.message_tv_2));
			mTv_zhuanjia.setTextColor(mTv_zhuanjia.getResources().getColor(
					R.color.message_tv_1));
			mTv_wenti.setTextColor(mTv_wenti.getResources().getColor(
					R.color.message_tv_2));

		} else if (num == 3) {
			// 动画效果
			preX = currentX;
			// 每页跳转，都使占位控件向目标位置移动一个屏幕宽的单位
			currentX = SCREEN_WIDTH / 4 + SCREEN_WIDTH / 2;
			mTv_xinwen.setTextColor(mTv_xinwen.getResources().getColor(
					R.color.message_tv_2));
			mTv_zhishi.setTextColor(mTv_zhishi.getResources().getColor(
					R.color.message_tv_2));
			mTv_zhuanjia.setTextColor(mTv_zhuanjia.getResources().getColor(
					R.color.message_tv_2));
			mTv_wenti.setTextColor(mTv_wenti.getResources().getColor(
					R.color.message_tv_1));

		}
		// A tab click calls this method and then setCurrentItem, which calls it again from
		// onPageSelected with the same num. This return stops the second call from restarting the
		// slide.
		if (preX == currentX) {
			return;
		}
		TranslateAnimation tAnimation = new TranslateAnimation(preX, currentX,
				0, 0);
		// A TranslateAnimation does not move the view's layout. Keeping its end state holds the
		// underline under the selected tab, and the next animation starts from preX.
		tAnimation.setFillAfter(true);
		tAnimation.setDuration(500);
		mTv_myshow.startAnimation(tAnimation);
	}

	/**
	 * Needs the four fragments from initFragmentDate. Only the search handlers call it, and they
	 * run after onCreate.
	 */
	private void searchNow() {
		mSearchNewsFragment.searchNews(searchStr, HttpLoadEnum.LOADFIRST);
		mSearchKnowledgeFragment.searchKnowledge(searchStr);
		mSearchExpertFragment.searchExpert(searchStr, HttpLoadEnum.LOADFIRST);
		mSearchQuestionFragment.searchQuestion(searchStr, HttpLoadEnum.LOADFIRST);
		isSearch = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_zhuanjia:
			// The animation is started before the page changes. onPageSelected then repeats the
			// same num, and initAnimation returns early for it.
			initAnimation(2);
			type = MESSAGE_TYPE;
			mVp_message.setCurrentItem(2);
			break;
		case R.id.tv_xinwen:
			initAnimation(0);
			mVp_message.setCurrentItem(0);
			type = ACTIVITY_TYPE;
			break;
		case R.id.tv_zhishi:
			initAnimation(1);
			type = MESSAGE_TYPE;
			mVp_message.setCurrentItem(1);
			break;
		case R.id.tv_wenti:
			initAnimation(3);
			type = MESSAGE_TYPE;
			mVp_message.setCurrentItem(3);
			break;
		case R.id.ll_search:
			String str = mEt_surch.getText().toString();
			if (null != str && !"".equals(str)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
				// Does the same as the keyboard search action: hides the keyboard, stores the text
				// and searches every fragment at once.
				isSearch = true;
				searchStr = str;
				searchNow();
				
			} else {
				Toast.makeText(getApplicationContext(), "搜索内容不能为空",
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}
}
