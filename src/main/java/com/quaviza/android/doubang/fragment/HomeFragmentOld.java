/*
 * Drives the home tab: it inflates the layout, binds its views and sets up the shared ImageLoader,
 * then fetches home content and shows it in news, question and knowledge/video lists plus an image
 * banner. Loading starts in initDate, which runs on create and on each pull-down refresh. It fires
 * two independent POST requests: getVersion compares the server's city-list version with the
 * stored one and, when newer, getCityList rewrites the local CityEntity table; getHome fills the
 * adapters and banner. Location, address, unread-dot and weather updates arrive as EventBus events
 * between register in initListenner and unregister in onDestroyView.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.LocationActivity;
import com.quaviza.android.doubang.Login_Activity;
import com.quaviza.android.doubang.MainActivity;
import com.quaviza.android.doubang.MessageActivity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.MyHomePageActivity;
import com.quaviza.android.doubang.QuestionParticularsActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.SearchActivity;
import com.quaviza.android.doubang.VideoDetailActivity;
import com.quaviza.android.doubang.adapter.QuestionListAdapter;
import com.quaviza.android.doubang.adapter.SearchKnowledgeVideodapter;
import com.quaviza.android.doubang.adapter.SearchNewsAdapter;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.dataprovider.WeatherProvider;
import com.quaviza.android.doubang.event.AddressEvent;
import com.quaviza.android.doubang.event.LocationEvent;
import com.quaviza.android.doubang.event.RedEvent;
import com.quaviza.android.doubang.event.WeatherEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.BannerEntity;
import com.quaviza.android.doubang.model.CityEntity;
import com.quaviza.android.doubang.model.ForecastEntity;
import com.quaviza.android.doubang.model.LocationEntity;
import com.quaviza.android.doubang.model.WeatherEntity;
import com.quaviza.android.doubang.request.HomeRequest;
import com.quaviza.android.doubang.response.CityListResponse;
import com.quaviza.android.doubang.response.CityVersionResponse;
import com.quaviza.android.doubang.response.HomeRespronse;
import com.quaviza.android.doubang.utils.Lunar;
import com.quaviza.android.doubang.web.NewsDetailActivity;
import com.quaviza.android.doubang.widget.GridViewForScrollView;
import com.quaviza.android.doubang.widget.ImageBannerView;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 首页
 */
public class HomeFragmentOld extends Fragment implements View.OnClickListener {

    private RelativeLayout mRl_message;
    private ImageView mIv_message, mIv_tianqi, mIv_search;//消息，天气，搜索
    private LinearLayout mRl_top;
    private ImageBannerView mAdView;//广告

    private TextView mTv_location;//位置
    private TextView mTv_data;
    private TextView mTv_wendu, mTv_duoyun, mTv_xibeifeng, mTv_tomorrow;//温度，天气,风力，明天
    private TextView mTv_location_details;
    private TextView mTv_red;
    //知识视频list
    private GridViewForScrollView mGv_knowledge_video;
    private ListViewForScrollView mLv_news, mLv_question;

    //新闻adapter
    private SearchNewsAdapter mNewsAdapter;
    //知识视频adapter
    private SearchKnowledgeVideodapter mSearchKnowledgeVideodapter;
    //问答adapter
    private QuestionListAdapter mSearchQuestionAdapter;

    private TextView mTv_knowledgemore, mTv_newmore, mTv_questionmore;
    /**
     * The host activity is cast to MainActivity in onCreateView, so this fragment only works
     * inside MainActivity; onClick uses it to start activities and switch tabs.
     */
    private MainActivity mMainActivity;
    private LinearLayout iv_user;
    private PullToRefreshLayout mRefresh_view;
    /**
     * Created once per view in onCreateView and read by initDate, the RedEvent handler and onClick
     * for the saved location and the unread-message flag.
     */
    private SharedPreferencesProvider mSharedPreferencesProvider;
    /**
     * Recreated by initDate on every load and refresh; the WeatherEvent handler uses it for the
     * weather icon and date text.
     */
    private WeatherProvider mWeatherProvider;
    /**
     * One Gson instance serialises every request body and parses every response in the three
     * request methods.
     */
    private Gson gson;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Fields must be set before bindViews and the listeners, because the click handlers and
        // getHome dereference them.
        mMainActivity = (MainActivity) getActivity();
        gson = new Gson();
        mSharedPreferencesProvider = new SharedPreferencesProvider(getActivity());
        // bindViews has to run first: initListenner and initDate call methods on the view fields
        // it fills, and would hit null otherwise.
        bindViews(view);
        initView();

        // Registers for EventBus events before initDate starts any request, so events posted while
        // the requests are in flight reach this fragment.
        initListenner();

        initDate();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initListenner; since onCreateView registers again each
        // time the view is rebuilt, skipping this would leave the subscriber registered twice.
        EventBus.getDefault().unregister(this);
    }

    //点击事件监听
    private void initListenner() {
        mTv_location.setOnClickListener(this);
        mTv_knowledgemore.setOnClickListener(this);
        mRl_message.setOnClickListener(this);
        mIv_search.setOnClickListener(this);
        // EventBus finds the onEventMainThread methods below by name and calls them on the main
        // thread, which is why they can touch views directly.
        EventBus.getDefault().register(this);
        mTv_newmore.setOnClickListener(this);
        mTv_questionmore.setOnClickListener(this);
        //上拉下拉
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Reruns the full load (version check, saved location, unread dot, home lists);
                // the requests are asynchronous, so the next line runs before any response
                // arrives.
                initDate();
                // The refresh gesture is closed right away with 0, not when the data comes back.
                mRefresh_view.refreshFinish(0);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up has no paging here; it only ends the gesture.
                mRefresh_view.refreshFinish(0);
            }

        });

        iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**友盟点击统计*/
                MobclickAgent.onEvent(getActivity(), "click_main");
                // Login state picks the target: the user's own home page when logged in, the login
                // screen otherwise.
                if (QuaviZaApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), MyHomePageActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), Login_Activity.class);
                    getActivity().startActivity(intent);
                }

            }
        });
        mLv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewsDetailActivity.class);
                // The numeric news id becomes a string extra by concatenating with "", e.g. 42
                // becomes "42"; items exist only after getHome has set mNewsAdapter.
                intent.putExtra("id", "" + mNewsAdapter.getItem(position).getNewsId());
                startActivity(intent);
            }
        });
        mGv_knowledge_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoDetailActivity.class);
                // Same pattern as the news list, with the knowledge/video item's id under the key
                // "id".
                intent.putExtra("id", "" + mSearchKnowledgeVideodapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        mLv_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), QuestionParticularsActivity.class);
                // The question screen reads its id under the key "quid", not "id".
                intent.putExtra("quid", "" + mSearchQuestionAdapter.getItem(position).getQuId());
                startActivity(intent);
            }
        });
    }

    /**
     * Both getVersion and getHome post asynchronously, so their callbacks can return in either
     * order; the weather provider is created between them.
     */
    private void initDate() {
        //首先要获取城市的版本号
        getVersion();
        //天气
        mWeatherProvider = new WeatherProvider(getActivity());
        //天气城市
        String location = mSharedPreferencesProvider.getLocationSP();
        // The saved city is shown only when it is non-null and non-empty; otherwise the label
        // keeps its current text.
        if (null != location && !location.equals("")) {
            mTv_location.setText(location);
        }
        //是否显示消息未读
        if (mSharedPreferencesProvider.haveMessageSP()) {
            mTv_red.setVisibility(View.VISIBLE);
        } else {
            mTv_red.setVisibility(View.GONE);
        }
        // 请求列表数据
        getHome();
    }

    private void weatherDate() {
    }

    /**
     * 从第一个界面获取四个数据
     */
    public void getHome() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        // Every request in this fragment is a POST of a JSON body built from HomeRequest, sent
        // with HttpUtils.postForBody.
        url.append("https://api.example/").append("home/findHomeList.action");
        final HomeRequest mHomeRequest = new HomeRequest();


        //新闻条数
        mHomeRequest.setNewsNum("3");
        //问题条数
        mHomeRequest.setQuestionNum("1");
        //知识和视频条数
        mHomeRequest.setSearchNum("2");
        // userId is added only when user info is present; anonymous requests omit it.
        if (null != QuaviZaApplication.getUserInfo()) {
            mHomeRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        http.postForBody(url.toString(), gson.toJson(mHomeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // The response can arrive after the fragment has been detached; returning here
                // avoids building adapters with a null context.
                if (getActivity() == null) {
                    return;
                }
                try {
                    HomeRespronse mHomeRespronse = gson.fromJson(result, HomeRespronse.class);
                    // Status is compared as the string "200"; a missing status, map or section
                    // throws, and the catch below shows the network toast.
                    if (mHomeRespronse.getStatusCode().equals("200")) {
                        //动态改变新闻list   Adapter
                        mNewsAdapter = new SearchNewsAdapter(getActivity(), mHomeRespronse.getMap().getNews().getList());
                        mLv_news.setAdapter(mNewsAdapter);
                        //动态改变问题list   Adapter
                        mSearchQuestionAdapter = new QuestionListAdapter(getActivity(), mHomeRespronse.getMap().getQuestion().getList());
                        mLv_question.setAdapter(mSearchQuestionAdapter);
                        //动态改变知识视频list   Adapter
                        mSearchKnowledgeVideodapter = new SearchKnowledgeVideodapter(getActivity(), mHomeRespronse.getMap().getSearch().getItems());
                        mGv_knowledge_video.setAdapter(mSearchKnowledgeVideodapter);

                        //动态改变轮播   Adapter
                        if (mHomeRespronse.getMap().getBanner().size() > 0) {
                            mAdView.setImageResources( mHomeRespronse.getMap().getBanner() , mAdCycleViewListener);

                        }
                    } else {
                        Toast.makeText(getActivity(), mHomeRespronse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Parse errors and missing sections end here and show the same message as a
                    // transport failure.
                    Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                // Transport failures show the same "network unstable, try later" toast as parse
                // errors.
                Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求城市列表的版本号
     */
    public void getVersion() {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        // Asks the server for the current city-list version; the body is an empty HomeRequest with
        // no fields set.
        url.append("https://api.example/").append("my/findAreaVersion");
        final HomeRequest mHomeRequest = new HomeRequest();
        http.postForBody(url.toString(), gson.toJson(mHomeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    CityVersionResponse cityVersionResponse = gson.fromJson(result, CityVersionResponse.class);
                    if (cityVersionResponse.getStatusCode().equals("200")) {
                        // A local provider shadows the field of the same name, built from the
                        // current activity.
                        SharedPreferencesProvider mSharedPreferencesProvider = new SharedPreferencesProvider(getActivity());
                        //得到当前的版本号  新的版本号
                        if (cityVersionResponse.getRegion().getRegionVersion() > mSharedPreferencesProvider.getCityVersion()) {
                            getCityList(cityVersionResponse.getRegion().getRegionVersion());
                        } else {
                            weatherDate();
                        }

                    } else {
                        Toast.makeText(getActivity(), cityVersionResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求城市列表并存入数据库
     */
    public void getCityList(final int cityVersion) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/").append("my/findAreaList");
        final HomeRequest mHomeRequest = new HomeRequest();
        http.postForBody(url.toString(), gson.toJson(mHomeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    CityListResponse cityListResponse = gson.fromJson(result, CityListResponse.class);
                    if (cityListResponse.getStatusCode().equals("200")) {
                        SharedPreferencesProvider mSharedPreferencesProvider = new SharedPreferencesProvider(getActivity());

                        // Opens the xUtils database using the app-wide DaoConfig from
                        // QuaviZaApplication.
                        DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
                        List<CityEntity> list = cityListResponse.getRegionList();
                        try {
                            // The whole city table is deleted and rewritten with the server list.
                            // If either step throws, the stored version stays old, so the next
                            // getVersion sees a newer server version and downloads again.
                            db.delete(CityEntity.class);
                            db.save(list);
                            mSharedPreferencesProvider.setCityVersion(cityVersion);
                            weatherDate();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getActivity(), cityListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg", "onResponse: " + result);
                } catch (Exception ex) {
                    // Parse errors for the city list are only printed; unlike the other requests,
                    // no toast is shown.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 定位完成，回传市名字
     */
    public void onEventMainThread(LocationEvent event) {
        // event.msg carries the city name from the location lookup and replaces the label set from
        // preferences in initDate.
        mTv_location.setText(event.msg);
    }

    /**
     * 是否有未读消息
     */
    public void onEventMainThread(RedEvent event) {
        // The event's payload is not read; visibility follows the stored flag, which onClick
        // clears just before posting RedEvent.
        if (mSharedPreferencesProvider.haveMessageSP()) {
            mTv_red.setVisibility(View.VISIBLE);
        } else {
            mTv_red.setVisibility(View.GONE);
        }
    }

    /**
     * 显示详细地址
     */
    public void onEventMainThread(AddressEvent event) {
        // event.msg is shown as-is as the detailed address.
        mTv_location_details.setText(event.msg);
    }

    /**
     * 刷新完天气之后,更新展示天气
     */
    public void onEventMainThread(WeatherEvent event) {
        //接口返回的天气在这里
        final WeatherEntity weatherEntity = event.msg;
        // The forecast list needs at least two entries: index 0 is today and index 1 is tomorrow.
        List<ForecastEntity> forecastList = weatherEntity.getForecast();

        mTv_wendu.setText(weatherEntity.getWendu());
        mWeatherProvider.changeImage(mIv_tianqi, forecastList.get(0).getType());
        // The prefixes are stripped and trimmed to form a range, e.g. type "晴", high "高温 30℃" and
        // low "低温 20℃" give "晴 30℃~20℃".
        mTv_duoyun.setText(forecastList.get(0).getType() + " " + forecastList.get(0).getHigh().replace("高温", "").trim() + "~" + forecastList.get(0).getLow().replace("低温 ", "").trim());
        // A CDATA wrapper around the wind strength is removed, e.g. "<![CDATA[3级]]>" becomes "3级".
        mTv_xibeifeng.setText(forecastList.get(0).getFengxiang() + " " + forecastList.get(0).getFengli().replace("<![CDATA[", "").replace("]]>", ""));
        // Keeps the date text after the first "日", e.g. "12日星期三" gives "星期三"; with no "日", indexOf
        // returns -1, so the whole string is kept.
        String tommorrow = forecastList.get(1).getDate().substring(forecastList.get(1).getDate().indexOf("日") + 1, forecastList.get(1).getDate().length());
        mTv_tomorrow.setText("明天 " + tommorrow + " " + forecastList.get(1).getType() + " " + forecastList.get(1).getHigh().replace("高温", "").trim() + "~" + forecastList.get(1).getLow().replace("低温 ", "").trim());
        //显示当前日期
        Calendar cal = Calendar.getInstance();//获取当前日期
        final Lunar lunar = new Lunar(cal);

        String nongli;
        // Keeps the text of lunar.toString() after the first "年"; with no "年" the whole string is
        // kept.
        nongli = lunar.toString().substring(lunar.toString().indexOf("年") + 1, lunar.toString().length());


        // Today's line joins WeatherProvider's date text, the lunar part in 【农历…】 and the weekday
        // from WeatherProvider.getWeekOfDate.
        mTv_data.setText(mWeatherProvider.dateToString(new Date()) + "【农历" + nongli + "】" + WeatherProvider.getWeekOfDate(new Date()));
    }

    /**
     * Sets up the process-wide ImageLoader singleton that the banner's displayImage callback later
     * uses; it has to run before any banner image loads.
     */
    private void initView() {
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_error) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_empty) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象

        // Uses the application context so the configuration does not keep a reference to the
        // activity. Loader threads run below normal priority, queued tasks run newest first
        // (LIFO), only one size per image URL is kept in memory, and disk cache files are named by
        // MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getActivity().getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        //开始配置
        ImageLoader.getInstance().init(config);
    }

    /**
     * Each cast must match the view type in fragment_home; a mismatch throws ClassCastException
     * when the view is created.
     */
    private void bindViews(View v) {
        iv_user = (LinearLayout) v.findViewById(R.id.iv_user);
        mAdView = (ImageBannerView) v.findViewById(R.id.ad_view);
        mTv_location = (TextView) v.findViewById(R.id.tv_location);
        mTv_knowledgemore = (TextView) v.findViewById(R.id.tv_knowledgemore);

        mRl_top = (LinearLayout) v.findViewById(R.id.rl_top);
        mTv_wendu = (TextView) v.findViewById(R.id.tv_wendu);//天气
        mTv_duoyun = (TextView) v.findViewById(R.id.tv_duoyun);//天气
        mTv_xibeifeng = (TextView) v.findViewById(R.id.tv_xibeifeng);//天气
        mTv_tomorrow = (TextView) v.findViewById(R.id.tv_tomorrow);//天气
        mTv_location_details = (TextView) v.findViewById(R.id.tv_location_details);
        mTv_data = (TextView) v.findViewById(R.id.tv_data);

        mIv_tianqi = (ImageView) v.findViewById(R.id.iv_tianqi);//天气
        mIv_message = (ImageView) v.findViewById(R.id.iv_message);

        mTv_red = (TextView) v.findViewById(R.id.tv_red);
        mRl_message = (RelativeLayout) v.findViewById(R.id.rl_message);
        mIv_search = (ImageView) v.findViewById(R.id.iv_search);


        mLv_news = (ListViewForScrollView) v.findViewById(R.id.lv_news);
        mGv_knowledge_video = (GridViewForScrollView) v.findViewById(R.id.gv_knowledge_video);
        mLv_question = (ListViewForScrollView) v.findViewById(R.id.lv_question);
        mTv_newmore = (TextView) v.findViewById(R.id.tv_newmore);
        mTv_questionmore = (TextView) v.findViewById(R.id.tv_questionmore);

        mRefresh_view = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
    }

    @Override
    public void onClick(View v) {
        // Only views given this listener in initListenner arrive here; iv_user and the list items
        // have their own listeners.
        switch (v.getId()) {
            case R.id.iv_search:
                Intent i2 = new Intent(mMainActivity, SearchActivity.class);
                mMainActivity.startActivity(i2);
                break;
            case R.id.tv_location:
                Intent i = new Intent(mMainActivity, LocationActivity.class);
                mMainActivity.startActivity(i);
                break;
            case R.id.rl_message:
                // Opening messages requires login; otherwise the login screen opens and the unread
                // flag stays set.
                if (QuaviZaApplication.isLogin()) {
                    //取消红点
                    mSharedPreferencesProvider.setHaveMessageSP(false);
                    // The flag is cleared before posting, so every RedEvent subscriber, this
                    // fragment included, reads false and hides the red dot.
                    EventBus.getDefault().post(new RedEvent("new"));
                    Intent i1 = new Intent(mMainActivity, MessageActivity.class);
                    mMainActivity.startActivity(i1);
                } else {
                    Intent intent = new Intent(getActivity(), Login_Activity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.tv_newmore:
                // Switches MainActivity to the matching tab by calling onSelect and tb.select with
                // the same tab constant; the other two "more" links follow the same pattern.
                mMainActivity.onSelect(MainActivity.TAB_SERVICE);
                mMainActivity.tb.select(MainActivity.TAB_SERVICE, mMainActivity.bars);
                break;
            case R.id.tv_knowledgemore:
                mMainActivity.onSelect(MainActivity.TAB_KNOWLEDGE);
                mMainActivity.tb.select(MainActivity.TAB_KNOWLEDGE, mMainActivity.bars);
                break;
            case R.id.tv_questionmore:
                mMainActivity.onSelect(MainActivity.TAB_QUESTION);
                mMainActivity.tb.select(MainActivity.TAB_QUESTION, mMainActivity.bars);
                break;
            default:
                break;
        }

    }

    /**
     * Callback contract for receiving a LocationEntity through onLocationListener.
     */
    public interface OnLocationListener {//得到通知的class要实现该接口

        void onLocationListener(LocationEntity msg);

    }

    /**
     * Callback contract for receiving weather as a String through onWeatherListener.
     */
    public interface OnWeatherListener {//得到通知的class要实现该接口

        void onWeatherListener(String msg);

    }

    private ArrayList<BannerEntity> infos = new ArrayList<BannerEntity>();

    private String mAddress = "";

    /**
     * Passed to the banner in getHome: a tap opens the news detail for that banner, and image
     * loading uses the ImageLoader set up in initView.
     */
    private ImageBannerView.ImageCycleViewListener mAdCycleViewListener = new ImageBannerView.ImageCycleViewListener() {

        @Override
        public void onImageClick(BannerEntity info, int position, View imageView) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NewsDetailActivity.class);
            // The banner's newsId is passed as a string under "id", the same key the news list
            // uses.
            intent.putExtra("id", "" + info.getNewsId());
            startActivity(intent);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }

    };

}
