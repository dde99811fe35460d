/*
 * Finds the device's city with the AMap location client and reports it once to the
 * OnLocationListener given to the constructor. The constructor fills a fallback city-key map,
 * builds the client with the shared listener and starts locating. Field initializers run before
 * the constructor body, so the listener and the option object already exist when it does. The
 * first callback builds a LocationEntity, takes the city key from the local database on success or
 * from the map otherwise, hands the entity to the listener and destroys the client.
 */
package com.quaviza.android.doubang.dataprovider;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.model.CityEntity;
import com.quaviza.android.doubang.model.LocationEntity;
import com.quaviza.android.doubang.utils.CommonalityListener;

import java.util.HashMap;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class LocationProvider {

    Context mContext;
    CommonalityListener.OnLocationListener mOnLocationListener;

    /**
     * Maps city names to city keys; the only lookup in this class is the fallback when locating
     * fails or returns null, so only that one entry affects what callers receive.
     */
    private HashMap<String, String> cityKeyMap = new HashMap<>();

    public LocationProvider(Context context, CommonalityListener.OnLocationListener onLocationListener) {
        mContext = context;
        mOnLocationListener = onLocationListener;
        cityKeyMap.put("哈尔滨", "101050101");
        cityKeyMap.put("大庆", "101050901");
        cityKeyMap.put("大兴安岭", "101050701");
        cityKeyMap.put("鹤岗", "101051201");
        cityKeyMap.put("黑河", "101050601");
        cityKeyMap.put("佳木斯", "101050401");
        cityKeyMap.put("鸡西", "101051101");
        cityKeyMap.put("齐齐哈尔", "101050201");
        cityKeyMap.put("七台河", "101051002");
        cityKeyMap.put("双鸭山", "101051301");
        cityKeyMap.put("绥化", "101050501");
        cityKeyMap.put("伊春", "101050801");
        cityKeyMap.put("牡丹江", "101050301");

        // Order matters: initLocation creates locationClient, which startLocation then uses;
        // reversing them would dereference a null client.
        initLocation();
        startLocation();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(mContext.getApplicationContext());
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // 设置定位参数
        resetOption();
        // Passes locationOption as prepared by resetOption, which takes the place of the
        // getDefaultOption object installed in initLocation.
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                if (loc.getErrorCode() == 0) {
                    LocationEntity locationEntity = new LocationEntity();
                    // Street and street number are joined with no separator.
                    locationEntity.setAddress(loc.getStreet() + loc.getStreetNum());
                    // Every occurrence of 市 is removed so the name can be compared with regionName
                    // values in the city table.
                    String city = loc.getCity().replace("市", "");
                    locationEntity.setCity(city);
                    DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
                    try {
                        CityEntity mCityEntity = db.selector(CityEntity.class).where("regionName", "=", city).findFirst();
                        // The city row is found by name, then its child row named 城区 whose
                        // parentId equals the city's regionId; that child's regionCode becomes the
                        // city key. If either row is missing or a query throws, the key stays
                        // unset but the entity is still delivered.
                        CityEntity districtEntity = mCityEntity == null ? null : db.selector(CityEntity.class).where("regionName", "=", "城区").and("parentId", "=", mCityEntity.getRegionId()).findFirst();
                        if (districtEntity != null) {
                            locationEntity.setCityKey(districtEntity.getRegionCode());
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    mOnLocationListener.onLocationListener(locationEntity);
                } else {
                    // Any non-zero error code falls back to a fixed city whose key comes from
                    // cityKeyMap, so the listener still receives an entity.
                    String city = "哈尔滨";
                    LocationEntity locationEntity = new LocationEntity();
                    locationEntity.setAddress(city);
                    locationEntity.setCity(city);
                    locationEntity.setCityKey(cityKeyMap.get(city));
                    mOnLocationListener.onLocationListener(locationEntity);
                }
                // The client is set up for continuous updates, but every branch releases it here
                // after the first report.
                destroyLocation();
            } else {
                // A null result gets the same city and city key as an error result.
                String city = "哈尔滨";
                LocationEntity locationEntity = new LocationEntity();
                locationEntity.setAddress(city);
                locationEntity.setCity(city);
                locationEntity.setCityKey(cityKeyMap.get(city));
                mOnLocationListener.onLocationListener(locationEntity);
                destroyLocation();
            }
        }
    };

    //声明定位参数
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    /**
     * 重置定位参数
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        // 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(false);

        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(true);

        // 设置是否单次定位
        locationOption.setOnceLocation(false);

        //设置是否等待设备wifi刷新
        locationOption.setOnceLocationLatest(false);

        //设置是否使用传感器
        locationOption.setSensorEnable(false);

        // 设置网络请求超时时间
        locationOption.setHttpTimeOut(30000);

        // 设置连续定位时间间隔
        locationOption.setInterval(2000);

    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // Static call: it sets the protocol at class level rather than on mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位

        return mOption;
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null guard makes repeated calls harmless; with both fields cleared, this instance
        // cannot locate again and a new provider is needed.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

}
