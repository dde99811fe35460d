/*
 * Lets the user pick a category from a server-supplied list shown as tags, and returns the chosen
 * name to the caller. init binds the views, shows a progress dialog and requests page 1.
 * getClassify posts a page request, and its callback either replaces classifyList (first load or
 * pull-to-refresh) or appends to it (load more), then notifies GridAdapter, which renders that
 * same list instance. page, isHaveMore and isFirst are shared between the refresh listener and the
 * callbacks: page moves before each request and is rolled back when a load-more fails. A tag click
 * puts that category's name in the result and finishes.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagClickListener;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.BaseRequest;
import com.quaviza.android.doubang.response.HomeClassify;
import com.quaviza.android.doubang.response.HomeClassifyResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends BaseActivity {

    private PullToRefreshLayout mRefresh_view;

    private MultiStateView mMultiStateView;

    private FlowTagLayout mContent_view;

    private LinearLayout ll_back;

    private ProcessDialog mProgressDialog;

    /**
     * 1-based page number sent with each request; reset to 1 on a first load, incremented before a
     * load-more and decremented again if that load-more fails.
     */
    private int page = 1;

    /**
     * Page size sent to the server, and also the threshold for judging whether another page may
     * exist.
     */
    private int numPerPage = 200;

    /**
     * Starts true and is set false by the first pull gesture; callbacks call refreshFinish only
     * once it is false, so the initial load does not finish a refresh the user never started.
     */
    private boolean isFirst = true;
    /**
     * Whether a load-more may send a request; set from the size of each successful page.
     */
    private boolean isHaveMore = true;

    private GridAdapter classifyAdapter;

    /**
     * Backing list shared by reference with classifyAdapter and read by the tag click handler, so
     * it is changed in place with clear and addAll rather than reassigned.
     */
    private List<HomeClassify> classifyList =new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_classify_select;
    }

    @Override
    public void init() {
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        mMultiStateView = (MultiStateView)findViewById(R.id.multiStateView);
        mRefresh_view = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        mContent_view = (FlowTagLayout)findViewById(R.id.content_view);

        classifyAdapter =new GridAdapter(classifyList);
        mContent_view.setAdapter(classifyAdapter);
        mProgressDialog = new ProcessDialog();
        // The dialog is dismissed in both onResponse and onFail, so it closes whichever way the
        // first request ends.
        mProgressDialog.showRoundProcessDialog(this);
        getClassify(HttpLoadEnum.LOADFIRST);
        inListener();
    }


    public void inListener(){

        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Marks that a pull gesture is pending, so the callback will call refreshFinish.
                isFirst = false;
                getClassify(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isFirst = false;
                if(isHaveMore){
                    getClassify(HttpLoadEnum.LOADMORE);
                }else {
                    Toast.makeText(ClassifyActivity.this,"没有更多数据！！！",Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });


        mContent_view.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                Intent intent =new Intent();
                // position indexes classifyList directly, which lines up because the adapter
                // renders that same list in order.
                intent.putExtra("type",classifyList.get(position).getCategoryName());
                // The calling activity receives result code 2 with the category name under the
                // "type" extra.
                setResult(2,intent);
                finish();
            }
        });



        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });


    }


    /**
     * Builds and posts one page request; httpEnum decides whether page resets or advances and how
     * the response merges into classifyList. Example: after page 1, a load-more sends page 2, and
     * if it fails page drops back to 1 so the next load-more asks for page 2 again.
     */
    public void getClassify(final HttpLoadEnum httpEnum){
        if(httpEnum== HttpLoadEnum.LOADMORE){
            page++;
        }else if (httpEnum==HttpLoadEnum.LOADFIRST){
            page = 1;
        }

        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("quotation/findCategory.action");

        // The body is this request serialized with the inherited gson, carrying page size and page
        // number.
        BaseRequest request = new BaseRequest();
        request.setNumPerPage(numPerPage);
        request.setPageNum(page);

        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                Log.e(TAG, "suscees" + result);

                if (!isFirst){
                    if (mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }
                }

                // Any parse error or missing field in the response is caught and only printed,
                // leaving the list and view state as they were.
                try {
                    HomeClassifyResponse classifyResponse = gson.fromJson(result, HomeClassifyResponse.class);

                    // A status other than "200" counts as failure: a pending load-more page is
                    // rolled back and the empty state is shown.
                    if(classifyResponse.getStatusCode().equals("200")){

                        switch (httpEnum) {
                            case LOADMORE:
                               classifyList.addAll(classifyResponse.getList().getItems());
                               classifyAdapter.notifyDataSetChanged();
                                // A full page may have a successor. With numPerPage 200, 200 items
                                // keeps paging on and 150 turns it off.
                                if(classifyResponse.getList().getItems().size()>= numPerPage){
                                    isHaveMore = true;
                                }else {
                                    isHaveMore = false;
                                }

                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                break;
                            case LOADFIRST:
                                classifyList.clear();
                                classifyList.addAll(classifyResponse.getList().getItems());
                                // Same full-page rule as load-more: 200 items keeps paging on,
                                // fewer turns it off.
                                isHaveMore = classifyResponse.getList().getItems().size() >= numPerPage;
                                classifyAdapter.notifyDataSetChanged();
                                // An empty first page shows the empty state instead of a blank tag
                                // area.
                                if (classifyResponse.getList().getItems().size()==0){
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                }else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }

                                break;
                        }

                    }else {
                        if (httpEnum == HttpLoadEnum.LOADMORE) {
                            page--;
                        }
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    Log.e("msg", "onResponse: " + result);
                }catch (Exception ex){
                    ex.printStackTrace();
                }


            }

            @Override
            public void onFail(String result) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                // Undo the increment so the failed page is requested again next time.
                if (httpEnum == HttpLoadEnum.LOADMORE) {
                    page--;
                }
                if (!isFirst){
                    if (mRefresh_view != null) {
                        mRefresh_view.refreshFinish(0);
                    }
                }

                // Any transport failure switches to the empty state, even when earlier pages are
                // already on screen.
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        });
    }




    /**
     * Renders each HomeClassify as a text tag for FlowTagLayout; it holds the activity's list, so
     * notifyDataSetChanged reflects the callback's edits.
     */
    public class GridAdapter extends BaseAdapter {

        private List<HomeClassify> list;

        public GridAdapter(List<HomeClassify> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public HomeClassify getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new item view on every call, ignoring convertView; the item layout must
            // contain a TextView with id cb_type.
            View view = LayoutInflater.from(ClassifyActivity.this).inflate(R.layout.add_view_for_gv_item, null);
            TextView cb_type = (TextView) view.findViewById(R.id.cb_type);
            cb_type.setText(list.get(position).getCategoryName());

            return view;
        }
    }

}
