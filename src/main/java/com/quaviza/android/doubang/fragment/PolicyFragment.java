/*
 * Shows a paged news list for one page type, with an image banner as a list header. Two
 * independent POST requests drive it. banner() fills the header's ImageBannerView, and searchNews
 * fills servelist, which AgriculturalAdapter displays. Pull-to-refresh reloads both, load-more
 * fetches the next page while isHaveMore holds, and the error and empty views retry page 1. Taps
 * on list items and on banner images both open NewsDetailActivity with a news id. Every failed or
 * unparsable news load goes through loadFailed.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.AgriculturalAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.BannerEntity;
import com.quaviza.android.doubang.model.ServeEntity;
import com.quaviza.android.doubang.request.ServeRequest;
import com.quaviza.android.doubang.response.BannerResponse;
import com.quaviza.android.doubang.response.ServeResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.web.NewsDetailActivity;
import com.quaviza.android.doubang.widget.ImageBannerView;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PolicyFragment extends Fragment {
	/**
	 * Log tag used only by the two onFail handlers.
	 */
	private static final String TAG = AgriculturalFragment.class.getName();

	private View curView = null;
	/**
	 * Sent as the string "4" in the type field of both the banner and the news requests.
	 */
	private int mPageType = 4;
	private String userid = "";
	private ListViewForScrollView aListView;
	private View headerView;
	private MultiStateView mMultiStateView;

	private Handler handler;
	/**
	 * page is the one-based page index. numPerPage below is the page size, and it is only used to
	 * decide whether more pages follow.
	 */
	private int page = 1;
	private int numPerPage = 20;
	private Gson gson;
	private AgriculturalAdapter agriculturalAdapter;
	private PullToRefreshLayout mRefresh_view;
	/**
	 * While true, a page-1 result or failure skips refreshFinish, because the initial load was not
	 * started by a pull gesture.
	 */
	private boolean isFirst = true;
	private boolean isHaveMore = true;
	private ImageBannerView mAdView;
	private List<ServeEntity> servelist = new ArrayList<ServeEntity>();

	/**
	 * Passed to AgriculturalAdapter as false and never changed in this class.
	 */
	private boolean mIsGuanli = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		curView = inflater.inflate(R.layout.activity_policy, container, false);
		handler = new Handler();
		gson = new Gson();

		bindView();

		initDate();

		return curView;
	}

	private void bindView() {
		aListView = (ListViewForScrollView) curView
				.findViewById(R.id.zz_listview);
		// The list is given as parent only for layout params. attachToRoot is false, so the header
		// joins the list solely through addHeaderView.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner,
				aListView, false);
		// The header is added before initDate calls setAdapter. Once added, it takes position 0
		// and pushes every item down by one.
		aListView.addHeaderView(headerView);
		TextView title = (TextView) headerView.findViewById(R.id.head_title);
		title.setText("政策解读");
		mMultiStateView = (MultiStateView) curView
				.findViewById(R.id.multiStateView);
		mMultiStateView.getView(MultiStateView.ViewState.ERROR)
				.findViewById(R.id.textView)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						isFirst = true;
						searchNews(HttpLoadEnum.LOADFIRST);

					}
				});

		mMultiStateView.getView(MultiStateView.ViewState.EMPTY)
				.findViewById(R.id.ll_empty)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						isFirst = true;
						searchNews(HttpLoadEnum.LOADFIRST);

					}
				});
		mRefresh_view = (PullToRefreshLayout) curView
				.findViewById(R.id.refresh_view);
		mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				banner();

				searchNews(HttpLoadEnum.LOADFIRST);

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				if (isHaveMore) {
					searchNews(HttpLoadEnum.LOADMORE);
				} else {
					Toast.makeText(getActivity(), "没有更多数据！！！",
							Toast.LENGTH_SHORT).show();
					mRefresh_view.refreshFinish(0);
				}
			}
		});

		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// Taps on the header are ignored.
				if (position < aListView.getHeaderViewsCount()) {
					return;
				}
				// Example: with the header present, a tap at position 3 opens adapter item 2. If
				// banner() removed the header, the position is used directly.
				if (aListView.getHeaderViewsCount() != 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), NewsDetailActivity.class);
					intent.putExtra("id", ""
							+ agriculturalAdapter.getItem(position - 1)
									.getNewsId());
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), NewsDetailActivity.class);
					intent.putExtra("id", ""
							+ agriculturalAdapter.getItem(position).getNewsId());
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * The news request is sent first. The adapter and the banner request follow.
	 */
	private void initDate() {
		searchNews(HttpLoadEnum.LOADFIRST);
		agriculturalAdapter = new AgriculturalAdapter(getActivity(),
				servelist, mIsGuanli);
		aListView.setAdapter(agriculturalAdapter);
		banner();
	}

	/**
	 * On a non-empty reply the header is removed, then added back only if the banner list has
	 * items. An empty banner list therefore leaves the list without a header.
	 */
	public void banner() {
		final StringBuffer url = new StringBuffer();
		url.append("https://api.sample.example/");
		url.append("newsApp/findBanner.action");
		final ServeRequest bannerRequest = new ServeRequest();

		bannerRequest.setType("" + mPageType);
		bannerRequest.setUserId(userid);

		final HttpUtils http = new HttpUtils();
		http.postForBody(url.toString(), gson.toJson(bannerRequest),
				new BaseCallBack() {
					@Override
					public void onResponse(String result) {
						if (result != null && !result.equals("")) {
							// Removing before re-adding keeps at most one copy of the header in
							// the list across refreshes.
							if (aListView.getHeaderViewsCount() > 0) {
								aListView.removeHeaderView(headerView);
							}

							BannerResponse bannerResponse = gson.fromJson(
									result, BannerResponse.class);
							mAdView = (ImageBannerView) headerView
									.findViewById(R.id.ad_view);
							if (bannerResponse.getaList().size() > 0) {
								mAdView.setImageResources(
										bannerResponse.getaList(),
										mAdCycleViewListener);
								// A non-empty banner also switches the container to CONTENT,
								// whatever state the news request left.
								mMultiStateView
										.setViewState(MultiStateView.ViewState.CONTENT);
								aListView.addHeaderView(headerView);
							}
						}
					}

					@Override
					public void onFail(String result) {

						// A banner failure is only logged. The header and the container state stay
						// as they were.
						Log.d(TAG, "onFail" + result);
					}
				});

	}

	/**
	 * Handed to the banner view. A click opens the detail screen for that entity's news id, and
	 * image loading goes through ImageLoader's shared instance.
	 */
	private ImageBannerView.ImageCycleViewListener mAdCycleViewListener = new ImageBannerView.ImageCycleViewListener() {

		@Override
		public void onImageClick(BannerEntity info, int position, View imageView) {

			Intent intent = new Intent();
			intent.setClass(getActivity(), NewsDetailActivity.class);
			intent.putExtra("id", "" + info.getNewsId());
			startActivity(intent);

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// 使用ImageLoader对图片进行加装！
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};

	/**
	 * The page size is not sent. A response holding at least numPerPage (20) items is taken to mean
	 * that more pages follow.
	 */
	public void searchNews(final HttpLoadEnum httpEnum) {
		// Example: after pages 1 and 2, load-more requests page 3. A refresh resets the index to
		// 1.
		if (httpEnum == HttpLoadEnum.LOADMORE) {
			page++;
		} else if (httpEnum == HttpLoadEnum.LOADFIRST) {
			page = 1;
		}
		final StringBuffer url = new StringBuffer();
		url.append("https://api.sample.example/");
		url.append("newsApp/findNewsList.action");
		final ServeRequest mSearchNewsRequest = new ServeRequest();

		// The page index is sent as a string, like type.
		mSearchNewsRequest.setPageNum("" + page);
		mSearchNewsRequest.setType("" + mPageType);
		mSearchNewsRequest.setUserId(userid);

		final HttpUtils http = new HttpUtils();
		http.postForBody(url.toString(), gson.toJson(mSearchNewsRequest),
				new BaseCallBack() {
					@Override
					public void onResponse(String result) {

						try {
							ServeResponse mSearchNewsResponse = gson.fromJson(
									result, ServeResponse.class);
							if (result != null && !result.equals("")) {
								// The same isFirst rule as loadFailed: the first automatic page-1
								// result does not close the header, and later page-1 results do.
								if (page == 1) {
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
								switch (httpEnum) {
								case LOADMORE:

									servelist.addAll(mSearchNewsResponse
											.getMapList().getList());
									agriculturalAdapter.notifyDataSetChanged();

									// Example: 20 or more items keep load-more enabled. Fewer
									// items make the next pull show the "no more data" toast.
									if (mSearchNewsResponse.getMapList()
											.getList().size() >= numPerPage) {
										isHaveMore = true;
									} else {
										isHaveMore = false;
									}
									mMultiStateView
											.setViewState(MultiStateView.ViewState.CONTENT);
									break;
								case LOADFIRST:
									servelist.clear();
									servelist.addAll(mSearchNewsResponse
											.getMapList().getList());
									agriculturalAdapter.notifyDataSetChanged();
									isHaveMore = mSearchNewsResponse.getMapList()
											.getList().size() >= numPerPage;
									// An empty first page shows the EMPTY view, whose tap reloads
									// page 1.
									if (mSearchNewsResponse.getMapList()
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
								// A null or empty body shows the EMPTY view and leaves servelist
								// as it was.
								mMultiStateView
										.setViewState(MultiStateView.ViewState.EMPTY);
							}

						} catch (Exception ex) {
							// A parse failure is logged and handled like a failed load.
							ex.printStackTrace();
							loadFailed(httpEnum);
						}
					}

					@Override
					public void onFail(String result) {
						// A network failure is logged and handled like a failed load.
						Log.d(TAG, "onFail" + result);
						loadFailed(httpEnum);
					}
				});
	}

	/**
	 * Closes the header or footer unless this is the first automatic LOADFIRST. A failed LOADMORE
	 * steps page back and keeps the list and its state, so page 3 failing means the next load-more
	 * asks for page 3 again. Any other failure shows the ERROR view. isFirst is not changed here,
	 * so after a failed initial load it stays true until a page-1 response is handled.
	 */
	private void loadFailed(HttpLoadEnum httpEnum) {
		if (mRefresh_view != null
				&& !(httpEnum == HttpLoadEnum.LOADFIRST && isFirst)) {
			mRefresh_view.refreshFinish(0);
		}
		if (httpEnum == HttpLoadEnum.LOADMORE) {
			page--;
		} else {
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}
}
