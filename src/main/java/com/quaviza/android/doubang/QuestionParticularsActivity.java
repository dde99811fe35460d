/*
 * Shows one question with its paged replies, and lets the viewer open profiles, reply, like and
 * collect it. onCreate reads the question id from the intent, and initDate sends the first-page
 * request. Each response fills servelist for the reply adapter and, when it carries a question
 * map, stores it in questionMap and redraws the header, thumbnails and toggle states.
 * Pull-to-refresh reloads page one, load-more bumps the page and appends, and isHaveMore stops
 * requests once a short page arrives. The like and collect handlers read questionMap to pick a
 * direction and then flip its flag and count, so they rely on a response having set it first.
 */
package com.quaviza.android.doubang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.QuestionParticularsAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.QuestionMapEntity;
import com.quaviza.android.doubang.model.QuestionParticularEntity;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.PraiseRequest;
import com.quaviza.android.doubang.request.QuesrionCollectRequest;
import com.quaviza.android.doubang.request.QuestionParticularRequest;
import com.quaviza.android.doubang.request.SearchUserInfoRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.QuestionParticularResponse;
import com.quaviza.android.doubang.response.UserInfoResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.utils.TextEmpty;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class QuestionParticularsActivity extends ModaBaseActivity {
    /**
     * Profile last fetched by getHome; its user type decides which home screen the avatar tap
     * opens.
     */
    private UserInfo mUserInfo;
    private MultiStateView mMultiStateView;
    private PullToRefreshLayout mRefresh_view;
    /**
     * zIv_1 to zIv_3 are the three thumbnail slots for the question's images, and zIv_headp shows
     * the poster's portrait.
     */
    private ImageView zIv_headp, zIv_1, zIv_2, zIv_3, zImage, zIv_zhiding;
    /**
     * Header text views filled from questionMap. video holds the total-image label, which is shown
     * only when there are more than three images. qiuzhu and qiuzhu_zhuanjia are shown only when
     * an expert name is present.
     */
    private TextView zName, zTv_leixing, zTv_name, qiuzhu, huifu, video, zTv_zuowu, zTime, zTv_content,
            zTv_fenxiang, qiuzhu_zhuanjia, zHuida;
    private QuaviZaApplication quaviZaApplication;
    /**
     * Shows servelist through questionParticularsAdapter; every first-page response installs a new
     * adapter on it.
     */
    private ListViewForScrollView zz_listview;
    private LinearLayout ll_back, ll_img2, ll_img1;
    /**
     * tv_huida opens the reply screen, and tv_shoucang shows the question's laud count next to the
     * shoucang checkbox.
     */
    private TextView tv_huida, tv_shoucang;
    private ImageView iv_back;
    /**
     * One-based page number sent with each reply-list request. LOADFIRST resets it to 1, LOADMORE
     * increments it before sending, and a failed LOADMORE steps it back.
     */
    private int page = 1;
    private List<QuestionParticularEntity> list = new ArrayList<QuestionParticularEntity>();
    /**
     * quid is the question id for every request. userid is overwritten with the logged-in id
     * whenever a list request or a reply is made.
     */
    private String quid, userid;
    /**
     * Used both to serialize request bodies and to parse responses, so it must exist before
     * initDate sends the first request.
     */
    private Gson gson;
    /**
     * Recreated on each first-page response with the poster's id; load-more only notifies it.
     */
    private QuestionParticularsAdapter questionParticularsAdapter;
    /**
     * zFenxiang drives collectCheck and shoucang drives praiseCheck. Their checked states mirror
     * questionMap's myCollect and myLaud flags.
     */
    private CheckBox zFenxiang, shoucang;
    /**
     * True until the first page-one load finishes or fails. That load was not started by a pull
     * gesture, so refreshFinish is skipped while this is true. refreshQuestion sets it back to
     * true.
     */
    private boolean isFirst = true;
    /**
     * Used only to detect the last page; it is not sent with the request.
     */
    private int numPerPage = 20;
    /**
     * Backing list for the reply adapter. Page one clears and refills it, and load-more appends to
     * it. Every adapter is built on this same instance.
     */
    private List<QuestionParticularEntity> servelist = new ArrayList<>();
    private QuestionParticularEntity question;
    /**
     * Cleared when a load-more page is shorter than numPerPage. Afterwards load-more only shows a
     * toast.
     */
    private boolean isHaveMore = true;
    /**
     * Question header data from the latest response that carried one. It stays null until then,
     * which is why the avatar and reply taps return early. Successful like and collect toggles
     * change its flags and counts locally.
     */
    private QuestionMapEntity questionMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionparticulars);
        // quid must be set before initDate, which sends the first request and builds the adapter
        // with it. A missing extra leaves quid null.
        quid = getIntent().getStringExtra("quid");
        // Created before initDate because the first request body is serialized with it.
        gson = new Gson();
        initView();
        initDate();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        zIv_headp = (ImageView) findViewById(R.id.iv_headp);
        zName = (TextView) findViewById(R.id.name);
        zTv_name = (TextView) findViewById(R.id.tv_name);
        zIv_zhiding = (ImageView) findViewById(R.id.iv_zhiding);
        zTv_leixing = (TextView) findViewById(R.id.tv_leixing);
        zTv_zuowu = (TextView) findViewById(R.id.tv_zuowu);
        qiuzhu_zhuanjia = (TextView) findViewById(R.id.qiuzhu_zhuanjia);
        qiuzhu = (TextView) findViewById(R.id.qiuzhu);
        huifu = (TextView) findViewById(R.id.huifu);
        video = (TextView) findViewById(R.id.video);
        zTv_content = (TextView) findViewById(R.id.tv_content);
        zIv_1 = (ImageView) findViewById(R.id.iv_1);
        zIv_2 = (ImageView) findViewById(R.id.iv_2);
        zIv_3 = (ImageView) findViewById(R.id.iv_3);
        zTime = (TextView) findViewById(R.id.time);
        zTv_fenxiang = (TextView) findViewById(R.id.tv_fenxiang);
        zImage = (ImageView) findViewById(R.id.image);
        zHuida = (TextView) findViewById(R.id.huida);
        zz_listview = (ListViewForScrollView) findViewById(R.id.zz_listview);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_img2 = (LinearLayout) findViewById(R.id.ll_img2);
        ll_img1 = (LinearLayout) findViewById(R.id.ll_img1);
        tv_huida = (TextView) findViewById(R.id.tv_huida);
        tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
        zFenxiang = (CheckBox) findViewById(R.id.fenxiang);
        shoucang = (CheckBox) findViewById(R.id.shoucang);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The avatar tap fetches the poster's profile first, because getHome needs the user type
        // to choose the target screen. The tap does nothing until a response has set questionMap.
        zIv_headp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questionMap == null) {
                    return;
                }
                getHome(QuestionParticularsActivity.this, questionMap.getUserId());
            }
        });
    }

    /**
     * Sends the first-page request, then installs an adapter over servelist with an empty poster
     * id. A first-page response replaces it with an adapter that carries the poster's id. The
     * method then wires the expert, back, reply and refresh listeners.
     */
    private void initDate() {
        QuestionParticulars(quid, HttpLoadEnum.LOADFIRST);
        questionParticularsAdapter = new QuestionParticularsAdapter(QuestionParticularsActivity.this, servelist, quid, "");
        zz_listview.setAdapter(questionParticularsAdapter);
        qiuzhu_zhuanjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(QuestionParticularsActivity.this, MyHomeActivity.class);
                // The expert id is prefixed with an empty string, so a null expert id is sent as
                // the text "null".
                intent.putExtra("userId", "" + questionMap.getExpertId());
                QuestionParticularsActivity.this.startActivity(intent);
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Replying needs a login; without one the login screen opens instead. The reply screen
        // gets the question id from questionMap, so the tap does nothing before the first
        // response.
        tv_huida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (QuaviZaApplication.isLogin()) {
                    if (questionMap == null) {
                        return;
                    }
                    Intent replyIntent = new Intent();
                    replyIntent.setClass(QuestionParticularsActivity.this, ReplyActivity.class);
                    replyIntent.putExtra("quid1", "" + questionMap.getQuId());
                    startActivity(replyIntent);
                    userid = QuaviZaApplication.getUserInfo().getId();
                } else {
                    Intent loginIntent = new Intent(QuestionParticularsActivity.this, Login_Activity.class);
                    startActivity(loginIntent);
                }
            }
        });
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        // The refresh view is only assigned here, after the first request was already sent, which
        // is why the response and failure callbacks check mRefresh_view for null.
        mRefresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                QuestionParticulars(quid, HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // When paging has ended, refreshFinish is still called after the toast, so the
                // load-more indicator stops instead of spinning.
                if (isHaveMore) {
                    QuestionParticulars(quid, HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(QuestionParticularsActivity.this, "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
    }

    /**
     * Public reload of page one. Setting isFirst makes the response skip refreshFinish, since no
     * pull gesture started this load.
     */
    public void refreshQuestion() {
        isFirst = true;
        QuestionParticulars(quid, HttpLoadEnum.LOADFIRST);
    }

    /**
     * Fetches a user's profile to decide where the avatar tap leads. User type "1" opens
     * UserHomeActivity, and any other type opens MyHomeActivity. The viewer's own id goes into the
     * request only when logged in. The opened screen receives questionMap's user id, which is the
     * value the avatar handler passes in as userid.
     */
    public void getHome(final Context context, String userid) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("my/getUserInfoById");
        SearchUserInfoRequest mHomeRequest = new SearchUserInfoRequest();
        mHomeRequest.setId(userid);
        if (QuaviZaApplication.isLogin()) {
            mHomeRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        http.postForBody(url.toString(), gson.toJson(mHomeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // Any exception while parsing or reading the response, such as a missing user
                // info, is caught here and shown as a toast instead of propagating out of the
                // callback.
                try {
                    UserInfoResponse mHomeRespronse = gson.fromJson(result, UserInfoResponse.class);
                    // The status code is compared as a string, so only the exact text "200" counts
                    // as success; other codes show the server's message.
                    if (mHomeRespronse.getStatusCode().equals("200")) {
                        mUserInfo = mHomeRespronse.getUserInfo();
                        if (mUserInfo.getUserType().equals("1")) {
                            Intent intent = new Intent();
                            intent.setClass(QuestionParticularsActivity.this, UserHomeActivity.class);
                            intent.putExtra("userId", "" + questionMap.getUserId());
                            QuestionParticularsActivity.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(QuestionParticularsActivity.this, MyHomeActivity.class);
                            intent.putExtra("userId", "" + questionMap.getUserId());
                            QuestionParticularsActivity.this.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, mHomeRespronse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(context, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests one page of replies for question id and updates both the reply list and the
     * question header. The page changes before sending: LOADMORE moves page 2 to 3, and LOADFIRST
     * resets it to 1. A pull-to-refresh after paging therefore restarts from the first page.
     */
    public void QuestionParticulars(String id, final HttpLoadEnum httpEnum) {
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("question/findQuestionReplyList.action");
        QuestionParticularRequest questionParticularRequest = new QuestionParticularRequest();
        questionParticularRequest.setQuId(id);
        // The page goes out as text, for example "3".
        questionParticularRequest.setPageNum("" + page);
        // Requests without a login carry no userId.
        if (QuaviZaApplication.isLogin()) {
            userid = QuaviZaApplication.getUserInfo().getId();
            questionParticularRequest.setUserId(userid);
        }
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(questionParticularRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                QuestionParticularResponse questionParticularResponse = gson.fromJson(result, QuestionParticularResponse.class);
                // Only a non-empty body updates the screen; an empty one shows a toast and changes
                // nothing.
                if (result != null && !result.equals("") ) {
                    // For page one, the indicator is closed only when a pull started the load,
                    // which isFirst tells apart. For example, the initial load skips refreshFinish
                    // and clears isFirst, and a later pull closes the indicator. Any load-more
                    // response always closes it.
                    if (page == 1) {
                        if (!isFirst &&  mRefresh_view != null) {
                            mRefresh_view.refreshFinish(0);
                        }
                        isFirst = false;
                    } else {
                        if (mRefresh_view != null) {
                            mRefresh_view.refreshFinish(0);
                        }
                    }
                    // List updates also need a question map. A response without one skips both
                    // branches and reaches the else branch below, which finishes the screen.
                    if (questionParticularResponse != null && questionParticularResponse.getMapList() != null && questionParticularResponse.getMapList().getQuestionMap() != null) {
                    switch (httpEnum) {
                        case LOADMORE:
                            // Appends without replacing the adapter, so rows already loaded keep
                            // their place.
                            servelist.addAll(questionParticularResponse.getMapList().getList());
                            questionParticularsAdapter.notifyDataSetChanged();
                            // A page shorter than numPerPage ends paging. With numPerPage 20, a
                            // page of 20 keeps isHaveMore true and a page of 13 sets it false. When
                            // the last page holds exactly 20, the next load-more is still sent and
                            // returns fewer.
                            if (questionParticularResponse.getMapList().getList().size() >= numPerPage) {
                                isHaveMore = true;
                            } else {
                                isHaveMore = false;
                            }
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            break;
                        case LOADFIRST:
                            // Clearing first makes a refresh replace the replies instead of
                            // duplicating them. isHaveMore is recomputed from this page, so a
                            // refresh after the last page reopens paging when a full page returns.
                            servelist.clear();
                            isHaveMore = questionParticularResponse.getMapList().getList().size() >= numPerPage;
                            servelist.addAll(questionParticularResponse.getMapList().getList());
                            questionParticularsAdapter = new QuestionParticularsAdapter(QuestionParticularsActivity.this, servelist, quid,
                                    questionParticularResponse.getMapList().getQuestionMap().getUserId());
                            zz_listview.setAdapter(questionParticularsAdapter);
                            if (questionParticularResponse.getMapList().getList().size() == 0) {
                                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            } else {
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

                            }
                            break;
                    }
                    }
                    // Same condition as above. Replacing questionMap on every load gives the like
                    // and collect handlers fresh flags and counts.
                    if (questionParticularResponse != null && questionParticularResponse.getMapList() != null && questionParticularResponse.getMapList().getQuestionMap() != null) {
                        questionMap = questionParticularResponse.getMapList().getQuestionMap();
                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        XutilsGetUtils.display(QuestionParticularsActivity.this, questionMap.getPortrait(), zIv_headp);
                        // Prefixing an empty string turns a null name into the text "null" before
                        // TextEmpty sees it.
                        zName.setText(TextEmpty.isEmpty("" + questionMap.getUserName()));
                        if (questionMap.getAddress() != null && !questionMap.getAddress().equals("")) {
                            // Commas are removed from the address, so "A,B,C" is shown as "ABC".
                            zTv_name.setText(questionMap.getAddress().replaceAll(",", ""));
                        } else {
                            zTv_name.setText("");
                        }
                        // The collect count goes beside the collect checkbox, and the laud count
                        // into tv_shoucang beside the like checkbox.
                        zTv_fenxiang.setText("" + questionMap.getCollectNum());
                        zTv_zuowu.setText(questionMap.getName()+"-"+questionMap.getCname());
                        zTv_content.setText("" + questionMap.getContent());
                        tv_shoucang.setText("" + questionMap.getLaudNum());
                        zHuida.setText("共回答" + questionMap.getCoun() + "条");
                        zTime.setText(TimeUtil.timeLogicForString("" + questionMap.getCreatTime()));
                        // The expert line and its label are shown only for a non-empty expert name
                        // and hidden otherwise.
                        if (questionMap.getExpertName() != null && !questionMap.getExpertName().equals("")) {
                            qiuzhu.setVisibility(View.VISIBLE);
                            qiuzhu_zhuanjia.setVisibility(View.VISIBLE);
                            qiuzhu_zhuanjia.setText(questionMap.getExpertName()+"专家");
                        } else {
                            qiuzhu.setVisibility(View.GONE);
                            qiuzhu_zhuanjia.setVisibility(View.GONE);
                        }
                        // The slot area is hidden when the question has no images.
                        final List<QuestionMapEntity.QuestionImage> img1List = questionMap.getqImgUrl();
                        if (img1List.size() > 0) {
                            ll_img1.setVisibility(View.VISIBLE);
                        } else {
                            ll_img1.setVisibility(View.GONE);
                        }
                      // Full picture urls for the browser. The slots show thumbnails, and each tap
                      // passes this whole list plus its own slot index as LOCATION.
                      final   List<String> imgList = new ArrayList<String>();
                        for (int i = 0; i < img1List.size(); i++) {
                            imgList.add(img1List.get(i).getPictureUrl());
                        }
                        // Runs three times, once per slot; slot i is shown only when at least i+1
                        // images exist. For example, with 2 images the first two slots show and
                        // the third is hidden.
                        for (int i = 0; i < 3; i++) {
                            if (i == 0) {
                                if (img1List.size() > 0) {
                                    zIv_1.setVisibility(View.VISIBLE);
                                    QuestionMapEntity.QuestionImage image = img1List.get(0);
                                    XutilsGetUtils.display( zIv_1, image.getFirstThumbnailUrl());
                                    zIv_1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent();
                                            intent.setClass(QuestionParticularsActivity.this, PhotoBrowse.class);
                                            // The url list is serialized to JSON text for the
                                            // extra at tap time, so the browser opens at the
                                            // tapped picture within the full set.
                                            intent.putExtra("SHOW_PIC", new Gson().toJson(imgList));
                                            intent.putExtra("LOCATION", "0");
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    zIv_1.setVisibility(View.GONE);
                                }
                            } else if (i == 1) {
                                if (img1List.size() > 1) {
                                    zIv_2.setVisibility(View.VISIBLE);
                                    QuestionMapEntity.QuestionImage image = img1List.get(1);
                                    XutilsGetUtils.display(zIv_2, image.getFirstThumbnailUrl());
                                    zIv_2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent();
                                            intent.setClass(QuestionParticularsActivity.this, PhotoBrowse.class);
                                            intent.putExtra("SHOW_PIC", new Gson().toJson(imgList));
                                            intent.putExtra("LOCATION", "1");
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    zIv_2.setVisibility(View.GONE);
                                }
                            } else if (i == 2) {
                                if (img1List.size() > 2) {
                                    zIv_3.setVisibility(View.VISIBLE);
                                    QuestionMapEntity.QuestionImage image = img1List.get(2);
                                    XutilsGetUtils.display(zIv_3, image.getFirstThumbnailUrl());
                                    zIv_3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent();
                                            intent.setClass(QuestionParticularsActivity.this, PhotoBrowse.class);
                                            intent.putExtra("SHOW_PIC", new Gson().toJson(imgList));
                                            intent.putExtra("LOCATION", "2");
                                            startActivity(intent);
                                        }
                                    });
                                    // The count label is set only inside the third slot's branch.
                                    // With 5 images the label shows the total 5; with exactly 3 it
                                    // is hidden.
                                    if (img1List.size() > 3) {
                                        video.setVisibility(View.VISIBLE);
                                        video.setText("共" + img1List.size() + "张");
                                    } else {
                                        video.setVisibility(View.GONE);
                                    }
                                } else {
                                    zIv_3.setVisibility(View.GONE);
                                }
                            }
                        }
                        // A non-empty myCollect means the viewer has collected the question, and
                        // the checkbox mirrors it; myLaud does the same for shoucang below.
                        if (questionMap.getMyCollect() != null && !"".equals(questionMap.getMyCollect())) {
                            zFenxiang.setChecked(true);
                        } else {
                            zFenxiang.setChecked(false);
                        }
                        if (questionMap.getMyLaud() != null && !"".equals(questionMap.getMyLaud())) {
                            shoucang.setChecked(true);
                        } else {
                            shoucang.setChecked(false);
                        }
                        // Both listeners are attached only after questionMap exists, because
                        // praiseCheck and collectCheck read it. They are reattached on every load.
                        shoucang.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                praiseCheck(shoucang, tv_shoucang);
                            }
                        });
                        zFenxiang.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                collectCheck(zFenxiang, zTv_fenxiang);
                            }
                        });
                    } else {
                        finish();
                        Toast.makeText(QuestionParticularsActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(QuestionParticularsActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }

            // Closes the indicator except on the very first page-one load, which no gesture
            // started.
            @Override
            public void onFail(String result) {

                Log.d(TAG, "onFail" + result);
                if (mRefresh_view != null && !(page == 1 && isFirst)) {
                    mRefresh_view.refreshFinish(0);
                }
                isFirst = false;
                // A failed load-more steps the page back so a retry asks for the same page. For
                // example, page 3 fails, page returns to 2, and the next load-more requests 3
                // again.
                if (httpEnum == HttpLoadEnum.LOADMORE) {
                    page--;
                }
            }
        });
    }


    /**
     * Toggles whether the viewer has collected the question. The direction comes from
     * questionMap's myCollect, not from the checkbox: a collected question sends isCollect "0",
     * otherwise "1". On success the local flag and count flip. On an error status, an exception or
     * a failure, the checkbox is reset from the unchanged flag, undoing the toggle the tap itself
     * made.
     */
    public void collectCheck(final CheckBox zFenxiang, final TextView zTv_fenxiang) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("question/updateCollectQuestion.action");
        QuesrionCollectRequest collectRequest = new QuesrionCollectRequest();
        // Without a login, the login screen is started.
        if (QuaviZaApplication.isLogin()) {
            collectRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        } else {
            Intent intent = new Intent(this, Login_Activity.class);
            startActivity(intent);
        }
        collectRequest.setQuId(quid);
        if (questionMap.getMyCollect() != null && !"".equals(questionMap.getMyCollect())) {
            collectRequest.setIsCollect("0");
        } else {
            collectRequest.setIsCollect("1");
        }
        http.postForBody(url.toString(), gson.toJson(collectRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse collectResponse = gson.fromJson(result, BaseResponse.class);
                    if (collectResponse.getStatusCode().equals("200")) {
                        if (questionMap.getMyCollect() != null && !"".equals(questionMap.getMyCollect())) {
                            questionMap.setMyCollect("");
                            // The count is stored as text, so it is parsed, adjusted by one and
                            // stored back as a string. For example, "12" becomes "11" when
                            // uncollecting.
                            questionMap.setCollectNum("" + (Integer.parseInt(questionMap.getCollectNum()) - 1));
                            Toast.makeText(QuestionParticularsActivity.this,"收藏-1",Toast.LENGTH_SHORT).show();
                            zTv_fenxiang.setText(questionMap.getCollectNum());
                        } else {
                            questionMap.setMyCollect("1");
                            questionMap.setCollectNum("" + (Integer.parseInt(questionMap.getCollectNum()) + 1));
                            zTv_fenxiang.setText(questionMap.getCollectNum());
                            Toast.makeText(QuestionParticularsActivity.this,"收藏+1",Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // The server refused, so the checkbox goes back to the flag that was not
                        // changed.
                        if (questionMap.getMyCollect() != null && !"".equals(questionMap.getMyCollect())) {
                            zFenxiang.setChecked(true);
                        } else {
                            zFenxiang.setChecked(false);
                        }
                        Toast.makeText(QuestionParticularsActivity.this, collectResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (questionMap.getMyCollect() != null && !"".equals(questionMap.getMyCollect())) {
                        zFenxiang.setChecked(true);
                    } else {
                        zFenxiang.setChecked(false);
                    }
                    Toast.makeText(QuestionParticularsActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                // The request did not complete, so the checkbox is restored from the unchanged
                // flag.
                if (questionMap.getMyCollect() != null && !"".equals(questionMap.getMyCollect())) {
                    zFenxiang.setChecked(true);
                } else {
                    zFenxiang.setChecked(false);
                }
                Toast.makeText(QuestionParticularsActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Toggles the viewer's like on the question, sending the question id, the poster's id as
     * laudUserId and the sign "q". The direction comes from questionMap's myLaud. On success the
     * flag and laud count flip, and every failure path resets the checkbox from the unchanged
     * flag, as in collectCheck.
     */
    public void praiseCheck(final CheckBox shoucang, final TextView tv_shoucang) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.app.example/");
        url.append("question/updateLaudQuestion.action");
        PraiseRequest praiseRequest = new PraiseRequest();
        if (QuaviZaApplication.isLogin()) {
            praiseRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        } else {
            Intent loginIntent = new Intent(this, Login_Activity.class);
            startActivity(loginIntent);
        }
        praiseRequest.setId(questionMap.getQuId());
        praiseRequest.setLaudUserId(questionMap.getUserId());
        // A null or empty flag means not yet liked, so isLaud "1" asks for a like; any other value
        // sends "0".
        if (questionMap.getMyLaud()==null|"".equals(questionMap.getMyLaud())) {
            praiseRequest.setIsLaud("1");
        } else {
            praiseRequest.setIsLaud("0");
        }
        praiseRequest.setSign("q");
        http.postForBody(url.toString(), gson.toJson(praiseRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse praiseResponse = gson.fromJson(result, BaseResponse.class);
                    if (praiseResponse.getStatusCode().equals("200")) {
                        if (questionMap.getMyLaud() != null && !"".equals(questionMap.getMyLaud()) ) {
                            questionMap.setMyLaud("");
                            // Count text is parsed and adjusted by one, for example "7" becomes
                            // "6" when a like is removed.
                            questionMap.setLaudNum("" + (Integer.parseInt(questionMap.getLaudNum()) - 1));
                            Toast.makeText(QuestionParticularsActivity.this,"喜欢-1",Toast.LENGTH_SHORT).show();
                            tv_shoucang.setText("" + questionMap.getLaudNum());
                            }else{
                            questionMap.setMyLaud("1");
                            // Adding a like turns a count of "7" into "8" and shows the new total.
                            questionMap.setLaudNum("" + (Integer.parseInt(questionMap.getLaudNum()) + 1));
                            Toast.makeText(QuestionParticularsActivity.this,"喜欢+1",Toast.LENGTH_SHORT).show();
                            tv_shoucang.setText("" + questionMap.getLaudNum());
                        }
                    } else {
                        // An error status puts the checkbox back to the flag, which was not
                        // changed.
                        if (questionMap.getMyLaud() != null && !"".equals(questionMap.getMyLaud())) {
                            shoucang.setChecked(true);
                        } else {
                            shoucang.setChecked(false);
                        }
                        Toast.makeText(QuestionParticularsActivity.this, praiseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (questionMap.getMyLaud() != null && !"".equals(questionMap.getMyLaud())) {
                        shoucang.setChecked(true);
                    } else {
                        shoucang.setChecked(false);
                    }
                    Toast.makeText(QuestionParticularsActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                // The request did not complete, so the checkbox is restored from the unchanged
                // flag.
                if (questionMap.getMyLaud() != null && !"".equals(questionMap.getMyLaud())) {
                    shoucang.setChecked(true);
                } else {
                    shoucang.setChecked(false);
                }
                Toast.makeText(QuestionParticularsActivity.this, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
