/*
 * Shows the user's collected exclusive-data items in a pull-to-refresh list that is fetched page
 * by page from a remote service, with a title search box and a multi-select delete mode driven by
 * the hosting CollectKnowledgeActivity. onCreateView creates the Gson instance, binds views, wires
 * listeners and then calls initDate, which builds the adapter over exclusiveList and requests the
 * first page. getCollectExclusiveList is the one loading path: it adjusts page, posts a JSON
 * request, and in its callback replaces or extends exclusiveList and switches the MultiStateView
 * between loading, empty and content. The activity calls SetIsGuanli, allSelect and deleteItem,
 * and these only work after onCreateView has created the adapter. deleteItem stores the checked
 * ids in deleteList, and deleteCollectExclusive's callback later reads that field to remove rows
 * and then calls changeUi on the activity.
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
import com.quaviza.android.doubang.ExclusiveActivity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.NetworkDiskExclusiveDataAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.ExclusiveEntity;
import com.quaviza.android.doubang.request.CollectionExclusiveRequest;
import com.quaviza.android.doubang.request.MyExclusiveRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.ExcusiveResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;
import com.quaviza.android.doubang.widget.KeyboardListenRelativeLayout;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.quaviza.android.doubang.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose state lives in fields shared between the listeners and the asynchronous HTTP
 * callbacks, so each load or delete response acts on whatever those fields hold when it arrives.
 */
public class CollectExclusiveDataFragment extends Fragment implements View.OnClickListener {

    private PullToRefreshLayout mRefresh_view;
    private KeyboardListenRelativeLayout mKeyboardRelativeLayout;
    private RelativeLayout mRl_content;
    private MultiStateView mMultiStateView;
    private NetworkDiskExclusiveDataAdapter mExclusiveDataAdapter;
    private EditText mEt_surch;
    private ImageView mIv_search;
    private PullableListView mLv_imagetext;
    private LinearLayout searchLayout;
    private Gson gson;
    /**
     * Passed to the adapter in initDate. It is changed in place (cleared, appended, rows removed)
     * and the code calls notifyDataSetChanged after list loads. List positions in the ListView are
     * used directly as indexes into it.
     */
    private List<ExclusiveEntity> exclusiveList =new ArrayList<>();
    /**
     * True for the first load, a search, or a tap on the empty view. False for pull-down and
     * pull-up gestures. The callbacks call refreshFinish only when it is false, so the pull header
     * is closed only for loads the user started by pulling.
     */
    private boolean isFirst=true;
    private ProcessDialog mProgressDialog;
    /**
     * Page size sent to the server. A page of 16 or more items sets isHaveMore true; a page of 9
     * sets it false, and further pull-ups then show a toast instead of sending a request.
     */
    private int numPerPage =16;
    /**
     * 1-based page index. LOADFIRST resets it to 1. LOADMORE increments it before the request and
     * each failure path decrements it again, so a failed page 3 leaves it at 2 and the next
     * pull-up asks for page 3 again.
     */
    private int page=1;
    private boolean isHaveMore=true;
    private CollectKnowledgeActivity collectKnowledgeActivity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        gson=new Gson();
        // The cast throws ClassCastException if this fragment is hosted by any other activity; the
        // delete callbacks rely on it for toasts and changeUi.
        collectKnowledgeActivity = (CollectKnowledgeActivity) getActivity();
        // gson must already exist before initDate runs, because the first request serializes with
        // it.
        View view=inflater.inflate(R.layout.fragment_collect_imagetext,container,false);
        bindViews(view);
        initListenner();
        initDate();
        return view;
    }

    private void bindViews(View view){

        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        mRefresh_view = (PullToRefreshLayout)view.findViewById(R.id. refresh_view);
        mKeyboardRelativeLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.keyboardRelativeLayout);
        mRl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        mEt_surch = (EditText) view.findViewById(R.id.et_surch);
        mIv_search = (ImageView) view.findViewById(R.id. iv_search);
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mLv_imagetext = (PullableListView) view.findViewById(R.id.content_view);
        LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ImageView empty_img = (ImageView) view.findViewById(R.id.empty_img);
        TextView tv_name = (TextView) view.findViewById(R.id.empty_name);
        tv_name.setText("还没有收藏知识哦！");
        empty_img.setBackgroundResource(R.mipmap.collection_empty);

        // Tapping the empty layout reloads page 1 with whatever text is currently in the search
        // box.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCollectExclusiveList(HttpLoadEnum.LOADFIRST);
            }
        });

        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key resets paging and isFirst, hides the keyboard and reloads.
                // Returning true consumes the action; any other editor action returns false so the
                // default handling still runs.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    isFirst=true;
                    page=1;
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                    getCollectExclusiveList(HttpLoadEnum.LOADFIRST);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Forwards the manage-mode flag to the adapter. It needs onCreateView to have run first, since
     * mExclusiveDataAdapter is only created in initDate.
     */
    public void SetIsGuanli(boolean isGuanli){
        mExclusiveDataAdapter.setmIsGuanli(isGuanli,-1);
    }

    /**
     * Sets the same check flag on every loaded item, then refreshes the list once. On an empty
     * list it only triggers the refresh.
     */
    public void allSelect(boolean ischeck){
        for(int i=0;i<exclusiveList.size();i++) {

            if(ischeck){
                exclusiveList.get(i).setCheck(true);
            }
            else {
                exclusiveList.get(i).setCheck(false);
            }
        }
        mExclusiveDataAdapter.notifyDataSetChanged();

    }
    /**
     * Held as a field rather than a local because the delete response arrives later and uses it to
     * find which rows to remove. Each deleteItem call replaces it.
     */
    List<String > deleteList;
    public void deleteItem(){
        deleteList=new ArrayList<>();
        for (int i=0;i<exclusiveList.size();i++){
            if(exclusiveList.get(i).isCheck()){
                deleteList.add(exclusiveList.get(i).getId());
            }
        }
        // A confirm dialog opens only when at least one item is checked. With nothing checked,
        // only a toast is shown and no request is made.
        if(deleteList.size()>0){
            final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(getActivity()).setMsg("确定删除吗？");
            okCancelDialog.setOKOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The progress dialog is dismissed in both callbacks of deleteCollectExclusive.
                    mProgressDialog = new ProcessDialog();
                    mProgressDialog.showRoundProcessDialog(getActivity());
                    // Converts the collected ids to the String[] that the request's id array
                    // expects.
                    deleteCollectExclusive(deleteList.toArray(new String[deleteList.size()]));
                    okCancelDialog.dismiss();
                }
            });
            okCancelDialog.show();
        }else{
            Toast.makeText(collectKnowledgeActivity,"请先选择要删除的资料",Toast.LENGTH_SHORT).show();
        }

    }


    private void initListenner() {

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst=true;
                page=1;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEt_surch.getWindowToken(), 0);
                getCollectExclusiveList(HttpLoadEnum.LOADFIRST);
            }
        });
        mLv_imagetext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped row, passing its id as a string extra
                // named "id".
                Intent intent=new Intent();
                intent.setClass(getActivity(), ExclusiveActivity.class);
                intent.putExtra("id",""+exclusiveList.get(position).getId());
                startActivity(intent);
            }
        });

        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        /*初次刷新和重新刷新都需要获取数据*/
                isFirst=false;
                getCollectExclusiveList(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isFirst=false;
                // When the last page was short, no request is sent, so the header is closed here
                // directly; otherwise it would stay open.
                if(isHaveMore){
                    getCollectExclusiveList(HttpLoadEnum.LOADMORE);
                }else{
                    Toast.makeText(getActivity(),"没有更多数据！！！",Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });

        // Tapping the MultiStateView's empty view does a full first-page reload with paging reset.
        View clickView = mMultiStateView.getView(MultiStateView.ViewState.EMPTY);

        clickView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                page=1;
                isFirst=true;
                getCollectExclusiveList(HttpLoadEnum.LOADFIRST);
            }
        });
    }

    private void initDate() {
        // The adapter receives the same list object that all later loads and deletes modify.
        mExclusiveDataAdapter = new NetworkDiskExclusiveDataAdapter(getActivity(),exclusiveList,false,"invisible");

        mLv_imagetext.setAdapter(mExclusiveDataAdapter);
        // isFirst is true so the initial response does not call refreshFinish on a header the user
        // never pulled.
        isFirst=true;
        getCollectExclusiveList(HttpLoadEnum.LOADFIRST);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    public void getCollectExclusiveList(final HttpLoadEnum httpEnum) {
        // The loading state is shown for every call, including load-more, until a callback sets
        // CONTENT or EMPTY.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // For example, with page at 2, LOADMORE requests page 3. A LOADFIRST resets any value to
        // 1.
        if(httpEnum==HttpLoadEnum.LOADMORE){
            page++;
        }else if(httpEnum==HttpLoadEnum.LOADFIRST){
            page=1;
        }
        final StringBuffer url = new StringBuffer();
        url.append("https://api.collect-service.example/");
        url.append("exclusiveData/findMyCollectExclusiveList");
        MyExclusiveRequest exclusiveRequest=new MyExclusiveRequest();
        // userId is set only when logged in; otherwise the request is sent without it.
        if(QuaviZaApplication.isLogin()){
            exclusiveRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        exclusiveRequest.setPageSize(""+numPerPage);
        exclusiveRequest.setPageIndex(""+page);
        // Non-empty text is sent as the title filter. An empty box leaves title unset, so
        // searching with a blank box lists all collected items.
        String searchMessage=mEt_surch.getText().toString();
        if(!searchMessage.equals("")) {
            exclusiveRequest.setTitle(searchMessage);
        }
        HttpUtils http = new HttpUtils();
        Log.e("msg",gson.toJson(exclusiveRequest));
        // The body is the Gson JSON of the request, carrying pageSize and pageIndex as strings.
        http.postForBody(url.toString(), gson.toJson(exclusiveRequest), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    ExcusiveResponse exclusiveResponse = gson.fromJson(result, ExcusiveResponse.class);
                    // Any status other than "200" shows the EMPTY view unless rows are loaded.
                    if(exclusiveResponse.getStatusCode().equals("200")) {
                        //上拉、下拉加载数据的时候使关闭刷新界面
                        if (!isFirst && mRefresh_view != null) {
                            mRefresh_view.refreshFinish(0);
                        }
                        // LOADFIRST replaces the list and LOADMORE appends to it. Both notify the
                        // adapter before the view state changes.
                        switch (httpEnum) {

                            case LOADFIRST:
                                exclusiveList.clear();
                                exclusiveList.addAll(exclusiveResponse.getExclusiveDataList().getItems());
                                mExclusiveDataAdapter.notifyDataSetChanged();
                                /*第一次获取数据时，需要改变状态界面*/
                                if (exclusiveResponse.getExclusiveDataList().getItems().size() == 0) {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                }else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                    if(exclusiveResponse.getExclusiveDataList().getItems().size()>=numPerPage){
                                        isHaveMore=true;
                                    }else {
                                        isHaveMore=false;
                                    }
                                }
                                break;
                            case LOADMORE:
                                // A load-more page with zero items still shows CONTENT, since
                                // earlier rows remain, and sets isHaveMore false.
                                exclusiveList.addAll(exclusiveResponse.getExclusiveDataList().getItems());
                                mExclusiveDataAdapter.notifyDataSetChanged();
                                if(exclusiveResponse.getExclusiveDataList().getItems().size()>=numPerPage){
                                    isHaveMore=true;
                                }else {
                                    isHaveMore=false;
                                }
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                        }

                    }else {
                        mMultiStateView.setViewState(exclusiveList.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
                        // Restores page after a rejected load-more, so the next pull-up asks for
                        // the same page again.
                        if (httpEnum == HttpLoadEnum.LOADMORE) page--;
                        if (!isFirst && mRefresh_view != null) mRefresh_view.refreshFinish(0);
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed body or a missing field lands here and is shown as EMPTY unless rows are loaded.
                    mMultiStateView.setViewState(exclusiveList.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
                    // Same page rollback as for a non-200 status. This also covers an exception
                    // thrown while applying a successful page.
                    if (httpEnum == HttpLoadEnum.LOADMORE) page--;
                    if (!isFirst && mRefresh_view != null) mRefresh_view.refreshFinish(0);
                }

            }

            @Override
            public void onFail(String result) {
                // Any network failure shows the EMPTY view unless rows are loaded.
                mMultiStateView.setViewState(exclusiveList.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
                if (httpEnum == HttpLoadEnum.LOADMORE) page--;
                if (!isFirst && mRefresh_view != null) mRefresh_view.refreshFinish(0);
            }
        });
    }


    /**
     * 取消收藏接口
     */
    public void deleteCollectExclusive(String[] ids) {
        // The ids come from deleteItem. The callback below reads deleteList, not this array, to
        // decide which rows to remove.
        StringBuffer url = new StringBuffer();
        url.append("https://api.collect-service.example/");
        CollectionExclusiveRequest request = new CollectionExclusiveRequest();
        if (QuaviZaApplication.isLogin()) {
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        request.setIdArray(ids);
        url.append("exclusiveData/deleteCollectExclusive");
        HttpUtils http = new HttpUtils();

        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    // The dialog is dismissed before parsing, so it closes whether the status
                    // check succeeds, fails or throws.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();

                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    if (response.getStatusCode().equals("200")) {
                        for (int i = 0; i < deleteList.size(); i++) {

                            // After a removal, j-- keeps the index on the element that shifted
                            // into slot j. For example, with ids [a,b,b] and b deleted, index 1 is
                            // removed, and then the new index 1 is checked and removed too,
                            // leaving [a].
                            for (int j = 0; j < exclusiveList.size(); j++) {
                                if (deleteList.get(i).equals(exclusiveList.get(j).getId())) {
                                    exclusiveList.remove(j);
                                    j--;
                                }
                            }

                        }
                        // After the rows are removed, manage mode is turned off in the adapter and
                        // the activity is asked to update its UI.
                        mExclusiveDataAdapter.setmIsGuanli(false, -1);
                        collectKnowledgeActivity.changeUi();

                    } else {
                        // A non-200 status leaves exclusiveList and manage mode unchanged.
                        Toast.makeText(collectKnowledgeActivity, "删除失败", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    Toast.makeText(collectKnowledgeActivity, "删除失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure also keeps every row and only reports the failure.
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                Toast.makeText(collectKnowledgeActivity, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
