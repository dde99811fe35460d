/*
 * Shows the signed-in user's friends as two lists, experts and ordinary users, each cut to its
 * first few rows until a toggle label expands it. onCreateView binds the views, installs empty
 * adapters, starts a server fetch when logged in, then wires the listeners and registers with
 * EventBus. onResume, a RefreshFriendEvent and an emptied search box all run the same fetch, which
 * replaces both list fields, updates the toggle labels and adapters, and writes every user to the
 * local database. Tapping a row opens a one-to-one chat and long-pressing asks to delete that
 * friend. Searching hands the text to another activity and sets type so that onResume stops
 * reloading.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.quaviza.android.doubang.ChatActivity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.MyGroupActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.SearchMailActivity;
import com.quaviza.android.doubang.adapter.MyFriendAdapter;
import com.quaviza.android.doubang.event.ConversationEvent;
import com.quaviza.android.doubang.event.RefreshFriendEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.hxcore.db.InviteMessgeDao;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.UserInfoRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.FriendResponse;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;
import com.quaviza.android.doubang.widget.ListViewForScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

//好友列表
public class MyFriendFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; initView finds every widget through it, so it must be assigned
     * before initView runs.
     */
    private View curView = null;

    /**
     * Expert friends; mLv_common below holds ordinary users, and each list has its own
     * MyFriendAdapter.
     */
    private ListViewForScrollView mLv_expert;
    private ListViewForScrollView mLv_common;
    private LinearLayout my_group;//我的工会
    /**
     * The text of each toggle label also stores the expand state: "更多" means collapsed and "收起"
     * means expanded. getUserList and onClick both read it.
     */
    private TextView mTv_more1;
    private TextView mTv_more2;
    private EditText mEt_surch;
    private ImageView mIv_search;

    private MyFriendAdapter mExpertAdapter;
    private MyFriendAdapter mUserAdapter;
    private List<UserInfo> allList;
    /**
     * Full lists from the latest fetch or search. The adapters may hold only a shortened copy, so
     * the toggles read these fields when expanding.
     */
    private List<UserInfo> mUserList;
    private List<UserInfo> mExpertList;
    private Gson gson;
    /**
     * Collapsed lists show at most this many rows.
     */
    private int mHiddenSize = 4;
    /**
     * Values for type: NOL lets onResume reload the friend list, while SEARCH skips that reload
     * after a search has been launched.
     */
    private final int NOL = 0;
    private final int SEARCH = 1;
    private int type = NOL;
    /**
     * Text of the last search launched from this screen.
     */
    private String mSerchStr = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        curView = inflater.inflate(R.layout.activity_friendlist, container, false);
        gson = new Gson();
        // Order matters: views are bound before the adapters are attached to them, and both exist
        // before listeners reference them.
        initView();
        initDate();
        initListenner();
        return curView;
    }

    private void initView() {
        mLv_expert = (ListViewForScrollView) curView.findViewById(R.id.lv_expert);
        mLv_common = (ListViewForScrollView) curView.findViewById(R.id.lv_common);
        my_group = (LinearLayout) curView.findViewById(R.id.my_group);
        mTv_more1 = (TextView) curView.findViewById(R.id.tv_more1);
        mTv_more2 = (TextView) curView.findViewById(R.id.tv_more2);
        mEt_surch = (EditText) curView.findViewById(R.id.et_surch);
        mIv_search = (ImageView) curView.findViewById(R.id.iv_search);
    }

    private void initDate() {
        mExpertAdapter = new MyFriendAdapter(getActivity());
        mUserAdapter = new MyFriendAdapter(getActivity());
        allList = new ArrayList<>();
        // Both lists start empty so the adapters have data before the first response arrives;
        // cutting an empty list yields an empty list.
        mExpertAdapter.setaDataList(hiddenListValue(allList));
        mUserAdapter.setaDataList(hiddenListValue(allList));
        mLv_expert.setAdapter(mExpertAdapter);
        mLv_common.setAdapter(mUserAdapter);
        // The fetch is skipped when logged out, since the request carries the current user's id.
        if(QuaviZaApplication.isLogin()) {
            getUserList();
        }
    }

    private void initListenner() {
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);
        mTv_more1.setOnClickListener(this);
        mTv_more2.setOnClickListener(this);
        my_group.setOnClickListener(this);
        mIv_search.setOnClickListener(this);
        mEt_surch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false
                // and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str = mEt_surch.getText().toString();
                    // Blank or whitespace-only input is rejected, e.g. "  " trims to empty and
                    // only shows the toast.
                    if (str == null || "".equals(str) || str.trim().isEmpty()) {
                        Toast.makeText(getActivity(), "搜索内容不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),
                                SearchMailActivity.class);
                        intent.putExtra("str1", str);
                        // setText("") runs afterTextChanged at once, which sets type to NOL and
                        // refetches. type = SEARCH is assigned afterwards, so it sticks and the
                        // next onResume skips the reload.
                        mEt_surch.setText("");
                        startActivity(intent);
                        type = SEARCH;
                        mSerchStr = str;
                    }
                    return true;
                }
                return false;
            }
        });
        mEt_surch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reloads the full list whenever the box becomes empty, whether the user cleared
                // it or the search code did.
                if (mEt_surch.getText().toString().length() == 0) {
                    if(QuaviZaApplication.isLogin()) {
                        type = NOL;
                        getUserList();
                    }
                }
            }
        });
        mLv_expert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current rows, which may be the shortened list
                // or the full one.
                UserInfo mItem = (UserInfo) mExpertAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", mItem.getId());
                // Opens a one-to-one chat with the tapped friend, identified by id.
                intent.putExtra("chatType", EMMessage.ChatType.Chat);
                startActivity(intent);
            }
        });
        mLv_common.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo mItem = (UserInfo) mUserAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", mItem.getId());
                intent.putExtra("chatType", EMMessage.ChatType.Chat);
                startActivity(intent);
            }
        });
        mLv_expert.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The friend is removed only after the dialog's OK button is pressed.
                final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(
                        getActivity()).setMsg("确定删除好友吗？");
                okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up by the captured position when OK is pressed, so it
                        // reflects the adapter's rows at that moment.
                        UserInfo mUserInfo = (UserInfo) mExpertAdapter.getItem(position);
                        deleteFriend(mUserInfo.getId());
                        okCancelDialog.dismiss();
                    }
                });
                okCancelDialog.show();
                // Returning true consumes the long press, so onItemClick does not also open a
                // chat.
                return true;
            }
        });
        mLv_common.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final CSOKCancelDialog okCancelDialog = CSOKCancelDialog.createBuilder(
                        getActivity()).setMsg("确定删除好友吗？");
                okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo mUserInfo = (UserInfo) mUserAdapter.getItem(position);
                        deleteFriend(mUserInfo.getId());
                        okCancelDialog.dismiss();
                    }
                });
                okCancelDialog.show();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(QuaviZaApplication.isLogin()) {
            // In SEARCH mode the list is not reloaded when returning from the search activity.
            if (type == NOL) {
                getUserList();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering balances the register in initListenner; a newly created view registers
        // again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    //通知跟新数据
    public void onEventMainThread(RefreshFriendEvent event) {
        // EventBus delivers this on the main thread for every RefreshFriendEvent, including the
        // one deleteFriend posts, so a successful deletion reloads this list.
        if(QuaviZaApplication.isLogin()) {
            getUserList();
        }
    }

    /**
     * Asks the server to remove friendId for the current user. On success it clears the local chat
     * and invite records for that friend and broadcasts refresh events. The user id is read
     * without a login check.
     */
    public void deleteFriend(final String friendId) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("Friends/delFriends");
        UserInfoRequest mUserInfoRequest = new UserInfoRequest();
        mUserInfoRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        mUserInfoRequest.setFriendsId(friendId);
        // The request object is sent as a JSON body; the result comes back through BaseCallBack.
        http.postForBody(url.toString(), gson.toJson(mUserInfoRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // The response may arrive after the fragment has detached. getActivity is then
                // null and there is no context for a Toast, so the callback stops.
                if (getActivity() == null) {
                    return;
                }
                try {
                    BaseResponse mFriendResponse = gson.fromJson(result,
                            BaseResponse.class);
                    // Status is compared as the string "200"; any other code only shows the
                    // server's message.
                    if (mFriendResponse.getStatusCode().equals("200")) {
                        Toast.makeText(getActivity(), mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        // Nested try: a failure during local cleanup is printed here and does not
                        // reach the outer catch with its network toast.
                        try {
                            // Passing true to the Hyphenate SDK also deletes the stored messages
                            // of that conversation.
                            EMClient.getInstance().chatManager().deleteConversation(friendId, true);
                            new InviteMessgeDao(getActivity()).deleteMessage(friendId);
                            // The refresh event returns to this fragment's onEventMainThread and
                            // reloads the list; the ConversationEvent is for other subscribers.
                            EventBus.getDefault().post(new RefreshFriendEvent("delete"));
                            EventBus.getDefault().post(new ConversationEvent("delete"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches both friend lists for the current user and refreshes the toggles, the adapters and
     * the local database. It is called from initDate, onResume, the text watcher and the refresh
     * event.
     */
    public void getUserList() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("Friends/getFriendsList");
        UserInfoRequest mUserInfoRequest = new UserInfoRequest();
        // The user id is set only when logged in; every caller shown checks login before calling.
        if(QuaviZaApplication.isLogin()) {
            mUserInfoRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        http.postForBody(url.toString(), gson.toJson(mUserInfoRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    FriendResponse mFriendResponse = gson.fromJson(result,
                            FriendResponse.class);
                    if (mFriendResponse.getStatusCode().equals("200")) {
                        mExpertList = mFriendResponse.getExpertList().getItems();
                        mUserList = mFriendResponse.getUserList().getItems();
                        // Missing item lists become empty lists, so the size checks and
                        // hiddenListValue below always get a non-null list.
                        if (mExpertList == null) {
                            mExpertList = new ArrayList<>();
                        }
                        if (mUserList == null) {
                            mUserList = new ArrayList<>();
                        }

                        // The "more" label only appears when there are more rows than
                        // mHiddenSize, the collapsed row count.
                        if (mExpertList != null && mExpertList.size() > mHiddenSize) {
                            mTv_more1.setVisibility(View.VISIBLE);
                        } else {
                            mTv_more1.setVisibility(View.GONE);
                        }

                        if (mUserList != null && mUserList.size() > mHiddenSize) {
                            mTv_more2.setVisibility(View.VISIBLE);
                        } else {
                            mTv_more2.setVisibility(View.GONE);
                        }

                        // The label's current text keeps the expand state across reloads. For
                        // example, with 6 experts and the label at "更多", the adapter gets the
                        // first 4 and tv_more1 is visible; with "收起" it gets all 6.
                        if (mTv_more1.getText().equals("更多")) {
                            mExpertAdapter.refreshAdapter(hiddenListValue(mExpertList));
                        } else {
                            mExpertAdapter.refreshAdapter(mExpertList);
                        }
                        if (mTv_more2.getText().equals("更多")) {
                            mUserAdapter.refreshAdapter(hiddenListValue(mUserList));
                        } else {
                            mUserAdapter.refreshAdapter(mUserList);
                        }

                        // Persisted after the UI is updated, so a database error cannot hold back
                        // the list display.
                        saveUser(mExpertList);
                        saveUser(mUserList);
                    } else {
                        Toast.makeText(getActivity(), mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes each user to the xUtils database keyed by id. Existing rows are updated and new ones
     * inserted; a null list writes nothing.
     */
    private void saveUser(List<UserInfo> list) {
        if (list != null) {
            DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
            UserInfo userInfo;
            for (int i = 0; i < list.size(); i++) {
                userInfo = list.get(i);
                try {
                    // Example: a user whose id is already stored goes to update, an unseen id goes
                    // to save.
                    UserInfo storedUser = db.findById(UserInfo.class, userInfo.getId());
                    if (storedUser != null) {
                        db.update(userInfo);
                    } else {
                        db.save(userInfo);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches friends matching the keyword and shows both results shortened. It replaces
     * mExpertList and mUserList but leaves the toggle labels, their visibility and the database
     * unchanged.
     */
    public void searchList(String str) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.service.example/");
        url.append("Friends/getFriendsListByKeywords");
        UserInfoRequest mUserInfoRequest = new UserInfoRequest();
        mUserInfoRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        mUserInfoRequest.setKeyWords(str);
        http.postForBody(url.toString(), gson.toJson(mUserInfoRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    FriendResponse mFriendResponse = gson.fromJson(result,
                            FriendResponse.class);
                    if (mFriendResponse.getStatusCode().equals("200")) {
                        // Unlike getUserList, these item lists are used without defaulting null to
                        // empty.
                        mExpertList = mFriendResponse.getExpertList().getItems();
                        mUserList = mFriendResponse.getUserList().getItems();
                        mExpertAdapter.refreshAdapter(hiddenListValue(mExpertList));
                        mUserAdapter.refreshAdapter(hiddenListValue(mUserList));
                    } else {
                        Toast.makeText(getActivity(), mFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns a new list holding the first min(size, mHiddenSize) items in order; the argument is
     * not changed and must not be null. For example, 6 items give 4, 3 give 3 and 0 give 0.
     */
    private List<UserInfo> hiddenListValue(List<UserInfo> list) {
        List<UserInfo> newList = new ArrayList<>();
        if (list.size() > mHiddenSize) {
            for (int i = 0; i < mHiddenSize; i++) {
                newList.add(list.get(i));
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                newList.add(list.get(i));
            }
        }
        return newList;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the two toggles, the group entry and the search icon.
        switch (v.getId()) {
            case R.id.tv_more1:
                // "更多" expands to the full list and switches the label to "收起"; any other text
                // shortens the list and restores "更多".
                if (mTv_more1.getText().equals("更多")) {
                    mExpertAdapter.refreshAdapter(mExpertList);
                    mTv_more1.setText("收起");
                } else {
                    mExpertAdapter.refreshAdapter(hiddenListValue(mExpertList));
                    mTv_more1.setText("更多");
                }
                break;
            case R.id.tv_more2:
                if (mTv_more2.getText().equals("更多")) {
                    mUserAdapter.refreshAdapter(mUserList);
                    mTv_more2.setText("收起");
                } else {
                    mUserAdapter.refreshAdapter(hiddenListValue(mUserList));
                    mTv_more2.setText("更多");
                }
                break;
            case R.id.my_group:
                Intent i1 = new Intent(getActivity(), MyGroupActivity.class);
                // Opens the group screen through the host activity.
                getActivity().startActivity(i1);
                break;
            //开始搜索
            case R.id.iv_search:
                String str = mEt_surch.getText().toString();
                // Same validation as the keyboard search path, with a different prompt.
                if (str == null || "".equals(str) || str.trim().isEmpty()) {
                    Toast.makeText(getActivity(), "请输入搜索的文字",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            SearchMailActivity.class);
                    intent.putExtra("str1", str);
                    // Same order as the keyboard path: clearing the box triggers the watcher's
                    // reset first, then type is set to SEARCH so it sticks.
                    mEt_surch.setText("");
                    startActivity(intent);
                    type = SEARCH;
                    mSerchStr = str;
                }
                break;
            default:
                break;
        }
    }

}
