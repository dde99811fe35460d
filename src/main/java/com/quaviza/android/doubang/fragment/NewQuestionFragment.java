/*
 * Shows a paged list of questions fetched by HTTP POST, with pull-to-refresh, load-more, and a
 * MultiStateView that switches between loading, content, empty and error views. searchQuestion is
 * the single entry point for every load. It sets pageNum, posts a JSON request, and its callback
 * either replaces or appends to mQuestionListEntityList, the list the adapter displays. isFirst
 * keeps the first automatic load from closing a refresh header that no gesture opened. isHaveMore
 * gates load-more, and typeId remembers the category so that refresh, retry and resume reuse it.
 * onCreateView creates gson before initDate sends the first request, because searchQuestion
 * serializes with it.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.MainActivity;
import com.quaviza.android.doubang.QuestionParticularsActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.QuestionListAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.QuestionListEntity;
import com.quaviza.android.doubang.request.QuestionListRequest1;
import com.quaviza.android.doubang.response.QuestionListResponse1;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class NewQuestionFragment extends Fragment implements View.OnClickListener {
	private MultiStateView mMultiStateView;
	private PullToRefreshLayout mRefresh_view;
	private PullableListView mPlv_question;
	// 网络
	private Handler handler;
	private Gson gson;
	/**
	 * One-based page index. It is reset to 1 by LOADFIRST and raised by LOADMORE before the
	 * request is built.
	 */
	private int pageNum = 1;
	/**
	 * Sent as the page size. It is also the threshold: a response holding at least this many items
	 * sets isHaveMore.
	 */
	private int numPerPage = 20;
	private QuestionListAdapter mQuestionListAdapter;
	/**
	 * Stays true until the first page-1 response or failure is handled. While it is true, a page-1
	 * result skips refreshFinish. The retry taps set it back to true.
	 */
	private boolean isFirst = true;
	private boolean isHaveMore = true;
	public String secondId = "";
	public String firstId = "";
	public String firstName = "";
	public String secondName = "";
	/**
	 * True only until the first onResume. That first call skips the reload, because onCreateView
	 * has already requested page 1.
	 */
	private boolean isResume = true;
	public int typeId = 0;

	/**
	 * Both values are stored as strings. Because value is concatenated with "", a null value is
	 * stored as the text "null".
	 */
	public static NewQuestionFragment newInstance(String gsonValue, String value) {

		NewQuestionFragment tabFragment = new NewQuestionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gsonValue", gsonValue);
		bundle.putString("value", "" + value);
		tabFragment.setArguments(bundle);
		return tabFragment;
	}

	/**
	 * The adapter is built over this same list object. Responses clear or extend it in place and
	 * then call notifyDataSetChanged, so the field must not be reassigned.
	 */
	public List<QuestionListEntity> mQuestionListEntityList = new ArrayList<QuestionListEntity>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_question, container,
				false);
		// 网络
		handler = new Handler();
		gson = new Gson();
		bindViews(view);

		initListenner();

		initDate();

		return view;
	}

	private void bindViews(View view) {
		mMultiStateView = (MultiStateView) view
				.findViewById(R.id.multiStateView);
		mRefresh_view = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);

		mPlv_question = (PullableListView) view.findViewById(R.id.plv_question);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Example: on creation isResume is true, so nothing loads here and the flag turns false.
		// After the user returns from QuestionParticularsActivity, page 1 reloads with the stored
		// typeId.
		if (!isResume) {

			searchQuestion(HttpLoadEnum.LOADFIRST, typeId);

		}
		isResume = false;
	}

	private void initListenner() {
		mPlv_question.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On a drag, if MainActivity's question fragment still shows its add button,
				// initGtidViewAnimation runs. Returning false leaves the event unconsumed, so the
				// list still scrolls.
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					MainActivity mMainActivity = (MainActivity) getActivity();
					if (mMainActivity.getmQuestionFragment().mRl_add_btn
							.isShown()) {
						mMainActivity.getmQuestionFragment()
								.initGtidViewAnimation();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作

				searchQuestion(HttpLoadEnum.LOADFIRST, typeId);

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				if (isHaveMore) {

					searchQuestion(HttpLoadEnum.LOADMORE, typeId);

				} else {
					Toast.makeText(getActivity(), "没有更多数据！！！",
							Toast.LENGTH_SHORT).show();
					// No request is made, so the load-more footer is closed here directly.
					mRefresh_view.refreshFinish(0);
				}
			}
		});

		mMultiStateView.getView(MultiStateView.ViewState.ERROR)
				.findViewById(R.id.textView)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// No pull gesture opened a header for this retry, so isFirst is set back
						// to true to make the response skip refreshFinish.
						isFirst = true;
						searchQuestion(HttpLoadEnum.LOADFIRST, typeId);

					}
				});

		mMultiStateView.getView(MultiStateView.ViewState.EMPTY)
				.findViewById(R.id.ll_empty)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						isFirst = true;
						searchQuestion(HttpLoadEnum.LOADFIRST, typeId);

					}
				});

		mPlv_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 跳转到详情

				Intent intent = new Intent();
				intent.setClass(getActivity(), QuestionParticularsActivity.class);
				// The list has no header views, so the tapped position maps directly to the
				// adapter item.
				intent.putExtra("quid", ""
						+ mQuestionListAdapter.getItem(position).getQuId());

				startActivity(intent);

			}

		});

	}

	private void initDate() {
		searchQuestion(HttpLoadEnum.LOADFIRST, typeId);

		mQuestionListAdapter = new QuestionListAdapter(getActivity(),
				mQuestionListEntityList);

		mPlv_question.setAdapter(mQuestionListAdapter);

	}

	/**
	 * The category id is stored in typeId so that refresh, retry and resume repeat the same
	 * filter. The page counter changes before the request is built, and a failed LOADMORE steps
	 * it back.
	 */
	public void searchQuestion(final HttpLoadEnum httpEnum, int categoryId) {
		this.typeId = categoryId;
		if (httpEnum == HttpLoadEnum.LOADMORE) {
			pageNum++;
		} else if (httpEnum == HttpLoadEnum.LOADFIRST) {
			pageNum = 1;
		}
		// Every request, load-more included, first switches to LOADING. The callbacks later set
		// CONTENT, EMPTY or ERROR.
		mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		final StringBuffer url = new StringBuffer();
		url.append("https://api.sample.example/");
		url.append("question/getNewQuestion.action");
		final QuestionListRequest1 mQuestionListRequest1 = new QuestionListRequest1();
		mQuestionListRequest1.setNumPerPage(numPerPage);
		mQuestionListRequest1.setPageNum(pageNum);
		mQuestionListRequest1.setId(categoryId);

		final HttpUtils http = new HttpUtils();
		http.postForBody(url.toString(),
				gson.toJson(mQuestionListRequest1), new BaseCallBack() {
					@Override
					public void onResponse(String result) {

						// Set once refreshFinish handling has run. The catch then skips
						// closeRefreshView, which would otherwise close the header a second time.
						boolean refreshClosed = false;
						try {
							final QuestionListResponse1 mQuestionListResponse1 = gson
									.fromJson(result,
											QuestionListResponse1.class);
							if (result != null && !result.equals("")) {
								// Example: the first automatic load returns with isFirst true, so
								// no refreshFinish runs and isFirst turns false. A later
								// pull-to-refresh returns with isFirst false and closes the
								// header.
								if (pageNum == 1) {
									if (!isFirst && mRefresh_view != null) {
										mRefresh_view
												.refreshFinish(0);
									}
									isFirst = false;
								} else {
									if (mRefresh_view != null) {
										mRefresh_view
												.refreshFinish(0);
									}
								}
								refreshClosed = true;
								switch (httpEnum) {
								case LOADMORE:

									mQuestionListEntityList
											.addAll(mQuestionListResponse1
													.getMapList().getList());
									mQuestionListAdapter.notifyDataSetChanged();

									// a full page means more data may follow
									if (mQuestionListResponse1.getMapList()
											.getList().size() >= numPerPage) {
										isHaveMore = true;
									} else {
										isHaveMore = false;
									}
									mMultiStateView
											.setViewState(MultiStateView.ViewState.CONTENT);
									break;
								case LOADFIRST:
									mQuestionListEntityList.clear();
									mQuestionListEntityList
											.addAll(mQuestionListResponse1
													.getMapList().getList());
									mQuestionListAdapter.notifyDataSetChanged();
									// Same full-page rule as load-more. An empty first page shows
									// the EMPTY view, whose tap reloads page 1.
									isHaveMore = mQuestionListResponse1.getMapList()
											.getList().size() >= numPerPage;
									if (mQuestionListResponse1.getMapList()
											.getList().size() == 0) {
										mMultiStateView
												.setViewState(MultiStateView.ViewState.EMPTY);
									} else {
										mMultiStateView
												.setViewState(MultiStateView.ViewState.CONTENT);
									}
									break;
								default:
									break;
								}

							} else {
								// A null or empty body shows the EMPTY view. The list keeps its
								// earlier items.
								mMultiStateView
										.setViewState(MultiStateView.ViewState.EMPTY);
							}

						} catch (Exception ex) {
							// Any exception thrown while parsing or reading mapList lands here.
							// The list is left unchanged and the EMPTY view is shown.
							ex.printStackTrace();
							if (!refreshClosed) {
								closeRefreshView();
							}
							mMultiStateView
									.setViewState(MultiStateView.ViewState.EMPTY);
						}
					}

					@Override
					public void onFail(String result) {
						Log.d("MyLog", "onFail" + result);
						closeRefreshView();
						// A network failure shows the ERROR view, and tapping its text retries
						// page 1. A failed load-more keeps the loaded list visible and steps
						// the page back.
						if (httpEnum == HttpLoadEnum.LOADMORE) {
							pageNum--;
							mMultiStateView
									.setViewState(MultiStateView.ViewState.CONTENT);
						} else {
							mMultiStateView
									.setViewState(MultiStateView.ViewState.ERROR);
						}
					}
				});
	}

	/**
	 * Closes the header or footer unless this was the first automatic page-1 load. Example: the
	 * first load fails with pageNum 1 and isFirst true, so refreshFinish is skipped and isFirst
	 * becomes false.
	 */
	private void closeRefreshView() {
		if ((pageNum != 1 || !isFirst) && mRefresh_view != null) {
			mRefresh_view.refreshFinish(0);
		}
		if (pageNum == 1) {
			isFirst = false;
		}
	}

	@Override
	public void onClick(View v) {
		// The switch has no cases, so every click reaching this listener is ignored.
		switch (v.getId()) {

		default:
			break;
		}
	}

}
