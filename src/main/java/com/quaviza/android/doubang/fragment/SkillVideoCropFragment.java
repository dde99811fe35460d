/*
 * Shows a paged, searchable grid of videos for one top-level category chosen from a JSON category
 * tree passed in as arguments. onCreateView parses that tree, keeps the matching category's id and
 * its sub-categories, and initDate turns the first four sub-categories into exclusive filter
 * checkboxes, with any extras in a sliding "more" grid. Checkbox clicks, the more-grid, search,
 * the empty-view retry and pull-to-refresh all end in getSkillVideo, which builds a request from
 * the shared fields classId, secondClassId, page and the search text. The response then fills
 * mVideoEntityList, which the grid adapter reads. isFirst, page and isHaveMore carry state between
 * calls, so each trigger sets them before or after calling getSkillVideo.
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
import com.quaviza.android.doubang.VideoDetailActivity;
import com.quaviza.android.doubang.adapter.NetworkDiskVideoAdapter;
import com.quaviza.android.doubang.adapter.SkillCropTypeAdapterForClass;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.SkillSecondClass;
import com.quaviza.android.doubang.model.VideoDetail;
import com.quaviza.android.doubang.request.SkillVideoRequest;
import com.quaviza.android.doubang.response.ClassifyResponse;
import com.quaviza.android.doubang.response.MyVideoResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.KeyboardListenRelativeLayout;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableGridView;

import java.util.ArrayList;
import java.util.List;

public class SkillVideoCropFragment extends Fragment implements View.OnClickListener {

    private final String TAG=SkillVideoCropFragment.class.getName();

    /**
     * Name of the top-level category to show, matched against category names in the parsed JSON.
     */
    private String value;
    private Gson gson;
    /**
     * JSON text of a ClassifyResponse holding the whole category tree.
     */
    private String gsonValue;
    /**
     * Checkbox selectors for checkChange; CHECK_1 to CHECK_4 pick classifyList indices 0 to 3.
     */
    private final int CHECK_1=1;
    private final int CHECK_2=2;
    private final int CHECK_3=3;
    private final int CHECK_4=4;
    private KeyboardListenRelativeLayout mKeyboardRelativeLayout;
    private LinearLayout searchLayout;
    private PullToRefreshLayout mRefresh_view;//刷新控件
    private PullableGridView mContent_view;//视频列表
    private MultiStateView mMultiStateView;//多状态控件
    private ImageView mIv_search;//搜索
    private LinearLayout mLl_top;//头部
    private CheckBox mCb_text1;//二级分类
    private CheckBox mCb_text2;//二级分类
    private CheckBox mCb_text3;//二级分类
    private CheckBox mCb_text4;//二级分类
    private LinearLayout mLl_more;//更多类别
    private RelativeLayout mRl_content;//中间内容布局
    private TextView mTv_shadow_bg;//阴影背景
    private EditText mEt_surch;//搜索输入框
    private RelativeLayout mRl_gw;

    private GridView mGridView;//动画gridview
    private int mAnimTime = 300;//动画时间


    /**
     * When false, the next request was started by a pull gesture, so its callback must call
     * refreshFinish to end the pull animation.
     */
    private boolean isFirst=true;
    /**
     * Sub-categories from index 4 onward, copied into SkillSecondClass objects for the "more"
     * grid, so grid position p maps to classifyList index p + 4.
     */
    private List<SkillSecondClass> mTypeList = new ArrayList<>();
    private NetworkDiskVideoAdapter mSkillVideoCropdapter;
    /**
     * 1-based page number sent to the server; reset to 1 by LOADFIRST and incremented by LOADMORE.
     */
    private int page=1;
    private int numPerPage=16;
    private List<VideoDetail> mVideoEntityList =new ArrayList<>();
    /**
     * Empty string means no sub-category filter; otherwise its id is appended to classId in the
     * request.
     */
    public String secondClassId="";
    /**
     * Stays null if no top-level category name equals value.
     */
    public String classId;
    /**
     * Sub-categories of the matched category, in display order: the first four fill the checkboxes
     * and the rest fill the more-grid.
     */
    private List<ClassifyResponse.Classify> classifyList;
    private ClassifyResponse response;
    /**
     * Set from the size of the last page received; onLoadMore checks it before asking for another
     * page.
     */
    private boolean isHaveMore=true;
    private boolean isSearch=false;

    /**
     * Stores both strings in the argument bundle for onCreateView to read. Concatenating with ""
     * turns a null value into the text "null", which then matches no category name.
     */
    public static SkillVideoCropFragment newInstance(String gsonValue, String value) {
        SkillVideoCropFragment tabFragment = new SkillVideoCropFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gsonValue", gsonValue);
        bundle.putString("value", "" + value);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }


    /**
     * Inflates the layout, wires views and listeners, then resolves the category from the
     * arguments and starts the first load. gson must exist before initDate runs, because
     * getSkillVideo serialises the request with it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_skill_video, container, false);
        // bindViews must run before initListenner, which attaches listeners to the views it finds.
        bindViews(view);
        initListenner();
        gson = new Gson();
        if (getArguments() != null) {
            value = getArguments().getString("value");
            gsonValue = getArguments().getString("gsonValue");
            response = gson.fromJson(gsonValue, ClassifyResponse.class);
        }
        classifyList = new ArrayList<>();
        // Scans every top-level category. If several share the name, the last match wins; if none
        // match, classifyList stays empty and the checkbox bar is hidden.
        for (int i = 0; i < response.getList().size(); i++) {
            if (response.getList().get(i).getName().equals(value)) {
                classifyList=response.getList().get(i).getList();
                classId=""+response.getList().get(i).getId();
            }

        }
        // Builds the checkbox bar and issues the first LOADFIRST request.
        initDate();
        return view;
    }

    /**
     * Looks up every view in the inflated layout and sets up the empty-state placeholder shown by
     * MultiStateView's EMPTY state.
     */
    private void bindViews(View view) {
        mKeyboardRelativeLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.keyboardRelativeLayout);
        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        mLl_top = (LinearLayout) view.findViewById(R.id.ll_top);
        mCb_text1 = (CheckBox) view.findViewById(R.id.cb_text1);
        mCb_text2 = (CheckBox) view.findViewById(R.id.cb_text2);
        mCb_text3 = (CheckBox) view.findViewById(R.id.cb_text3);
        mCb_text4 = (CheckBox) view.findViewById(R.id.cb_text4);
        mLl_more = (LinearLayout) view.findViewById(R.id.ll_more);
        mRl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        mEt_surch = (EditText) view.findViewById(R.id.et_surch);
        mIv_search = (ImageView) view.findViewById(R.id.iv_search);
        mRl_gw = (RelativeLayout) view.findViewById(R.id.rl_gw);

        mGridView = (GridView) view.findViewById(R.id.gridView);
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mContent_view = (PullableGridView) view.findViewById(R.id.content_view);
        mTv_shadow_bg = (TextView) view.findViewById(R.id.tv_shadow_bg);
        LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) view.findViewById(R.id.empty_img);
        TextView empty_name = (TextView) view.findViewById(R.id.empty_name);
        empty_name.setText("暂无相关视频哦！");
        empty_img.setBackgroundResource(R.mipmap.firend_empty);

        // Tapping the empty placeholder retries the first page with the current filters.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSkillVideo(HttpLoadEnum.LOADFIRST);
            }
        });
    }

    /**
     * Routes the checkboxes, the more button and the shadow to onClick, and attaches the grid,
     * refresh, item and search listeners that call getSkillVideo.
     */
    private void initListenner() {
        mLl_more.setOnClickListener(this);
        mTv_shadow_bg.setOnClickListener(this);
        mCb_text1.setOnClickListener(this);
        mCb_text2.setOnClickListener(this);
        mCb_text3.setOnClickListener(this);
        mCb_text4.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // 将选中的更多类别移到最前面，再刷新分类显示
                ClassifyResponse.Classify classify = classifyList.get(position + 4);
                // The more-grid lists classifyList from index 4, so grid position 0 is
                // classifyList index 4; for example, tapping position 2 moves index 6 to index 0.
                classifyList.remove(position+4);
                classifyList.add(0,classify);
                // initDate rebuilds the checkbox labels and grid from the reordered list. The
                // moved item becomes the active filter only when secondClassId is already
                // non-empty; otherwise the request still filters by classId alone.
                initDate();
            }
        });

        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Marks this request as pull-driven so its callback ends the refresh animation.
                isFirst=false;
                getSkillVideo(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isFirst=false;
                // With no more pages, no request is sent and refreshFinish is called here directly
                // to release the pull-up gesture.
                if(isHaveMore){
                    getSkillVideo(HttpLoadEnum.LOADMORE);
                }else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
        // Opens the detail screen for the tapped video, passing its id as a string extra named
        // "id".
        mContent_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), VideoDetailActivity.class);
                intent.putExtra("id",mVideoEntityList.get(position).getId()+"");
                startActivity(intent);
            }
        });

        // Hides the keyboard and reloads page 1, with the typed text added to the request as a
        // title filter.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                getSkillVideo(HttpLoadEnum.LOADFIRST);
                // isSearch and isFirst are set after getSkillVideo has already read isFirst, so
                // this request's fromPull reflects the earlier value of isFirst.
                isSearch=true;
                isFirst=true;
            }
        });

        // The keyboard's search action triggers the same reload as tapping the search layout.
        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                    getSkillVideo(HttpLoadEnum.LOADFIRST);
                    isSearch=true;
                    isFirst=true;
                    // Returning true marks the action as handled; any other action returns false
                    // so the default editor handling still runs.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Makes the four checkboxes act as a single choice: only the selected one ends checked. The
     * selected box takes its id from classifyList at index check − 1 and reloads page 1. A
     * CheckBox toggles itself before onClick fires, so clicking an already checked box unchecks
     * it, and this method checks it again and reloads.
     */
    private void checkChange(int check){
        if(check==CHECK_1){
            mCb_text1.setChecked(true);
            secondClassId=""+classifyList.get(0).getId();
            isFirst=true;
            getSkillVideo(HttpLoadEnum.LOADFIRST);
        }else {
            mCb_text1.setChecked(false);
        }

        if(check==CHECK_2){
            isFirst=true;
            secondClassId=""+classifyList.get(1).getId();
            getSkillVideo(HttpLoadEnum.LOADFIRST);
            mCb_text2.setChecked(true);
        }else {
            mCb_text2.setChecked(false);
        }
        if(check==CHECK_3){
            isFirst=true;
            secondClassId=""+classifyList.get(2).getId();
            getSkillVideo(HttpLoadEnum.LOADFIRST);
            mCb_text3.setChecked(true);
        }else {
            mCb_text3.setChecked(false);
        }
        if(check==CHECK_4){
            isFirst=true;
            secondClassId=""+classifyList.get(3).getId();
            getSkillVideo(HttpLoadEnum.LOADFIRST);
            mCb_text4.setChecked(true);
        }else {
            mCb_text4.setChecked(false);
        }
    }

    /**
     * Recreates the adapter on the shared mVideoEntityList, so list updates in getSkillVideo reach
     * the grid through notifyDataSetChanged.
     */
    private void initDate(){

        mSkillVideoCropdapter = new NetworkDiskVideoAdapter(getActivity(), mVideoEntityList,false,"invisible");
        mContent_view.setAdapter(mSkillVideoCropdapter);
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        // The number of visible checkboxes follows classifyList's size: zero hides the whole top
        // bar, one to four show that many, and more than four also shows the more button.
        if(classifyList.size()==0){
            mLl_top.setVisibility(View.GONE);
            mCb_text1.setVisibility(View.GONE);
            mCb_text2.setVisibility(View.GONE);
            mCb_text3.setVisibility(View.GONE);
            mCb_text4.setVisibility(View.GONE);
            mLl_more.setVisibility(View.GONE);
        }else if(classifyList.size()==1){
            mCb_text1.setVisibility(View.VISIBLE);
            mCb_text2.setVisibility(View.GONE);
            mCb_text3.setVisibility(View.GONE);
            mCb_text4.setVisibility(View.GONE);
            mLl_more.setVisibility(View.GONE);
            mCb_text1.setText(classifyList.get(0).getName());
        }else if(classifyList.size()==2){
            mCb_text1.setVisibility(View.VISIBLE);
            mCb_text2.setVisibility(View.VISIBLE);
            mCb_text3.setVisibility(View.GONE);
            mCb_text4.setVisibility(View.GONE);
            mLl_more.setVisibility(View.GONE);
            mCb_text1.setText(classifyList.get(0).getName());
            mCb_text2.setText(classifyList.get(1).getName());
        }else if(classifyList.size()==3){
            mCb_text1.setVisibility(View.VISIBLE);
            mCb_text2.setVisibility(View.VISIBLE);
            mCb_text3.setVisibility(View.VISIBLE);
            mCb_text4.setVisibility(View.GONE);
            mLl_more.setVisibility(View.GONE);
            mCb_text1.setText(classifyList.get(0).getName());
            mCb_text2.setText(classifyList.get(1).getName());
            mCb_text3.setText(classifyList.get(2).getName());
        }else if(classifyList.size()==4){
            mCb_text1.setVisibility(View.VISIBLE);
            mCb_text2.setVisibility(View.VISIBLE);
            mCb_text3.setVisibility(View.VISIBLE);
            mCb_text4.setVisibility(View.VISIBLE);
            mLl_more.setVisibility(View.GONE);
            mCb_text1.setText(classifyList.get(0).getName());
            mCb_text2.setText(classifyList.get(1).getName());
            mCb_text3.setText(classifyList.get(2).getName());
            mCb_text4.setText(classifyList.get(3).getName());
        }else {
            mCb_text1.setVisibility(View.VISIBLE);
            mCb_text2.setVisibility(View.VISIBLE);
            mCb_text3.setVisibility(View.VISIBLE);
            mCb_text4.setVisibility(View.VISIBLE);
            mLl_more.setVisibility(View.VISIBLE);
            mCb_text1.setText(classifyList.get(0).getName());
            mCb_text2.setText(classifyList.get(1).getName());
            mCb_text3.setText(classifyList.get(2).getName());
            mCb_text4.setText(classifyList.get(3).getName());
            // Cleared before refilling so repeated initDate calls after a reorder do not duplicate
            // entries.
            mTypeList.clear();
            for (int i = 4; i <classifyList.size() ; i++) {
                SkillSecondClass skill=new SkillSecondClass();
                skill.setId(classifyList.get(i).getId());
                skill.setName(classifyList.get(i).getName());
                mTypeList.add(skill);
            }
            mGridView.setAdapter(new SkillCropTypeAdapterForClass(getActivity(), mTypeList));
        }
        // Marks the coming load as not pull-driven.
        isFirst=true;
        if(classifyList.size()>0){
            // With a sub-category already chosen, selection resets to the first checkbox and its
            // id, which after a grid reorder is the item just moved to the front.
            if(secondClassId.equals("")){
                mCb_text1.setChecked(false);
            }else {
                mCb_text1.setChecked(true);
                secondClassId=""+classifyList.get(0).getId();
            }
            mCb_text2.setChecked(false);
            mCb_text3.setChecked(false);
            mCb_text4.setChecked(false);
            getSkillVideo(HttpLoadEnum.LOADFIRST);
        }else {
            getSkillVideo(HttpLoadEnum.LOADFIRST);
        }
    }

    /**
     * ll_more shows the shadow and toggles the grid; tapping the shadow only toggles, which hides
     * the grid because it is open at that point.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_more:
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
            case R.id.tv_shadow_bg:
                initGtidViewAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the more-grid: if visible, it plays the exit animation and hides the grid, its
     * container and the shadow only when the animation ends; otherwise it slides the grid in.
     */
    private void initGtidViewAnimation() {
        if (mGridView.isShown()) {


            Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.back_top_out);
            // setFillAfter keeps the final transform so the grid does not jump back into view
            // before onAnimationEnd hides it.
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(mAnimTime);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mGridView.setVisibility(View.GONE);
                    mRl_gw.setVisibility(View.GONE);
                    shadowHiden();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mGridView.startAnimation(translateAnimation);

        } else {
            // The shadow is not shown here; the ll_more path calls shadowShow before reaching this
            // method.
            gridViewShow();
        }
    }

    private void shadowHiden() {
        mTv_shadow_bg.setVisibility(View.GONE);
    }

    private void shadowShow() {
        // Background alpha 100 of 255 makes the overlay semi-transparent over the video list.
        mTv_shadow_bg.getBackground().setAlpha(100);
        mTv_shadow_bg.setVisibility(View.VISIBLE);
    }

    private void gridViewShow() {
        mRl_gw.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.VISIBLE);
        setGridViewAnimation(R.anim.slide_from_top);
    }

    /**
     * Plays the given animation resource on the grid for mAnimTime milliseconds, keeping its end
     * state.
     */
    private void setGridViewAnimation(int id) {

        Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(),
                id);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(mAnimTime);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mGridView.startAnimation(translateAnimation);
    }

    /**
     * Loads one page of videos into mVideoEntityList. LOADFIRST resets page to 1 and replaces the
     * list; LOADMORE advances page and appends. The view shows LOADING until the callback picks
     * CONTENT or EMPTY.
     */
    public void getSkillVideo(final HttpLoadEnum httpEnum) {
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("video/searchVideo");
        SkillVideoRequest request = new SkillVideoRequest();
        // The classify id is the top-level id alone, or both ids joined by a comma; for example,
        // classId "7" with secondClassId "12" sends "7,12".
        if(secondClassId.equals("")){
            request.setClassifyId(classId);
        }else {
            request.setClassifyId(classId+","+secondClassId);
        }

        request.setNumPerPage("" + numPerPage);
        request.setPageNum("" + page);
        // The title filter is added only when the search box is non-empty, so clearing it removes
        // the filter on the next load.
        String searchMessage = mEt_surch.getText().toString();
        if(!searchMessage.equals("")){
            request.setTitle(searchMessage);
        }

        HttpUtils http = new HttpUtils();
        // Captured now so that isFirst changing before the reply arrives does not affect whether
        // this request ends the pull animation.
        final boolean fromPull = !isFirst;
        Log.e(TAG, "request:" + gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onFail(String result) {
                // Any failure shows the empty state, whose placeholder tap retries the first page.
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                if (fromPull && mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
            }

            @Override
            public void onResponse(final String result) {
                Log.e(TAG, "suscees" + result);

                try {

                    MyVideoResponse myVideoResponse = gson.fromJson(result, MyVideoResponse.class);
                    if (myVideoResponse.getStatusCode().equals("200")) {
                        // refreshFinish is called here only when isFirst was false when the request
                        // was sent, that is after a pull-down refresh or a load-more.
                        if (fromPull) {
                            if(mRefresh_view!=null){
                                mRefresh_view.refreshFinish(0);
                            }
                        }
                        // Only LOADMORE and LOADFIRST change the list; any other HttpLoadEnum
                        // value leaves it and the view state as they are.
                        switch (httpEnum) {
                            case LOADMORE:
                                mVideoEntityList.addAll(myVideoResponse.getVideoList().getItems());
                                mSkillVideoCropdapter.notifyDataSetChanged();
                                // A full page of numPerPage (16) items means more may follow. A
                                // shorter page ends paging; for example, 10 items set isHaveMore
                                // to false.
                                if(myVideoResponse.getVideoList().getItems().size()>=numPerPage){
                                    isHaveMore=true;
                                }else {
                                    isHaveMore=false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:
                                // Clearing before adding keeps the list to one page after a
                                // refresh, filter change or search.
                                mVideoEntityList.clear();
                                mVideoEntityList.addAll(myVideoResponse.getVideoList().getItems());
                                isHaveMore = myVideoResponse.getVideoList().getItems().size()>=numPerPage;
                                mSkillVideoCropdapter.notifyDataSetChanged();
                                // An empty first page shows the empty placeholder instead of a
                                // blank grid.
                                if(myVideoResponse.getVideoList().getItems().size()==0){
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                }else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                break;
                            default:
                                break;

                        }
                    }else {
                        // Any status code other than "200" is treated as no data.
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                    Log.e("msg", "onResponse: " + result);

                } catch (Exception ex) {
                    // Parse errors and missing fields in the reply land here, showing the empty
                    // state and ending a pull animation if this request started one.
                    ex.printStackTrace();
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    if (fromPull && mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }

                }
            }
        });
    }
}
