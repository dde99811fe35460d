/*
 * Drives a service screen made of shortcut buttons that open other screens, plus a weather and
 * location panel filled in asynchronously. initDate asks the server for the region data version.
 * If the server's version is higher than the stored one, the region list is first downloaded into
 * the local database, and in both successful cases weatherDate runs. weatherDate finds the device
 * location and then its weather, and hands both to this fragment as EventBus events whose
 * onEventMainThread handlers write them into the views. EventBus registration is tied to the
 * view's lifetime, and pull-to-refresh repeats the whole load.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.ExpertListActivity;
import com.quaviza.android.doubang.KnowledgeActivity;
import com.quaviza.android.doubang.LabourServiceActivity;
import com.quaviza.android.doubang.Login_Activity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.MyHomePageActivity;
import com.quaviza.android.doubang.QuotationTest;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.SearchActivity;
import com.quaviza.android.doubang.SearchPesticidesActivity;
import com.quaviza.android.doubang.dataprovider.LocationProvider;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.dataprovider.WeatherProvider;
import com.quaviza.android.doubang.event.AddressEvent;
import com.quaviza.android.doubang.event.WeatherEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.CityEntity;
import com.quaviza.android.doubang.model.ForecastEntity;
import com.quaviza.android.doubang.model.LocationEntity;
import com.quaviza.android.doubang.model.WeatherEntity;
import com.quaviza.android.doubang.request.HomeRequest;
import com.quaviza.android.doubang.response.CityListResponse;
import com.quaviza.android.doubang.response.CityVersionResponse;
import com.quaviza.android.doubang.utils.CommonalityListener;
import com.quaviza.android.doubang.utils.Lunar;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ServiceFragment extends Fragment implements View.OnClickListener {//服务
    private ImageView mIv_zsk, mIv_zjj, mIv_qghq, mIv_dbsc, mIv_tianqi,mIv_nyzwcx,mIv_lwxx;
    private TextView mTv_location_details, mTv_data, mTv_wendu, mTv_duoyun, mTv_xibeifeng, mTv_tomorrow,mTv_location;
    private ImageView mIv_search;
    private ImageView mIv_user;
    private RelativeLayout mRl_title;
    private LinearLayout mRl_top, mSearchicon;
    /**
     * Created anew on each initDate; weatherDate and the weather event handler both use it, so it
     * must be set before those callbacks run.
     */
    private WeatherProvider mWeatherProvider;
    /**
     * Shared Gson instance, created in onCreateView before initDate because getVersion serializes
     * its request with it right away.
     */
    private Gson gson;
    private PullToRefreshLayout mRefresh_view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View curView = inflater.inflate(R.layout.fragment_service, container, false);
        gson = new Gson();
        initViews(curView);
        initListenner();
        initDate();
        return curView;
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in initListenner, so events posted after the views are
        // destroyed no longer reach the handlers that write to them.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initViews(View v) {
        mRl_title = (RelativeLayout) v.findViewById(R.id.rl_title);
        mIv_user = (ImageView) v.findViewById(R.id.iv_user);
        mTv_location = (TextView) v.findViewById(R.id.tv_location);
        mSearchicon = (LinearLayout) v.findViewById(R.id.searchicon);
        mIv_search = (ImageView) v.findViewById(R.id.iv_search);
        mIv_zsk = (ImageView) v.findViewById(R.id.iv_zsk);
        mIv_zjj = (ImageView) v.findViewById(R.id.iv_zjj);
        mIv_qghq = (ImageView) v.findViewById(R.id.iv_qghq);
        mIv_dbsc = (ImageView) v.findViewById(R.id.iv_dbsc);
        mRl_top = (LinearLayout) v.findViewById(R.id.rl_top);
        mTv_wendu = (TextView) v.findViewById(R.id.tv_wendu);
        mIv_tianqi = (ImageView) v.findViewById(R.id.iv_tianqi);
        mTv_duoyun = (TextView) v.findViewById(R.id.tv_duoyun);
        mTv_xibeifeng = (TextView) v.findViewById(R.id.tv_xibeifeng);
        mTv_tomorrow = (TextView) v.findViewById(R.id.tv_tomorrow);
        mTv_location_details = (TextView) v.findViewById(R.id.tv_location_details);
        mTv_data = (TextView) v.findViewById(R.id.tv_data);
        mRefresh_view = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        mIv_nyzwcx = (ImageView) v.findViewById(R.id.iv_nyzwcx);
        mIv_lwxx = (ImageView) v.findViewById(R.id.iv_lwxx);
    }
    private void initListenner() {
        // Registers this fragment's two onEventMainThread handlers; each registration must be
        // undone by onDestroyView.
        EventBus.getDefault().register(this);
        mIv_user.setOnClickListener(this);
        mSearchicon.setOnClickListener(this);
        mIv_zsk.setOnClickListener(this);
        mIv_zjj.setOnClickListener(this);
        mIv_qghq.setOnClickListener(this);
        mIv_dbsc.setOnClickListener(this);
        mIv_nyzwcx.setOnClickListener(this);
        mIv_lwxx.setOnClickListener(this);
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Restarts the full version, region and weather load. refreshFinish follows
                // immediately rather than from the callbacks, so the indicator does not track when
                // the reload completes.
                initDate();
                mRefresh_view.refreshFinish(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // There is nothing more to load, so the load-more gesture is closed straight away.
                mRefresh_view.refreshFinish(0);
            }
        });
    }

    /**
     * getVersion starts before mWeatherProvider is replaced; weatherDate runs only from
     * getVersion's and getCityList's response callbacks.
     */
    private void initDate() {
        getVersion();
        mWeatherProvider = new WeatherProvider(getActivity());
    }

    public void getVersion(){
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("my/findAreaVersion");
        HomeRequest mHomeRequest=new HomeRequest();
        // Sends a HomeRequest serialized as the JSON body, and the reply decides whether the
        // region list must be refreshed.
        http.postForBody(url.toString(), gson.toJson(mHomeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // The reply can arrive after the fragment is detached. getActivity is then null,
                // and everything below needs a context, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    CityVersionResponse cityVersionResponse=gson.fromJson(result,CityVersionResponse.class);
                    // A missing status code throws here and lands in the catch, which shows the
                    // network toast instead of the server message.
                    if(cityVersionResponse.getStatusCode().equals("200")){
                        final SharedPreferencesProvider mSharedPreferencesProvider=new SharedPreferencesProvider(getActivity());
                        // For example, server version 5 against a stored 4 downloads the list
                        // through getCityList, while 4 against 4 goes straight to weatherDate. An
                        // equal or lower server version never triggers a download.
                        if(cityVersionResponse.getRegion().getRegionVersion()>mSharedPreferencesProvider.getCityVersion()){
                            getCityList(cityVersionResponse.getRegion().getRegionVersion());
                        }else{
                            weatherDate();
                        }
                    }else{
                        // A non-200 reply shows the server's message and loads no weather.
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
                // A failed request only shows a toast, and only while the fragment is attached; no
                // weather is loaded.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * 接收事件处理  天气事件
     * @param event
     */
    public void onEventMainThread(WeatherEvent event) {
        // Runs on the main thread, so it can set views directly. The forecast list must hold at
        // least two days, index 0 for today and 1 for tomorrow, or the get calls below throw.
        WeatherEntity weatherEntity=event.msg;
        List<ForecastEntity> forecastList =weatherEntity.getForecast();
        mTv_wendu.setText(weatherEntity.getWendu());
        mWeatherProvider.changeImage(mIv_tianqi,forecastList.get(0).getType());
        // High and low lose their label text and surrounding spaces, so a high of "高温 30℃" becomes
        // "30℃" and the line reads type, then high~low.
        mTv_duoyun.setText(forecastList.get(0).getType()+" " +forecastList.get(0).getHigh().replace("高温","").trim()+ "~" + forecastList.get(0).getLow().replace("低温 ", "").trim());
        mTv_xibeifeng.setText(forecastList.get(0).getFengxiang() + " " + forecastList.get(0).getFengli());
        // Keeps what follows the first 日 in tomorrow's date, so "12日星期四" gives "星期四". If there is
        // no 日, indexOf gives -1 and the whole date is kept.
        String tommorrow=forecastList.get(1).getDate().substring(forecastList.get(1).getDate().indexOf("日")+1,forecastList.get(1).getDate().length());
        mTv_tomorrow.setText("明天 "+tommorrow+" "+forecastList.get(1).getType()+" "+forecastList.get(1).getHigh().replace("高温","").trim() + "~" +forecastList.get(1).getLow().replace("低温 ", "").trim());
        Lunar lunar = new Lunar(Calendar.getInstance());
        // Applies the same cut to the lunar text, keeping everything after the first 年, or the
        // whole string if there is none.
        String nongli=lunar.toString().substring(lunar.toString().indexOf("年")+1,lunar.toString().length());
        mTv_data.setText(mWeatherProvider.dateToString(new Date())+"【农历"+nongli+"】"+WeatherProvider.getWeekOfDate(new Date()));
    }
    /**
     * cityVersion is the server version that triggered this download, and it is stored only once
     * the list has been saved.
     */
    public void getCityList(final int cityVersion) {
        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("my/findAreaList");
        HomeRequest mHomeRequest=new HomeRequest();
        http.postForBody(url.toString(), gson.toJson(mHomeRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                if (getActivity() == null) {
                    return;
                }
                CityListResponse cityListResponse;
                try {
                    // A malformed reply is dropped silently here, with no toast and no weather
                    // load.
                    cityListResponse=gson.fromJson(result,CityListResponse.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                if(cityListResponse==null){
                    return;
                }
                // Putting the constant first means a null status code falls to the else branch
                // instead of throwing.
                if("200".equals(cityListResponse.getStatusCode())){
                    final SharedPreferencesProvider mSharedPreferencesProvider=new SharedPreferencesProvider(getActivity());
                    // The version is stored only after the table is replaced, so after a failed
                    // database write the stored version still differs from cityVersion.
                    //保存到数据库
                    DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
                    List<CityEntity> list=cityListResponse.getRegionList();
                    try {
                        // Deletes every stored CityEntity row before saving the new list, so the
                        // table holds only this reply's regions.
                        db.delete(CityEntity.class);
                        db.save(list);
                        mSharedPreferencesProvider.setCityVersion(cityVersion);
                        // Weather loads only after a successful save; a DbException skips both the
                        // version update and weatherDate.
                        weatherDate();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(getActivity(), cityListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Log.e("msg", "onResponse: " + result);
            }

            @Override
            public void onFail(String result) {
                // Same detached-fragment guard as the success path, because Toast needs the
                // activity as its context.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 接收事件处理  地址事件
     *
     * @param event
     */
    public void onEventMainThread(AddressEvent event) {
        // Fills the address line from the AddressEvent posted in weatherDate's location callback.
        mTv_location_details.setText(event.msg);
    }

    private void weatherDate() {
        // Uses two nested callbacks, first the location and then the weather for that location's
        // city key. The results leave through EventBus rather than being set on views here.
        new LocationProvider(getActivity(), new CommonalityListener.OnLocationListener() {
            @Override
            public void onLocationListener(LocationEntity location) {
                // Posting the address lets onEventMainThread(AddressEvent) set the text on the
                // main thread.
                EventBus.getDefault().post(new AddressEvent(location.getAddress()));
                mWeatherProvider.getWeather(location.getCityKey(), new CommonalityListener.OnWeatherListener() {
                    @Override
                    public void onWeatherListener(String weatherJson) {
                        try {
                            JSONObject root = new JSONObject(weatherJson);
                            // data and each forecast item are re-parsed from their toString form.
                            // Any missing key throws JSONException, which is only logged, so the
                            // panel keeps its old values.
                            JSONObject data=new JSONObject(root.get("data").toString());
                            WeatherEntity weatherEntity=new WeatherEntity();
                            weatherEntity.setWendu(data.get("wendu").toString());
                            List<ForecastEntity> forecast=new ArrayList<>();
                            JSONArray jsonArray=new JSONArray(data.get("forecast").toString());
                            // Copies each forecast entry in server order, so index 0 is the first
                            // day listed and index 1 the next, as the event handler expects.
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject forecastObject=new JSONObject(jsonArray.get(i).toString());
                                ForecastEntity forecastEntity=new ForecastEntity();
                                forecastEntity.setFengxiang(forecastObject.get("fengxiang").toString());
                                forecastEntity.setFengli(forecastObject.get("fengli").toString());
                                forecastEntity.setHigh(forecastObject.get("high").toString());
                                forecastEntity.setType(forecastObject.get("type").toString());
                                forecastEntity.setLow(forecastObject.get("low").toString());
                                forecastEntity.setDate(forecastObject.get("date").toString());
                                forecast.add(forecastEntity);
                            }
                            weatherEntity.setForecast(forecast);
                            // Delivered to onEventMainThread(WeatherEvent) on the main thread,
                            // where the forecast list is read.
                            EventBus.getDefault().post(new WeatherEvent(weatherEntity));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case maps a clicked view id to its destination; unknown ids fall to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_user: {
                // Same login gate as the user button in ServeFragment: the home page when logged
                // in, otherwise the login screen.
                if (QuaviZaApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), MyHomePageActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), Login_Activity.class);
                    getActivity().startActivity(intent);
                }
                break;
            }
            case R.id.searchicon: {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.iv_zsk:{
                Intent intent = new Intent(getActivity(),KnowledgeActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.iv_nyzwcx:{//农药查询
                Intent intent = new Intent();
                intent.setClass(getActivity(),SearchPesticidesActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.iv_zjj:
            {
                // The expert list opens only when the user is logged in; otherwise the login
                // screen opens instead.
                if (QuaviZaApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), ExpertListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), Login_Activity.class);
                    startActivity(intent);
                }
                break;

            }
            case R.id.iv_qghq:{
                Intent intent = new Intent(getActivity(),QuotationTest.class);
                intent.setClass(getActivity(),QuotationTest.class);
                // Passes parentId "0" plus fixed city and type strings as extras on the
                // QuotationTest intent.
                intent.putExtra("parentId","0");
                intent.putExtra("city","全国");
                intent.putExtra("type","玉米");
                startActivity(intent);
                break;
            }
            case R.id.iv_dbsc:{
                // Opens the shop address through ACTION_VIEW, matching the shop button in
                // ServeFragment.
                Uri uri = Uri.parse("http://shop.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            }
            case R.id.iv_lwxx:{
                Intent intent = new Intent();
                intent.setClass(getActivity(),LabourServiceActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
