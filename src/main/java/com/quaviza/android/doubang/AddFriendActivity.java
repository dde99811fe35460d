/*
 * A friend-finding screen with two lists, one for experts and one for ordinary users, each backed
 * by its own AddFriendAdapter. It loads recommendations on start; the search icon or the
 * keyboard's search action runs a keyword search instead. The type field records which query ran
 * last (0 for recommend, 1 for search). Pull-to-refresh and RefreshFriendEvent both use it to
 * repeat that same query, and clearing the search box falls back to recommendations. Both queries
 * post a UserInfoRequest with the current user's id, parse a FriendResponse, stop the refresh
 * indicator and replace only the lists the reply contains. The activity registers with EventBus
 * during init and unregisters in onDestroy.
 */
package com.quaviza.android.doubang;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.android.doubang.adapter.AddFriendAdapter;
import com.quaviza.android.doubang.event.RefreshFriendEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.UserInfoRequest;
import com.quaviza.android.doubang.response.FriendResponse;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout mLl_back;
    private ImageView mIv_search;
    private EditText mEt_surch;
    private PullToRefreshLayout mRefresh_view;
    private ListViewForScrollView mLv_expert,mLv_common;
    /**
     * Both lists are replaced by new references from each reply, and the adapters are then pointed
     * at the new lists.
     */
    private List<UserInfo> mExpertList=new ArrayList<>();
    private List<UserInfo> mUserList=new ArrayList<>();
    private AddFriendAdapter mExpertAdapter,mUserAdapter;
    @Override
    public int getLayout() {
        return R.layout.activity_add_friend;
    }

    @Override
    public void init() {
        // initView must run before initDate, because initDate sets adapters on the list views that
        // initView binds.
        initView();
        initDate();
        initListenner();
    }

    private void initView() {
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mEt_surch = (EditText) findViewById(R.id.et_surch);
        mIv_search = (ImageView) findViewById(R.id.iv_search);
        mLv_expert=(ListViewForScrollView)findViewById(R.id.lv_expert);
        mLv_common=(ListViewForScrollView)findViewById(R.id.lv_common);
        mRefresh_view=(PullToRefreshLayout)findViewById(R.id.refresh_view);
    }


    private void initDate() {
        // The adapters start with the empty lists; recomList fills them once its reply arrives.
        mExpertAdapter=new AddFriendAdapter(AddFriendActivity.this,mExpertList);
        mLv_expert.setAdapter(mExpertAdapter);
        mUserAdapter=new AddFriendAdapter(AddFriendActivity.this,mUserList);
        mLv_common.setAdapter(mUserAdapter);
        recomList();
    }
    /**
     * Set at the start of recomList (0) or searchList (1), before any reply arrives, so it
     * reflects the last query started, not the last one that finished.
     */
    private int type=0;
    /**
     * With greenrobot EventBus this method name delivers events on the main thread. Example: when
     * type is 1 and the box holds "li", the search for "li" runs again; if the box is empty,
     * recommendations load instead.
     */
    public void onEventMainThread(RefreshFriendEvent event) {
        if(type==0){
            recomList();
        }else if(type==1){
            if(mEt_surch.getText().toString().length()==0){
                recomList();
            }else {
                searchList(mEt_surch.getText().toString());
            }
        }
    }
    private void initListenner() {
        EventBus.getDefault().register(this);
        mLl_back.setOnClickListener(this);
        mIv_search.setOnClickListener(this);
        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Returns true only for the search action, so other editor actions keep their
                // default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword=mEt_surch.getText().toString();
                    // A blank keyword only shows a toast and leaves the current lists as they are.
                    if (keyword!=null&&!keyword.equals("")){
                        searchList(keyword);
                    }else {
                        Toast.makeText(getApplicationContext(),"请输入搜索的文字", Toast.LENGTH_SHORT).show();
                    }



                    handled = true;
                }
                return handled;
            }
        });
        mEt_surch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit that leaves the box empty reloads recommendations; typing text does
                // not search by itself.
                if(mEt_surch.getText().toString().length()==0){
                    recomList();
                }
            }
        });
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if(type==0){
                    recomList();
                }else if(type==1){
                    if(mEt_surch.getText().toString().length()==0){
                        recomList();
                    }else {
                        searchList(mEt_surch.getText().toString());
                    }
                }
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // There is no paging: load-more just ends the indicator at once.
                mRefresh_view.refreshFinish(0);
            }
        });
    }
    /**
     * Needs a logged-in user, since the request takes its id from getUserInfo(). Switches the mode
     * to search before sending.
     */
    public void searchList(String keyword) {
        type=1;
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("Friends/getUserListByKeywords");
        UserInfoRequest mUserInfoRequest=new UserInfoRequest();
        mUserInfoRequest.setUserId(QuaviZaApplication.getUserInfo().getId());

        mUserInfoRequest.setKeyWords(keyword);
        http.postForBody(url.toString(), gson.toJson(mUserInfoRequest)
                , new BaseCallBack() {
                    @Override
                    public void onResponse(final String result) {
                        try {
                            FriendResponse mFriendResponse = gson.fromJson(result, FriendResponse.class);
                            // Called before the status check, so the indicator also stops when the
                            // server returns an error status.
                            mRefresh_view.refreshFinish(0);
                            if (mFriendResponse.getStatusCode().equals("200")) {
                                // A missing list in the reply keeps the one already shown. For
                                // example, a reply with only userList updates the users and leaves
                                // the old experts in place.
                                if (mFriendResponse.getExpertList()!=null){
                                    mExpertList=mFriendResponse.getExpertList().getItems();
                                    mExpertAdapter.refreshAdapter(mExpertList);
                                }
                                if( mFriendResponse.getUserList()!=null){
                                    mUserList=mFriendResponse.getUserList().getItems();
                                    mUserAdapter.refreshAdapter(mUserList);
                                }
                            } else {
                             Toast.makeText(getApplicationContext(),mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            Log.e("msg", "onResponse: " + result);
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // Failure stops the indicator and keeps the current lists.
                        mRefresh_view.refreshFinish(0);
                        Toast.makeText(getApplicationContext(),"网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Same flow as searchList, but without keywords and against the recommend endpoint; switches
     * the mode back to 0.
     */
    public void recomList() {
        type=0;
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("Friends/getRecommendListByKeywords");
        UserInfoRequest mUserInfoRequest=new UserInfoRequest();
        mUserInfoRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        http.postForBody(url.toString(), gson.toJson(mUserInfoRequest)
                , new BaseCallBack() {
                    @Override
                    public void onResponse(final String result) {
                        try {
                            FriendResponse mFriendResponse = gson.fromJson(result, FriendResponse.class);
                            mRefresh_view.refreshFinish(0);
                            if (mFriendResponse.getStatusCode().equals("200")) {
                                if (mFriendResponse.getExpertList()!=null){
                                    mExpertList=mFriendResponse.getExpertList().getItems();
                                    mExpertAdapter.refreshAdapter(mExpertList);
                                }
                                if( mFriendResponse.getUserList()!=null){
                                    mUserList=mFriendResponse.getUserList().getItems();
                                    mUserAdapter.refreshAdapter(mUserList);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            Log.e("msg", "onResponse: " + result);
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        mRefresh_view.refreshFinish(0);
                        Toast.makeText(getApplicationContext(),"网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * The search icon uses the same empty-keyword check as the keyboard search action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_search:
                String keyword=mEt_surch.getText().toString();
                if (keyword!=null&&!keyword.equals("")){
                    searchList(keyword);
                }else {
                 Toast.makeText(getApplicationContext(),"请输入搜索的文字", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops RefreshFriendEvent from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
