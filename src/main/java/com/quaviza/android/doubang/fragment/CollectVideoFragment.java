/*
 * Shows the signed-in user's collected videos in a pull-to-refresh grid, with a title search box,
 * paging and batch removal. getSkillVideo posts a page request built from page, numPerPage, the
 * user id and the search text. Its callback either replaces the list (LOADFIRST) or appends to it
 * (LOADMORE), updates isHaveMore, and switches the MultiStateView between loading, content and
 * empty. Search, retry and refresh all reset to page 1, while load-more advances page and
 * handleLoadFailure rolls it back. The host CollectKnowledgeActivity drives management mode
 * through SetIsGuanli, allSelect and deleteItem, and deleteCollectVideo removes confirmed items
 * from the local list once the server answers with status 200.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.CollectKnowledgeActivity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.VideoDetailActivity;
import com.quaviza.android.doubang.adapter.CollectVideoAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.VideoDetail;
import com.quaviza.android.doubang.request.CollectionVideoRequest;
import com.quaviza.android.doubang.request.SkillVideoRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.MyVideoResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;
import com.quaviza.android.doubang.widget.KeyboardListenRelativeLayout;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableGridView;

import java.util.ArrayList;
import java.util.List;

public class CollectVideoFragment extends Fragment implements View.OnClickListener
{

    private LinearLayout searchLayout;
    private KeyboardListenRelativeLayout mKeyboardRelativeLayout;
    private RelativeLayout mRl_content;
    private EditText mEt_surch;
    private ImageView mIv_search;
    private MultiStateView mMultiStateView;
    private PullToRefreshLayout mRefresh_view;
    private PullableGridView mContent_view;
    private CollectVideoAdapter mCollectVideoAdapter;
    private Gson gson;
    /**
     * Backing list shared with the adapter. It is changed in place (clear, addAll, remove) and
     * followed by notifyDataSetChanged so the grid sees the changes, and item clicks index into it
     * by grid position.
     */
    private List<VideoDetail> mVideoEntityList = new ArrayList<>();
    /**
     * 1-based number of the last page requested. LOADFIRST resets it to 1, LOADMORE increments it
     * before sending, and a failed load-more decrements it again.
     */
    private int page = 1;
    private int numPerPage = 16;
    /**
     * When false, the response and failure paths call refreshFinish(0) to close the pull gesture.
     * Pull refresh and load-more set it false, while search and empty-view retries set it true.
     */
    private boolean isFirst = true;
    /**
     * Set from the size of the last page received, and true only when that page held at least
     * numPerPage items. When it is false, load-more shows a toast instead of sending a request.
     */
    private boolean isHaveMore = true;
    private ProcessDialog mProgressDialog;
    /**
     * Ids checked for removal. deleteItem builds this list, and deleteCollectVideo's success
     * callback reads it again, so it must stay unchanged while that request is in flight.
     */
    List<String> deleteList;
    /**
     * Cast from the host activity in onCreateView, so the fragment must be hosted by
     * CollectKnowledgeActivity; its changeUi is called after a removal.
     */
    private CollectKnowledgeActivity collectKnowledgeActivity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_collect_video, container, false);

        // gson and the host are set before initDate, because initDate sends the first request,
        // which serializes with gson.
        gson = new Gson();
        collectKnowledgeActivity= (CollectKnowledgeActivity) getActivity();
        // Views must be bound before listeners are attached and before initDate creates the
        // adapter and sends the first request.
        bindViews(rootView);
        initListenner();
        initDate();
        return rootView;
    }

    private void bindViews(View view)
    {
        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        mKeyboardRelativeLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id
                .keyboardRelativeLayout);
        mRl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        mEt_surch = (EditText) view.findViewById(R.id.et_surch);
        mIv_search = (ImageView) view.findViewById(R.id.iv_search);
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mRefresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mContent_view = (PullableGridView) view.findViewById(R.id.content_view);

        LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) view.findViewById(R.id.empty_img);
        TextView empty_name = (TextView) view.findViewById(R.id.empty_name);
        empty_name.setText("还没有收藏知识哦！");
        empty_img.setBackgroundResource(R.mipmap.collection_empty);
        // Tapping the empty placeholder reloads from page 1.
        ll_empty.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getSkillVideo(HttpLoadEnum.LOADFIRST);
            }
        });

        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action runs a search; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // isFirst true means the response does not finish the pull layout, since this
                    // load was not started by a pull.
                    isFirst = true;
                    page = 1;
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                    getSkillVideo(HttpLoadEnum.LOADFIRST);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Toggles the adapter's management mode. It can only be called after onCreateView, because the
     * adapter is created in initDate.
     */
    public void SetIsGuanli(boolean isGuanli)
    {   mCollectVideoAdapter.setmIsGuanli(isGuanli);
    }

    private void initListenner()
    {
        searchLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isFirst = true;
                page = 1;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                getSkillVideo(HttpLoadEnum.LOADFIRST);
            }
        });
        mContent_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoDetailActivity.class);
                // The id is passed as a String extra keyed "id". position indexes mVideoEntityList
                // directly, so the list must match what the adapter shows.
                intent.putExtra("id", "" + mVideoEntityList.get(position).getId());
                startActivity(intent);

            }
        });

        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                // Pull-down refresh reloads page 1; with isFirst false, the callback closes the
                // refresh header.
                isFirst = false;
                getSkillVideo(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                isFirst = false;
                if (isHaveMore)
                {
                    getSkillVideo(HttpLoadEnum.LOADMORE);
                }
                else
                {
                    // With nothing more to fetch, the footer is closed at once with
                    // refreshFinish(0) so the pull does not stay pending.
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }

            }
        });

        // The MultiStateView's own empty view retries the same way, from page 1.
        View view = mMultiStateView.getView(MultiStateView.ViewState.EMPTY);
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                page = 1;
                isFirst = true;
                getSkillVideo(HttpLoadEnum.LOADFIRST);
            }
        });

    }

    private void initDate()
    {
        // The adapter wraps mVideoEntityList itself and starts outside management mode.
        mCollectVideoAdapter = new CollectVideoAdapter(getActivity
                (), mVideoEntityList,false,"invisible");
        mContent_view.setAdapter(mCollectVideoAdapter);
        getSkillVideo(HttpLoadEnum.LOADFIRST);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.searchLayout:
                break;
            default:
                break;
        }
    }

    /**
     * 请求加载视频信息 *
     */
    public void getSkillVideo(final HttpLoadEnum httpEnum)
    {
        // The loading state is shown before every request, including load-more, and each callback
        // path replaces it with CONTENT or EMPTY.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        if (httpEnum == HttpLoadEnum.LOADMORE)
        {
            // The page moves before the request so the request carries the new number. For
            // example, after page 2 a load-more asks for page 3, and handleLoadFailure returns it
            // to 2 if that fails.
            page += 1;
        }
        else if (httpEnum == HttpLoadEnum.LOADFIRST)
        {
            page = 1;
        }

        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("video/findMyCollectVideoList");
        SkillVideoRequest request = new SkillVideoRequest();
        // Paging values are sent as strings.
        request.setNumPerPage(numPerPage + "");
        request.setPageNum(page + "");
        // Without a login, no userId is set in the request.
        if (QuaviZaApplication.isLogin())
        {
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        String searchMessage = mEt_surch.getText().toString();
        // An empty search box sends no title, so the whole collection is listed; any text filters
        // by title.
        if (!searchMessage.equals(""))
        {
            request.setTitle(searchMessage);
        }

        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                Log.e("MyLog", "suscees" + result);
                try
                {
                    MyVideoResponse myVideoResponse = gson.fromJson(result,
                            MyVideoResponse.class);
                    // Only the status string "200" counts as success. An exception while parsing
                    // or reading the body lands in the catch block and is handled like a failed
                    // request.
                    if (myVideoResponse.getStatusCode().equals("200"))
                    {
                        if (!isFirst && mRefresh_view != null)
                        {
                            mRefresh_view.refreshFinish(0);
                        }
                        switch (httpEnum)
                        {
                            case LOADMORE: // 上拉
                                // Appends without clearing, so earlier pages stay in place.
                                mVideoEntityList
                                        .addAll(myVideoResponse.getVideoList().getItems());
                                mCollectVideoAdapter.notifyDataSetChanged();
                                // A full page keeps load-more enabled. With numPerPage 16, a page
                                // of 16 items sets isHaveMore to true; a page of 10 sets it to
                                // false.
                                if (myVideoResponse.getVideoList().getItems().size() >=
                                        numPerPage)
                                {
                                    isHaveMore = true;
                                }
                                else
                                {
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView
                                        .ViewState.CONTENT);
                                break;
                            case LOADFIRST:
                                // A first load replaces the list. With numPerPage 16, a page of 16
                                // items leaves load-more enabled, 5 items disable it, and 0 items
                                // show the EMPTY state.
                                mVideoEntityList.clear();
                                mVideoEntityList
                                        .addAll(myVideoResponse.getVideoList().getItems());
                                mCollectVideoAdapter.notifyDataSetChanged();
                                isHaveMore = myVideoResponse.getVideoList().getItems().size() >=
                                        numPerPage;

                                if (myVideoResponse.getVideoList().getItems().size() == 0)
                                {
                                    mMultiStateView.setViewState
                                            (MultiStateView.ViewState.EMPTY);
                                }
                                else
                                {
                                    mMultiStateView
                                            .setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    else
                    {
                        // Any non-200 status is handled the same as a network failure.
                        handleLoadFailure(httpEnum);
                    }
                    Log.e("msg", "onResponse: " + result);

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    handleLoadFailure(httpEnum);
                }
            }

            @Override
            public void onFail(String result)
            {
                handleLoadFailure(httpEnum);
            }
        });

    }

    /**
     * Shared by the non-200, parse-error and network-failure paths. It undoes the load-more page
     * step so the next attempt requests the same page, and closes a pull gesture when isFirst is
     * false. It shows EMPTY only when no items are held, so items already loaded stay visible
     * after a failed refresh or load-more.
     */
    private void handleLoadFailure(HttpLoadEnum httpEnum)
    {
        if (httpEnum == HttpLoadEnum.LOADMORE)
        {
            page -= 1;
        }
        if (!isFirst && mRefresh_view != null)
        {
            mRefresh_view.refreshFinish(0);
        }
        mMultiStateView.setViewState(mVideoEntityList.isEmpty() ? MultiStateView.ViewState.EMPTY
                : MultiStateView.ViewState.CONTENT);
    }

    /**
     * Sets every item's check flag to ischeck and redraws the grid, for select-all and clear-all
     * in management mode.
     */
    public void allSelect(boolean ischeck)
    {
        for (int i = 0; i < mVideoEntityList.size(); i++)
        {
            if (ischeck)
            {
                mVideoEntityList.get(i).setCheck(true);
            }
            else
            {
                mVideoEntityList.get(i).setCheck(false);
            }
        }
        mCollectVideoAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the ids of checked items, then asks for confirmation; only the OK button sends the
     * request, under a progress dialog that the callback dismisses. With nothing checked, a toast
     * is shown and no request is made.
     */
    public void deleteItem()
    {
        deleteList = new ArrayList<>();
        for (int i = 0; i < mVideoEntityList.size(); i++)
        {
            if (mVideoEntityList.get(i).isCheck()){
                deleteList.add(mVideoEntityList.get(i).getId());
            }
        }
        if (deleteList.size()>0){
            final CSOKCancelDialog okCancelDialog = CSOKCancelDialog
                    .createBuilder(getActivity()).setMsg("确定删除吗？");
            okCancelDialog.setOKOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mProgressDialog=new ProcessDialog();
                    mProgressDialog.showRoundProcessDialog(getActivity());
                    // The ids go out as an array copied from deleteList, while deleteList itself
                    // is kept for matching in the response.
                    deleteCollectVideo(deleteList.toArray(new String[deleteList.size()]));
                    okCancelDialog.dismiss();
                }
            });
            okCancelDialog.show();

        }else {
            Toast.makeText(collectKnowledgeActivity, "请先选择要删除的资料", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *   取消收藏视频　idArray: 视频id列表
     */
    public void deleteCollectVideo(String[] videoIds){
        // Posts the ids, plus the user id when logged in, to the removal endpoint. The progress
        // dialog is dismissed first on both the response and the failure path.
        final StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        CollectionVideoRequest request = new CollectionVideoRequest();
        if (QuaviZaApplication.isLogin())
        {
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        request.setIdArray(videoIds);
        url.append("video/deleteCollectVideo");
        final HttpUtils http = new HttpUtils();
        Log.e("MyLog","request:"+gson.toJson(request));
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                if (mProgressDialog != null)
                {
                    mProgressDialog.dismiss();
                }
                try
                {
                    // The body is parsed as MyVideoResponse, but only the BaseResponse status and
                    // message are read.
                    BaseResponse myVideoResponse = gson.fromJson(result,
                            MyVideoResponse.class);
                    if (myVideoResponse.getStatusCode().equals("200"))
                    {
                        // Removes every list entry whose id matches a removed id. Decrementing j
                        // after a removal rechecks the same index, which now holds the next item.
                        // For ids [a, b, b, c] with b removed: j=1 removes b, j drops to 0 and
                        // steps back to 1, then that b is removed too.
                        for (int i = 0; i < deleteList.size(); i++) {
                            for (int j = 0; j < mVideoEntityList.size(); j++) {
                                if (deleteList.get(i).equals(mVideoEntityList.get(j).getId())){
                                    mVideoEntityList.remove(j);
                                    j--;
                                }
                            }
                        }
                        // After a successful removal, management mode is switched off and the host
                        // activity updates its own UI.
                        mCollectVideoAdapter.setmIsGuanli(false);
                        collectKnowledgeActivity.changeUi();
                    }
                    else
                    {
                        // A non-200 status shows the server's message in a toast.
                        Toast.makeText(collectKnowledgeActivity,myVideoResponse.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception ex)
                {
                    Toast.makeText(collectKnowledgeActivity,"删除失败", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(String result)
            {
                Toast.makeText(collectKnowledgeActivity, "删除失败",Toast.LENGTH_SHORT).show();

                if (mProgressDialog != null)
                {
                    mProgressDialog.dismiss();
                }
            }
        });
    }
}
