/*
 * Shows a pageable list of picture items for one top-level category, with up to four subcategory
 * check boxes, a drop-down grid for the remaining subcategories, and a keyword search box.
 * onCreateView parses the JSON category tree from the arguments and picks the entry whose name
 * equals the value argument. initDate then fills the subcategory controls and issues the first
 * request. Check box taps, keyboard search, grid picks, pull gestures and empty-view taps all go
 * through searchPicture, which builds a request from classId, secondClassId, page and the search
 * text. The fields page, isHaveMore and isFirst carry paging and pull-refresh state between those
 * calls and the asynchronous response, which replaces or extends pictureList, the list the adapter
 * shows.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.ImageTextCropAdapter;
import com.quaviza.android.doubang.adapter.SkillCropTypeAdapterForClass;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.model.SkillSecondClass;
import com.quaviza.android.doubang.request.SkillVideoRequest;
import com.quaviza.android.doubang.response.ClassifyResponse;
import com.quaviza.android.doubang.response.PictureResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.widget.KeyboardListenRelativeLayout;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：这个tab 通用，收到Bundle里用gson解析出来的值动态显示
 */

public class ImageTextCropFragment extends Fragment implements View.OnClickListener {

    private final String TAG = ImageTextCropFragment.class.getName();
    private PullableListView lv_image_text;

    private ImageTextCropAdapter mImageTextCropAdapter;
    /**
     * Identify which of the four check boxes was tapped; checkChange maps CHECK_n to classifyList
     * index n-1, so CHECK_3 selects the entry at index 2.
     */
    private final int CHECK_1 = 1;
    private final int CHECK_2 = 2;
    private final int CHECK_3 = 3;
    private final int CHECK_4 = 4;
    private LinearLayout mLl_top;
    private CheckBox mCb_text1, mCb_text2, mCb_text3, mCb_text4;
    private LinearLayout mLl_more;
    /**
     * Duration in milliseconds set on both the grid show and hide animations, replacing whatever
     * duration the animation resources declare.
     */
    private int mAnimTime = 300;
    private GridView mGridView;
    private RelativeLayout mRl_content;
    private EditText mEt_surch;
    private ImageView mIv_search;
    private TextView mTv_shadow_bg;
    /**
     * Holds the subcategories from index 4 onward, the ones without a check box, as items for the
     * drop-down grid.
     */
    private List<SkillSecondClass> mTypeList = new ArrayList<>();
    private List<PictureEntity> pictureList = new ArrayList<>();
    /**
     * One-based page number: reset to 1 for a first load, incremented before a load-more request
     * and decremented again if that request fails.
     */
    private int page = 1;
    private LinearLayout searchLayout;
    /**
     * Id of the top-level category whose name matched the value argument; it stays null when no
     * entry matches.
     */
    public String classId;
    /**
     * An empty string means no subcategory filter, and the request then carries classId alone.
     */
    public String secondClassId = "";
    /**
     * Sent as the page size, and also the threshold that decides whether more pages may follow.
     */
    private int numPerPage = 16;
    private PullToRefreshLayout mRefresh_view;
    private KeyboardListenRelativeLayout mKeyboardRelativeLayout;
    private RelativeLayout mRl_gw;

    private Gson gson;
    private String gsonValue;
    private MultiStateView mMultiStateView;
    private ClassifyResponse response;
    private List<ClassifyResponse.Classify> classifyList;
    private String value;

    /**
     * Both strings go into the argument bundle so they are available again when the fragment is
     * re-created; prefixing value with "" turns a null value into the text "null".
     */
    public static ImageTextCropFragment newInstance(String gsonValue, String value) {
        ImageTextCropFragment tabFragment = new ImageTextCropFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gsonValue", gsonValue);
        bundle.putString("value", "" + value);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_image_text, container, false);

        bindViews(view);
        initListenner();
        gson = new Gson();
        if (getArguments() != null) {
            value = getArguments().getString("value");
            gsonValue = getArguments().getString("gsonValue");
            // gsonValue must be JSON matching ClassifyResponse; response is read below without a
            // null check, so the fragment must be created with arguments, as newInstance does.
            response = gson.fromJson(gsonValue, ClassifyResponse.class);
        }
        classifyList = new ArrayList<>();
        // Linear scan for the top-level entry named value; if several match, the last one wins,
        // and if none match, classifyList stays empty.
        for (int i = 0; i < response.getList().size(); i++) {
            if (response.getList().get(i).getName().equals(value)) {
                classifyList = response.getList().get(i).getList();
                classId = "" + response.getList().get(i).getId();
            }
        }
        // initDate reads classifyList and the bound views, so it must run after both are set up.
        initDate();
        return view;
    }

    private void bindViews(View view) {
        mKeyboardRelativeLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.keyboardRelativeLayout);
        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        mLl_top = (LinearLayout) view.findViewById(R.id.ll_top);
        //选项
        mCb_text1 = (CheckBox) view.findViewById(R.id.cb_text1);
        mCb_text2 = (CheckBox) view.findViewById(R.id.cb_text2);
        mCb_text3 = (CheckBox) view.findViewById(R.id.cb_text3);
        mCb_text4 = (CheckBox) view.findViewById(R.id.cb_text4);
        //更多按钮
        mLl_more = (LinearLayout) view.findViewById(R.id.ll_more);

        mRl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        //搜索
        mEt_surch = (EditText) view.findViewById(R.id.et_surch);
        mIv_search = (ImageView) view.findViewById(R.id.iv_search);

        //标签gridView
        mRl_gw = (RelativeLayout) view.findViewById(R.id.rl_gw);
        mGridView = (GridView) view.findViewById(R.id.gridView);

        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mTv_shadow_bg = (TextView) view.findViewById(R.id.tv_shadow_bg);

        lv_image_text = (PullableListView) view.findViewById(R.id.lv_image_text);

        //刷新
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // The empty-state view is tappable and retries a first-page load, which lets the user
        // recover after onLoadFailed switches to the EMPTY state.
        LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) view.findViewById(R.id.empty_img);
        TextView tv_nmae = (TextView) view.findViewById(R.id.empty_name);
        tv_nmae.setText("暂无相关图文哦！");
        empty_img.setBackgroundResource(R.mipmap.firend_empty);
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPicture(HttpLoadEnum.LOADFIRST);
            }
        });
    }

    private void initListenner() {
        mLl_more.setOnClickListener(this);
        mTv_shadow_bg.setOnClickListener(this);
        mCb_text1.setOnClickListener(this);
        mCb_text2.setOnClickListener(this);
        mCb_text3.setOnClickListener(this);
        mCb_text4.setOnClickListener(this);
        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads; the keyboard is hidden and page 1 is
                // requested with the current text. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                    searchPicture(HttpLoadEnum.LOADFIRST);
                    return true;
                }
                return false;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions are offset by 4 because the grid lists classifyList from index 4
                // onward, so grid position 0 is classifyList index 4. The picked entry moves to
                // the front and becomes check box 1, shifting the old first four right so the old
                // index 3 drops into the grid. initDate then relabels the controls and reloads.
                ClassifyResponse.Classify classify = classifyList.get(position + 4);
                classifyList.remove(position + 4);
                classifyList.add(0, classify);
                initDate();
            }
        });
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // isFirst is false for a pull gesture, so the response handler calls refreshFinish
                // to end the pull animation.
                isFirst = false;
                searchPicture(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isFirst = false;
                // isHaveMore comes from the size of the last page; when it is false, no request is
                // sent and refreshFinish(0) stops the loading indicator at once.
                if (isHaveMore) {
                    searchPicture(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });


        lv_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImageDetailActivity.class);
                // position is used as an index into pictureList, the list that backs the adapter.
                intent.putExtra("url", pictureList.get(position).getDetailUrl());
                intent.putExtra("type", "image");
                intent.putExtra("id", "" + pictureList.get(position).getId());
                startActivity(intent);
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No pull gesture is in progress here, so isFirst is true and the response does
                // not call refreshFinish.
                isFirst = true;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                searchPicture(HttpLoadEnum.LOADFIRST);
            }
        });
    }

    /**
     * Gives radio-button behaviour: only the tapped box ends up checked and the other three are
     * unchecked. The tapped box sets secondClassId to the id at the matching classifyList index
     * and reloads page 1. A box is only visible when that index exists, so the get stays in range.
     * Tapping a box that is already checked re-checks it and reloads, rather than clearing the
     * filter.
     */
    private void checkChange(int type) {
        if (type == CHECK_1) {
            mCb_text1.setChecked(true);
            secondClassId = "" + classifyList.get(0).getId();
            isFirst = true;
            searchPicture(HttpLoadEnum.LOADFIRST);
        } else {
            mCb_text1.setChecked(false);
        }

        if (type == CHECK_2) {
            isFirst = true;
            secondClassId = "" + classifyList.get(1).getId();
            searchPicture(HttpLoadEnum.LOADFIRST);
            mCb_text2.setChecked(true);

        } else {
            mCb_text2.setChecked(false);
        }
        if (type == CHECK_3) {
            isFirst = true;
            secondClassId = "" + classifyList.get(2).getId();
            searchPicture(HttpLoadEnum.LOADFIRST);
            mCb_text3.setChecked(true);
        } else {
            mCb_text3.setChecked(false);
        }

        if (type == CHECK_4) {
            isFirst = true;
            secondClassId = "" + classifyList.get(3).getId();
            searchPicture(HttpLoadEnum.LOADFIRST);
            mCb_text4.setChecked(true);
        } else {
            mCb_text4.setChecked(false);
        }

    }

    /**
     * Creates a fresh adapter over the shared pictureList on every call, then sizes the check box
     * row to classifyList. For example, with 6 subcategories, boxes 1 to 4 show indexes 0 to 3,
     * the More button appears, and the grid gets indexes 4 and 5.
     */
    private void initDate() {
        mImageTextCropAdapter = new ImageTextCropAdapter(getActivity(), pictureList, false, "invisible");
        lv_image_text.setAdapter(mImageTextCropAdapter);
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        // With no subcategories, the whole top bar is hidden and only classId filters the search.
        if (classifyList.size() == 0) {
            mLl_top.setVisibility(View.GONE);
            mCb_text1.setVisibility(View.GONE);
            mCb_text2.setVisibility(View.GONE);
            mCb_text3.setVisibility(View.GONE);
            mCb_text4.setVisibility(View.GONE);
            mLl_more.setVisibility(View.GONE);
        } else if (classifyList.size() == 1) {
            mCb_text1.setVisibility(View.VISIBLE);
            mCb_text2.setVisibility(View.GONE);
            mCb_text3.setVisibility(View.GONE);
            mCb_text4.setVisibility(View.GONE);
            mLl_more.setVisibility(View.GONE);
            mCb_text1.setText(classifyList.get(0).getName());
        } else if (classifyList.size() == 2) {
            mCb_text1.setVisibility(View.VISIBLE);
            mCb_text2.setVisibility(View.VISIBLE);
            mCb_text3.setVisibility(View.GONE);
            mCb_text4.setVisibility(View.GONE);
            mLl_more.setVisibility(View.GONE);
            mCb_text1.setText(classifyList.get(0).getName());
            mCb_text2.setText(classifyList.get(1).getName());
        } else if (classifyList.size() == 3) {
            mCb_text1.setVisibility(View.VISIBLE);
            mCb_text2.setVisibility(View.VISIBLE);
            mCb_text3.setVisibility(View.VISIBLE);
            mCb_text4.setVisibility(View.GONE);
            mLl_more.setVisibility(View.GONE);
            mCb_text1.setText(classifyList.get(0).getName());
            mCb_text2.setText(classifyList.get(1).getName());
            mCb_text3.setText(classifyList.get(2).getName());
        } else if (classifyList.size() == 4) {
            mCb_text1.setVisibility(View.VISIBLE);
            mCb_text2.setVisibility(View.VISIBLE);
            mCb_text3.setVisibility(View.VISIBLE);
            mCb_text4.setVisibility(View.VISIBLE);
            mLl_more.setVisibility(View.GONE);
            mCb_text1.setText(classifyList.get(0).getName());
            mCb_text2.setText(classifyList.get(1).getName());
            mCb_text3.setText(classifyList.get(2).getName());
            mCb_text4.setText(classifyList.get(3).getName());
        } else {
            mCb_text1.setVisibility(View.VISIBLE);
            mCb_text2.setVisibility(View.VISIBLE);
            mCb_text3.setVisibility(View.VISIBLE);
            mCb_text4.setVisibility(View.VISIBLE);
            mLl_more.setVisibility(View.VISIBLE);
            mCb_text1.setText(classifyList.get(0).getName());
            mCb_text2.setText(classifyList.get(1).getName());
            mCb_text3.setText(classifyList.get(2).getName());
            mCb_text4.setText(classifyList.get(3).getName());
            // Cleared before rebuilding because initDate runs again after every grid pick;
            // otherwise the entries would accumulate.
            mTypeList.clear();
            for (int i = 4; i < classifyList.size(); i++) {
                SkillSecondClass skill = new SkillSecondClass();
                skill.setId(classifyList.get(i).getId());
                skill.setName(classifyList.get(i).getName());
                mTypeList.add(skill);
            }
            mGridView.setAdapter(new SkillCropTypeAdapterForClass(getActivity(), mTypeList));
        }


        // Loads triggered from here are not pull-driven.
        isFirst = true;
        if (classifyList.size() > 0) {
            // If a subcategory filter was active, the filter moves to the new first entry and box
            // 1 is checked. This happens after a grid pick has reordered the list. If no filter
            // was active, no box is checked and the search uses classId alone.
            if (secondClassId.equals("")) {
                mCb_text1.setChecked(false);
            } else {
                mCb_text1.setChecked(true);
                secondClassId = "" + classifyList.get(0).getId();
            }

            mCb_text2.setChecked(false);
            mCb_text3.setChecked(false);
            mCb_text4.setChecked(false);
            // Both branches reload page 1; the split only decides whether check boxes are reset
            // first.
            searchPicture(HttpLoadEnum.LOADFIRST);
        } else {
            searchPicture(HttpLoadEnum.LOADFIRST);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_more://查看更多类型
                // The mask is shown before the grid is toggled; hiding the grid later also hides
                // the mask, in the animation end listener.
                shadowShow();

                initGtidViewAnimation();
                break;
            case R.id.cb_text1:

                checkChange(CHECK_1);

                break;
            case R.id.cb_text2:

                checkChange(CHECK_2);
                break;
            case R.id.cb_text3:

                checkChange(CHECK_3);
                break;
            case R.id.cb_text4:

                checkChange(CHECK_4);
                break;
            case R.id.tv_shadow_bg://点击阴影遮罩层

                // The grid is open whenever the mask is visible, so this call takes the hide path,
                // which also removes the mask.
                initGtidViewAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * 将 GridView 进行显示/隐藏动画 处理
     */
    private void initGtidViewAnimation() {
        // isShown is true only when the grid and all of its ancestors are visible, so a hidden
        // mRl_gw also sends control to the show path.
        if (mGridView.isShown()) {
            // 执行退出动画
            Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.back_top_out);
            // setFillAfter keeps the slid-out position until onAnimationEnd sets the views GONE;
            // setting them GONE earlier would cut off the exit animation.
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(mAnimTime);

            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mGridView.setVisibility(View.GONE);
                    mRl_gw.setVisibility(View.GONE);
                    shadowHiden();
                }
            });
            mGridView.startAnimation(translateAnimation);
        } else {
            gridViewShow();
        }
    }

    /**
     * 隐藏阴影遮罩层
     */
    private void shadowHiden() {
        mTv_shadow_bg.setVisibility(View.GONE);
    }

    /**
     * 显示阴影遮罩层：
     */
    private void shadowShow() {
        // An alpha of 100 out of 255 makes the mask's background partly transparent, so the
        // content behind it stays dimly visible.
        mTv_shadow_bg.getBackground().setAlpha(100);
        mTv_shadow_bg.setVisibility(View.VISIBLE);
    }

    /**
     * gridview 显示 动画
     */
    private void gridViewShow() {
        // The containers are made visible before the animation starts, because an animation on a
        // GONE view is not drawn.
        mRl_gw.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.VISIBLE);
        setGridViewAnimation(R.anim.slide_from_top);
    }

    private void setGridViewAnimation(int anim) {
        Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(), anim);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(mAnimTime);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        mGridView.startAnimation(translateAnimation);
    }

    /**
     * True until a page returns fewer than numPerPage items; it gates load-more requests.
     */
    private boolean isHaveMore = true;
    /**
     * True when the current load was not started by a pull gesture; when it is false, the response
     * or failure path must call refreshFinish to end the pull animation.
     */
    private boolean isFirst = true;

    public void searchPicture(final HttpLoadEnum httpEnum) {
        // The loading state is shown before the request; each outcome later sets CONTENT or EMPTY.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

        // Any other enum value leaves page unchanged.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("picture/searchPicture");

        SkillVideoRequest request = new SkillVideoRequest();

        // For example, classId "12" and secondClassId "34" send the classify id "12,34", and an
        // empty secondClassId sends "12".
        if (secondClassId.equals("")) {
            request.setClassifyId(classId);
        } else {
            request.setClassifyId(classId + "," + secondClassId);
        }
        request.setNumPerPage("" + numPerPage);
        request.setPageNum("" + page);

        String searchMessage = mEt_surch.getText().toString();
        // An empty search box adds no title, so the results are not filtered by text.
        if (!searchMessage.equals("")) {
            request.setTitle(searchMessage);
        }

        HttpUtils http = new HttpUtils();
        Log.e(TAG, "request:" + gson.toJson(request));
        // The callback runs asynchronously; httpEnum is final so the response branch matches the
        // kind of request that was sent.
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e(TAG, "suscees" + result);
                try {
                    PictureResponse pictureResponse = gson.fromJson(result, PictureResponse.class);
                    // Only the status "200" counts as success; any other status, or an exception
                    // while parsing or reading the response, goes to onLoadFailed.
                    if (pictureResponse.getStatusCode().equals("200")) {
                        if (!isFirst) {
                            if (mRefresh_view != null) {
                                mRefresh_view.refreshFinish(0);
                            }
                        }
                        switch (httpEnum) {
                            case LOADMORE:
                                pictureList.addAll(pictureResponse.getPictureList().getItems());
                                mImageTextCropAdapter.notifyDataSetChanged();

                                // A full page of numPerPage (16) items means more may follow. A
                                // shorter page, for example 10 items, marks the end, and later
                                // load-more gestures only show a toast.
                                if (pictureResponse.getPictureList().getItems().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:
                                // A first load replaces the contents of the same list instance the
                                // adapter holds, so notifyDataSetChanged is enough to redraw.
                                pictureList.clear();
                                pictureList.addAll(pictureResponse.getPictureList().getItems());
                                mImageTextCropAdapter.notifyDataSetChanged();
                                // An empty first page switches to the EMPTY state, which exposes
                                // the tappable retry view.
                                if (pictureResponse.getPictureList().getItems().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                if (pictureResponse.getPictureList().getItems().size() >= numPerPage) {
                                    isHaveMore = true;
                                } else {
                                    isHaveMore = false;
                                }

                                break;
                        }
                    } else {
                        onLoadFailed(httpEnum);
                    }

                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onLoadFailed(httpEnum);
                }

            }

            @Override
            public void onFail(String result) {
                onLoadFailed(httpEnum);
            }
        });
    }

    /**
     * Undoes the page++ of a failed load-more so the next attempt asks for the same page again;
     * for example, a failed page 3 resets to 2. It ends a pull animation if one is running, then
     * switches to the EMPTY state whichever load failed.
     */
    private void onLoadFailed(HttpLoadEnum httpEnum) {
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page--;
        }
        if (!isFirst && mRefresh_view != null) {
            mRefresh_view.refreshFinish(0);
        }
        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

}
