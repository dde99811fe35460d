/*
 * Shows the user's collected picture items in a pull-to-refresh list, with keyword search, paging
 * and multi-select deletion. Every load goes through getCollectPictureList, which posts a JSON
 * page request. On reply it either replaces pictureList (first page) or appends to it (next page),
 * then notifies the adapter built over that same list. The page counter, isHaveMore and isFirst
 * are shared by the search box, the search button, the pull gestures and the retry views, and the
 * request path sets page before each call. The host activity drives manage mode through
 * SetIsGuanli, allSelect and deleteItem. deleteItem gathers checked ids into deleteList, which the
 * reply in deleteCollectPicture later reads to drop those rows locally.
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
import com.quaviza.android.doubang.adapter.CollectImageTextAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.request.CollectionImageRequest;
import com.quaviza.android.doubang.request.SkillVideoRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.MyVideoResponse;
import com.quaviza.android.doubang.response.PictureResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;
import com.quaviza.android.doubang.widget.KeyboardListenRelativeLayout;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment must be attached to a CollectKnowledgeActivity, because onCreateView casts the host
 * to that type and the delete callbacks call back into it.
 */
public class CollectImageTextFragment extends Fragment implements View.OnClickListener{
    private PullableListView mLv_imagetext;
    private CollectImageTextAdapter mCollectImageTextAdapter;
    private boolean mIsGuanli = false;  //判断是否处于管理状态
    private boolean mIsQuanxuan = false;    //判断用户是否点击全选
    /**
     * The adapter keeps this same list by reference, and the code here only changes it in place
     * with clear, addAll and remove and never reassigns it, so notifyDataSetChanged is enough to
     * redraw the rows.
     */
    private List<PictureEntity> pictureList = new ArrayList<PictureEntity>();
    private MultiStateView mMultiStateView;
    private Gson gson;
    private EditText mEt_surch;
    private ImageView mIv_search;
    /**
     * After a pull gesture this is false, and while it is false each reply or failure calls
     * refreshFinish to end the pull animation; search, the retry view and the first load set it
     * back to true.
     */
    private boolean isFirst = true;
    private LinearLayout searchLayout;
    private ProcessDialog mProgressDialog;
    private CollectKnowledgeActivity collectKnowledgeActivity;
    /**
     * Ids checked at the most recent deleteItem call; the delete reply reads this field to remove
     * matching rows, so it must hold the same ids until that reply arrives.
     */
    List<String> deleteList;
    private KeyboardListenRelativeLayout mKeyboardRelativeLayout;
    private RelativeLayout mRl_content;
    private PullToRefreshLayout mRefresh_view;
    /**
     * Page size sent with every request; a reply with at least this many items means another page
     * may exist, so 16 items sets isHaveMore to true and 15 sets it to false.
     */
    private int numPerPage = 16;
    /**
     * 1-based page number; LOADFIRST resets it to 1, and LOADMORE raises it before the request and
     * lowers it again on failure or a non-200 status, so a failed load-more asks for the same page
     * next time.
     */
    private int page = 1;
    private boolean isHaveMore = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        gson = new Gson();
        collectKnowledgeActivity = (CollectKnowledgeActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_collect_imagetext,container,false);
        // Views are bound first because initListenner attaches to them and initDate sets the list
        // adapter and sends the first request at once.
        bindViews(view);
        initListenner();
        initDate();
        return view;
    }

    private void bindViews(View view) {
        searchLayout = (LinearLayout)view.findViewById(R.id.searchLayout);
        mRefresh_view = (PullToRefreshLayout)view.findViewById(R.id.refresh_view);
        mKeyboardRelativeLayout = (KeyboardListenRelativeLayout)view.findViewById(R.id.keyboardRelativeLayout);
        mRl_content = (RelativeLayout)view.findViewById(R.id.rl_content);
        mEt_surch = (EditText)view.findViewById(R.id.et_surch);
        mIv_search = (ImageView) view.findViewById(R.id.iv_search);
        mMultiStateView = ((MultiStateView)view.findViewById(R.id.multiStateView));
        mLv_imagetext = (PullableListView)view.findViewById(R.id.content_view);
        LinearLayout ll_empty = (LinearLayout)view.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView)view.findViewById(R.id.empty_img);
        TextView empty_name = (TextView)view.findViewById(R.id.empty_name);
        empty_name.setText("还没有收藏知识哦！");
        empty_img.setBackgroundResource(R.mipmap.collection_empty);
        //当没有网络的时候  点击重新加载试一试
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LOADFIRST resets page to 1 inside getCollectPictureList, so this retry always
                // fetches the first page.
                getCollectPictureList(HttpLoadEnum.LOADFIRST);
            }
        });
        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard search action is consumed; for any other action false is
                // returned and the editor handles it as usual.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    isFirst = true;
                    page = 1;
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                    handled = true;
                    // getCollectPictureList reads the text of mEt_surch itself, so the search uses
                    // whatever is typed when the action fires, and an empty box means no title
                    // filter.
                    getCollectPictureList(HttpLoadEnum.LOADFIRST);
                }


                return handled;
            }
        });
    }
    /**
     * Switches manage mode on or off and forwards it to the adapter together with -1 as given; it
     * uses the adapter that initDate creates, so it can only be called after onCreateView.
     */
    public void SetIsGuanli(boolean isGuanli) {
        mIsGuanli = isGuanli;
        mCollectImageTextAdapter.setmIsGuanli(isGuanli,-1);
    }

    private void initListenner() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFirst = true;
                page = 1;
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                getCollectPictureList(HttpLoadEnum.LOADFIRST);
            }
        });

        mLv_imagetext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),ImageDetailActivity.class);
                // position is used as an index into pictureList, the list the adapter renders, and
                // the numeric id is turned into a string before it is put into the intent.
                intent.putExtra("url",pictureList.get(position).getDetailUrl());
                intent.putExtra("type","image");
                intent.putExtra("id",pictureList.get(position).getId()+"");
                startActivity(intent);
            }
        });
        //刷新加载更多
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                isFirst = false;
                // With isFirst false the reply ends the pull animation, and LOADFIRST replaces the
                // whole list with page 1.
                getCollectPictureList(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isFirst = false;
                // When the last page came back short, no request is sent and the footer closes at
                // once through refreshFinish(0).
                if(isHaveMore){
                    getCollectPictureList(HttpLoadEnum.LOADMORE);
                }else{
                    Toast.makeText(getActivity(),"没有更多数据！！！",Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
        //点击重新加载
        View clickView = mMultiStateView.getView(
                MultiStateView.ViewState.EMPTY);
        // Every failure path sets this EMPTY view when no rows are loaded, so tapping it is how
        // the user retries after an empty or failed load.
        clickView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                isFirst = true;
                getCollectPictureList(HttpLoadEnum.LOADFIRST);
            }
        });
    }
    //全选
    public void allSelect(boolean ischeck){
        // Sets the check flag on each loaded item only; rows not yet paged in are untouched, and
        // notifyDataSetChanged redraws the check marks.
        for (int i = 0;i<pictureList.size();i++){
            if(ischeck){
                pictureList.get(i).setCheck(true);
            }else{
                pictureList.get(i).setCheck(false);
            }
        }

        mCollectImageTextAdapter.notifyDataSetChanged();
    }
    private void initDate() {
        // The adapter receives the pictureList reference itself, so later changes to that list
        // show after a notify; false and "invisible" are passed to the adapter as given.
        mCollectImageTextAdapter = new CollectImageTextAdapter(getActivity(), pictureList,false,"invisible");
        mLv_imagetext.setAdapter(mCollectImageTextAdapter);
        isFirst = true;
        getCollectPictureList(HttpLoadEnum.LOADFIRST);
    }

    public void deleteItem() {
        // A new list is built on every call, holding the ids of checked items in list order; if
        // none are checked, only a toast is shown and no dialog or request follows.
        deleteList = new ArrayList<>();
        for (int i=0;i<pictureList.size();i++){
            if(pictureList.get(i).isCheck()){
                deleteList.add(pictureList.get(i).getId());
            }
        }
        if(deleteList.size()>0){
            final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(getActivity()).setMsg("确定删除吗？");
            okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The progress dialog is created only after confirmation and is dismissed by
                    // either delete callback, while the confirm dialog is closed right after the
                    // request is sent rather than after the reply.
                    mProgressDialog = new ProcessDialog();
                    mProgressDialog.showRoundProcessDialog(getActivity());
                    //新集合转数组
                    deleteCollectPicture(deleteList.toArray(new String[deleteList.size()]));
                    okCancelDialog.dismiss();
                }
            });
            okCancelDialog.show();
        }else{
            Toast.makeText(collectKnowledgeActivity,"请先选择要删除的资料",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    public void getCollectPictureList(final HttpLoadEnum httpEnum) {
        // LOADING is shown on every call, even for pull and load-more, and each reply path below
        // replaces it with CONTENT or EMPTY.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // page is set before the request is built: a LOADMORE from page 1 sends 2, and LOADFIRST
        // always sends 1.
        if(httpEnum == HttpLoadEnum.LOADMORE){
            page++;
        }else if(httpEnum == HttpLoadEnum.LOADFIRST){
            page = 1;
        }
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("picture/findMyCollectPictureList");
        SkillVideoRequest request = new SkillVideoRequest();
        request.setNumPerPage(numPerPage+"");
        request.setPageNum("" + page);
        // Without a login no userId is set, so the request carries only paging and the optional
        // title.
        if (QuaviZaApplication.isLogin()) {
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        String searchMessage = mEt_surch.getText().toString();
        // An empty box sends no title, so the request asks for the whole collection.
        if(!searchMessage.equals("")){
            request.setTitle(searchMessage);
        }
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // The pull animation is ended before parsing, so it also ends when parsing fails.
                if (!isFirst) {
                    if (mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }
                }
                try {
                    // A parse failure or a missing field throws into the catch below, which shows
                    // the empty view unless rows are loaded.
                    PictureResponse pictureResponse = gson.fromJson(result, PictureResponse.class);
                    if (pictureResponse.getStatusCode().equals("200")) {
                        switch (httpEnum) {
                            case LOADMORE:
                                //加载更多
                                pictureList.addAll(pictureResponse.getPictureList().getItems());
                                mCollectImageTextAdapter.notifyDataSetChanged();
                                if(pictureResponse.getPictureList().getItems().size() >= numPerPage){
                                    isHaveMore = true;
                                }else{
                                    isHaveMore = false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:
                                //加载最新下拉刷新
                                pictureList.clear();
                                pictureList.addAll(pictureResponse.getPictureList().getItems());
                                isHaveMore = pictureResponse.getPictureList().getItems().size() >= numPerPage;
                                mCollectImageTextAdapter.notifyDataSetChanged();
                                if (pictureResponse.getPictureList().getItems().size()!=0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }else{
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                }
                                break;
                            default:
                        }
                    } else {
                        // Any status other than "200" shows the empty view unless rows are loaded,
                        // so the user can tap to retry.
                        if (httpEnum == HttpLoadEnum.LOADMORE) {
                            page--;
                        }
                        mMultiStateView.setViewState(pictureList.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (httpEnum == HttpLoadEnum.LOADMORE) {
                        page--;
                    }
                    mMultiStateView.setViewState(pictureList.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
                }
            }

            @Override
            public void onFail(String result) {
                if (httpEnum == HttpLoadEnum.LOADMORE) {
                    page--;
                }
                // This matches the error path in onResponse: a load-more page is rolled back, a
                // pull animation is ended, and rows already loaded stay on screen.
                if (!isFirst && mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
                mMultiStateView.setViewState(pictureList.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
            }
        });
    }

    /**
     * Posts the given ids, plus the user id when logged in; the reply is parsed as MyVideoResponse
     * and only its status code is read.
     */
    public void deleteCollectPicture(String[] pictureIds){
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        CollectionImageRequest request= new CollectionImageRequest();
        if (QuaviZaApplication.isLogin()){
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        request.setIdArray(pictureIds);
        url.append("picture/deleteCollectPicture");
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // The progress dialog is closed first, so it closes on success, on a non-200
                // status and on a parse error alike.
                if(mProgressDialog!=null){
                    mProgressDialog.dismiss();
                }
                try {
                    BaseResponse response = gson.fromJson(result, MyVideoResponse.class);
                    if (response.getStatusCode().equals("200")){
                        //循环删选出选中的项遍历删除
                        for(int i = 0;i<deleteList.size();i++){
                            for(int j = 0;j<pictureList.size();j++){
                                if (deleteList.get(i).equals(pictureList.get(j).getId())) {
                                    pictureList.remove(j);
                                    j--;
                                }
                            }
                        }
                        // Only after a 200 reply does this leave manage mode in the adapter and
                        // have the host activity update its own controls.
                        mCollectImageTextAdapter.setmIsGuanli(false,-1);
                        collectKnowledgeActivity.changeUi();
                    }else{
                        Toast.makeText(collectKnowledgeActivity,"删除失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(collectKnowledgeActivity,"删除失败",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                if(mProgressDialog!=null){
                    mProgressDialog.dismiss();
                }
                Toast.makeText(collectKnowledgeActivity,"删除失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
