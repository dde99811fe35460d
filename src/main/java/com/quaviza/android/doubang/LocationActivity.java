/*
 * Lets the user pick a city from a list while the header shows the device's current city. The list
 * starts as CityData's sample list; each text change starts a background SearchListTask that fills
 * filterList, and the adapter is refreshed on the UI thread. An AMap location client is created
 * and started during onCreate and stopped and destroyed in onDestroy, and each fix rewrites the
 * header. Tapping a city passes its nickname to setLocationSP, posts a LocationEvent on the
 * default EventBus and closes the screen.
 */
package com.quaviza.android.doubang;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quaviza.android.doubang.adapter.CityAdapter;
import com.quaviza.android.doubang.dataprovider.CityData;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.event.LocationEvent;
import com.quaviza.android.doubang.model.CityItem1;
import com.quaviza.android.doubang.utils.SPUtils;
import com.quaviza.android.doubang.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends CheckPermissionsActivity implements TextWatcher,View.OnClickListener{

    private static final String TAG = "LocationActivity";
    private RelativeLayout mKeyboardRelativeLayout;
    private RelativeLayout mTop;
    private LinearLayout mLl_back;
    private TextView mIv_search;
    private EditText mEt_surch;
    private TextView mTv_top1;
    private ListView mLv_location;
    private CityAdapter mAdapter;
    private List<CityItem1> filterList;
    private List<CityItem1> cityList;
    private String searchString;

    /**
     * Only onPostExecute takes this lock, around the adapter refresh.
     */
    private Object searchLock = new Object();
    /**
     * Written by doInBackground and read by onPostExecute: true when the query is non-empty.
     */
    private boolean inSearchMode = false;
    /**
     * Most recently started search; the next text change cancels it if it has not finished.
     */
    private SearchListTask curSearchTask = null;



    private AMapLocationClient locationClient = null;
    /**
     * startLocation applies this object after initLocation applied getDefaultOption's, so its
     * settings are the ones the client runs with; destroyLocation sets it to null.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Called for each fix while the client runs continuously; a null fix shows the failure
            // text instead of a city.
            if (null != loc) {
                String result = Utils.getLocationStr(loc);
                // Every 市 character is removed from the formatted location before it is shown
                // after the prefix.
                mTv_top1.setText("当前城市" + result.replace("市", ""));
            } else {
                mTv_top1.setText("定位失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location1);
        initView();
        initListenner();
        initDate();
    }
    @Override
    protected void onDestroy() {
        // stopLocation must run before destroyLocation, which nulls locationClient; stopLocation
        // has no null check and relies on initDate having created the client.
        super.onDestroy();
        stopLocation();
        destroyLocation();
    }
    private void destroyLocation () {
        // The null check makes a second call do nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private void initView() {
        mKeyboardRelativeLayout = (RelativeLayout) findViewById(R.id.keyboardRelativeLayout);
        mTop = (RelativeLayout) findViewById(R.id.top);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mIv_search = (TextView) findViewById(R.id.iv_search);
        mEt_surch = (EditText) findViewById(R.id.et_surch);
        mTv_top1 = (TextView) findViewById(R.id.tv_top1);
        mLv_location = (ListView) findViewById(R.id.lv_location);
    }

    private void initListenner() {
        mLv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mTv_top1.setText("当前城市"+mAdapter.getItem(i).getNickName());
                // finish only schedules the close, so the lines after it still save the choice and
                // post the event.
                finish();
                SharedPreferencesProvider mSharedPreferencesProvider = new SharedPreferencesProvider(LocationActivity.this);
                mSharedPreferencesProvider.setLocationSP(mAdapter.getItem(i).getNickName());

                // Subscribers receive the chosen nickname, the same value just passed to
                // setLocationSP.
                EventBus.getDefault().post(new LocationEvent(mAdapter.getItem(i).getNickName()));
            }
        });
        mEt_surch.addTextChangedListener(this);
        mLl_back.setOnClickListener(this);
    }

    private void initDate() {
        cityList=CityData.getSampleContactList();
        mAdapter=new CityAdapter(LocationActivity.this,cityList);
        mLv_location.setAdapter(mAdapter);
        filterList=new ArrayList<CityItem1>();
        // Reads the stored "Location" value, but both branches create and start the client, so
        // locating runs whether or not a city was stored.
        String location=(String) SPUtils.get(this, "Location", "");
        if(location!=null&&!location.equals("")){
            initLocation();
            startLocation();
        }else{
            initLocation();
            startLocation();
        }


    }

    /**
     * 初始化定位
     *
     */
    private void initLocation() {
        // The client first gets getDefaultOption's settings and the listener that updates the
        // header.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 开始定位
     *
     */
    private void startLocation() {
        // resetOption must run before the option is applied so the client receives its values.
        resetOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Sets continuous locating with address lookup and cached results, network before GPS and
     * sensors off; interval, mode and timeout are not set on this object.
     */
    private void resetOption() {
        locationOption.setLocationCacheEnable(true);


        locationOption.setNeedAddress(true);


        locationOption.setGpsFirst(false);


        locationOption.setOnceLocation(false);


        locationOption.setOnceLocationLatest(false);

        // 设置是否使用传感器
        locationOption.setSensorEnable(false);


    }

    /**
     * 停止定位
     *
     */
    private void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        // High-accuracy mode with a 30000 ms network timeout and a fix every 2000 ms.
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);// 设置是否gps优先
        mOption.setHttpTimeOut(30000);// 设置网络请求超时时间
        mOption.setInterval(2000);// 设置定位间隔，单位毫秒
        mOption.setNeedAddress(true);// 设置是否返回地址信息
        mOption.setOnceLocation(false);// 设置是否只定位一次
        mOption.setOnceLocationLatest(false);
        // 设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);// 设置是否使用传感器
        mOption.setWifiScan(true); // 设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); // 设置是否使用缓存定位
        return mOption;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The query is trimmed and upper-cased, so full-name matching in SearchListTask ignores
        // case.
        searchString = mEt_surch.getText().toString().trim().toUpperCase();
        // If there's an active search task running, attempt to cancel the
        // previous task
        if (curSearchTask != null
                && curSearchTask.getStatus() != SearchListTask.Status.FINISHED) {
            try {
                curSearchTask.cancel(true);
            } catch (Exception ex) {
                Log.i(TAG, "Fail to cancel running search task");
            }
        }

        // Each change starts a fresh task because an AsyncTask instance can execute only once.
        curSearchTask = new SearchListTask();
        curSearchTask.execute(searchString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * AsyncTask that performs the background search on a string
     *
     */
    private class SearchListTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... str) {

            // filterList is shared across tasks and emptied at the start of every search.
            filterList.clear();
            String targetStr = str[0];

            // An empty query leaves filterList empty and makes onPostExecute restore the whole
            // list from a fresh CityData.getSampleContactList() call.
            inSearchMode = (targetStr.length() > 0);

            if (inSearchMode) {
                // Full names are upper-cased before matching the upper-cased query, but nicknames
                // are compared as they are; for example the query "ab" becomes "AB", matching the
                // full name "Cab" as "CAB" but not a nickname "cab".
                for (CityItem1 city : cityList) {
                    // Ignore case when matching the full name
                    boolean fullNameMatched = city.getFullName()
                            .toUpperCase().indexOf(targetStr) > -1;
                    boolean nickNameMatched = city.getNickName().indexOf(
                            targetStr) > -1;
                    if (fullNameMatched || nickNameMatched) {
                        filterList.add(city);
                    }

                }
            }
            // The result is unused; onPostExecute reads filterList and inSearchMode instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask runs this on the UI thread only for tasks that were not cancelled, so a
            // cancelled search never refreshes the adapter.
            synchronized (searchLock) {
                if (inSearchMode) {
                    mAdapter.refreshAdapter(filterList);
                } else {
                    mAdapter.refreshAdapter(CityData.getSampleContactList());
                }
            }
        }
    }
}
