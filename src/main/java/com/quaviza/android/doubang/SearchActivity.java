/*
 * Runs the search entry screen: a text box, eight hot-search word slots filled from a POST
 * request, and a list of past searches loaded through SearchProvider. Every way of searching (the
 * keyboard search key, the search button, a hot word or a history row) goes through searchByStr.
 * It records the term at the front of mHistorys, saves the list, and opens SearchDetailActivity
 * with the term as the "searchStr" extra. mHistorys is also the adapter's list, so a history row's
 * position is its index in mHistorys.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.adapter.SearchHistoryAdapter;
import com.quaviza.android.doubang.dataprovider.SearchProvider;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.widget.ListViewForScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索功能页面
 */
public class SearchActivity extends ModaBaseActivity implements View.OnClickListener {

	private LinearLayout mLl_back;
	private LinearLayout mLl_search;
	private ListViewForScrollView mLv_history;
	private EditText mEt_surch;

	/**
	 * The eight mTv_douzaisou slots are filled by position in initReSou: response item 0 goes to
	 * slot 1, up to item 7 in slot 8.
	 */
	private TextView mTv_douzaisou1;

	private TextView mTv_douzaisou2;

	private TextView mTv_douzaisou3;

	private TextView mTv_douzaisou4;

	private TextView mTv_douzaisou5;

	private TextView mTv_douzaisou6;

	private TextView mTv_douzaisou7;

	private TextView mTv_douzaisou8;

	private String TAG  = "SearchActivity";
	
	private SearchHistoryAdapter mSearchHistoryAdapter;
	
	/**
	 * Newest entry first, because putHis inserts at index 0. The adapter shows this same list, and
	 * the row click reads it by position.
	 */
	private ArrayList<String> mHistorys =new ArrayList<String>();
	
	
	private SearchProvider mSearchProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// initView has to run first because initListenner and initDate use the views and the
		// provider it creates.
		initView();
		initListenner();
		initDate();
	}

	private void initView() {
		mLl_back = (LinearLayout) findViewById(R.id.ll_back);
		mLl_search = (LinearLayout) findViewById(R.id.ll_search);
		mEt_surch = (EditText) findViewById(R.id.et_surch);
		mLv_history = (ListViewForScrollView) findViewById(R.id.lv_history);
		
		mTv_douzaisou1 = (TextView) findViewById(R.id.tv_douzaisou1);
		mTv_douzaisou2 = (TextView) findViewById(R.id.tv_douzaisou2);
		mTv_douzaisou3 = (TextView) findViewById(R.id.tv_douzaisou3);
		mTv_douzaisou4 = (TextView) findViewById(R.id.tv_douzaisou4);
		mTv_douzaisou5 = (TextView) findViewById(R.id.tv_douzaisou5);
		mTv_douzaisou6 = (TextView) findViewById(R.id.tv_douzaisou6);
		mTv_douzaisou7 = (TextView) findViewById(R.id.tv_douzaisou7);
		mTv_douzaisou8 = (TextView) findViewById(R.id.tv_douzaisou8);
		
		//历史搜索记录
		mSearchProvider = new SearchProvider(this);
	}

	private void initListenner() {
		mLl_back.setOnClickListener(this);
		mLl_search.setOnClickListener(this);
		
		mTv_douzaisou1.setOnClickListener(this);
		mTv_douzaisou2.setOnClickListener(this);
		mTv_douzaisou3.setOnClickListener(this);
		mTv_douzaisou4.setOnClickListener(this);
		mTv_douzaisou5.setOnClickListener(this);
		mTv_douzaisou6.setOnClickListener(this);
		mTv_douzaisou7.setOnClickListener(this);
		mTv_douzaisou8.setOnClickListener(this);
		//搜索历史的列表item点击事件
		mLv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//根据搜索值进行搜索，需要转到搜索详情页
				searchByStr(mHistorys.get(position));
			}
		});
		//软键盘搜索
		mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The trimmed text is only used for the check, so a search of spaces alone is
					// refused. Any other text is passed on untrimmed.
					if (null!=mEt_surch.getText() && !mEt_surch.getText().toString().trim().equals("")){
						searchByStr(mEt_surch.getText().toString());
						
					}else{
						Toast.makeText(getApplicationContext(), "请输入搜索的文字", Toast.LENGTH_SHORT).show();
					}
					// The search action is consumed even when the box is empty, so the keyboard
					// does nothing more with it. Other actions return false and keep their default
					// handling.
					result = true;
				}
				return result;
			}
		});
	}

	private void initDate() {
		//取出历史搜索记录
		mHistorys.addAll(mSearchProvider.getHistory());
		//生成搜索历史的adapter，并设置到listview上
		mSearchHistoryAdapter = new SearchHistoryAdapter(this,mHistorys);
		// The adapter must exist before any search, because putHis calls notifyDataSetChanged on
		// it.
		mLv_history.setAdapter(mSearchHistoryAdapter);
		//加载热搜数据
		initReSou();
	}
	
	private void initReSou(){
		StringBuffer url = new StringBuffer();
		url.append("https://api.example/");
		url.append("Search/getHeatSearch");
		HttpUtils http = new HttpUtils();
		// The request sends an empty JSON object as its body. The reply is handled only in the
		// callback below.
		http.postForBody(url.toString(), "{}", new BaseCallBack() {

			@Override
			public void onResponse(String result) {
				try {
					// The reply must be a JSON object whose "searchList" holds objects with a
					// "word" field. Items after the eighth are ignored, and if there are fewer
					// than eight, the later slots keep the text they already had.
					if(null!=result && !result.equals("")){
						JSONObject value = new JSONObject(result);
						if(null != value.get("searchList") && !"".equals(value.get("searchList").toString())){
							JSONArray jsonArray = new JSONArray(value.get("searchList").toString());
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject value2 = new JSONObject(jsonArray.get(i).toString());
								if (i==0) {
									mTv_douzaisou1.setText(value2.get("word").toString());
								}else if (i==1) {
									mTv_douzaisou2.setText(value2.get("word").toString());
								}else if (i==2) {
									mTv_douzaisou3.setText(value2.get("word").toString());
								}else if (i==3) {
									mTv_douzaisou4.setText(value2.get("word").toString());
								}else if (i==4) {
									mTv_douzaisou5.setText(value2.get("word").toString());
								}else if (i==5) {
									mTv_douzaisou6.setText(value2.get("word").toString());
								}else if (i==6) {
									mTv_douzaisou7.setText(value2.get("word").toString());
								}else if (i==7) {
									mTv_douzaisou8.setText(value2.get("word").toString());
								}
							}
						}
					}
				} catch (JSONException e) {
					// A missing "searchList" or "word" key makes get throw a JSONException that
					// lands here, so slots filled before the failing item keep their new words.
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String result) {
				Log.d(TAG, "onFail" + result);
			}
		});
	}
	/**
	 * 在该页面点击搜索则进行搜索历史记录添加
	 * @param string
	 */
	private void putHis(String string) {
		// A term already in the list is neither moved to the front nor saved again, because the
		// whole body is skipped.
		if (!mHistorys.contains(string)) {
			// A full list of 10 drops index 9 before inserting. For example, with 10 entries, a
			// search for "x" removes the oldest and puts "x" at 0, so the list stays at 10. This
			// branch sets a new adapter rather than notifying the old one.
			if (mHistorys.size() == 10) {
				mHistorys.remove(9);
				mHistorys.add(0, string);
				mSearchHistoryAdapter = new SearchHistoryAdapter(this,mHistorys);
				mLv_history.setAdapter(mSearchHistoryAdapter);
			}else{
				mHistorys.add(0, string);
				mSearchHistoryAdapter.notifyDataSetChanged();
			}
		// The whole list is saved after each insertion, so the stored history matches what is
		// shown.
		mSearchProvider.saveHistory(mHistorys);
		}
	}
	//搜索文字事件
	private void searchByStr(String str){
		// History is updated before the detail screen starts, so the list is already current when
		// this screen is shown again.
		putHis(str);
		Intent i = new Intent(this,SearchDetailActivity.class);
		i.putExtra("searchStr", str);
		startActivity(i);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_douzaisou1:
			// The slot's current text is searched, whatever initReSou left in it.
			searchByStr(mTv_douzaisou1.getText().toString());
			mSearchHistoryAdapter.notifyDataSetInvalidated();
			break;
		case R.id.tv_douzaisou2:
			searchByStr(mTv_douzaisou2.getText().toString());
			mSearchHistoryAdapter.notifyDataSetInvalidated();
			break;
		case R.id.tv_douzaisou3:
			searchByStr(mTv_douzaisou3.getText().toString());
			mSearchHistoryAdapter.notifyDataSetInvalidated();
			break;
		case R.id.tv_douzaisou4:
			searchByStr(mTv_douzaisou4.getText().toString());
			mSearchHistoryAdapter.notifyDataSetInvalidated();
			break;
		case R.id.tv_douzaisou5:
			searchByStr(mTv_douzaisou5.getText().toString());
			mSearchHistoryAdapter.notifyDataSetInvalidated();
			break;
		case R.id.tv_douzaisou6:
			searchByStr(mTv_douzaisou6.getText().toString());
			mSearchHistoryAdapter.notifyDataSetInvalidated();
			break;
		case R.id.tv_douzaisou7:
			searchByStr(mTv_douzaisou7.getText().toString());
			mSearchHistoryAdapter.notifyDataSetInvalidated();
			break;
		case R.id.tv_douzaisou8:
			searchByStr(mTv_douzaisou8.getText().toString());
			mSearchHistoryAdapter.notifyDataSetInvalidated();
			break;
		case R.id.ll_search:
			// Uses the same trimmed non-empty check as the keyboard search action.
			if (null!=mEt_surch.getText() && !mEt_surch.getText().toString().trim().equals("")){
				searchByStr(mEt_surch.getText().toString());
			}else{
				Toast.makeText(getApplicationContext(), "请输入搜索的文字", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}
}
