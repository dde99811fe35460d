/*
 * Shows one city's weather. onCreate reads the saved city from shared preferences and looks up its
 * weather key in the local region table. With no saved city, it waits for a location callback that
 * supplies both city and key. Both paths end in showWeather, which sets the city name at once and,
 * given a key, asks WeatherProvider for the report and formats its JSON into one text block.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.widget.TextView;

import com.quaviza.android.doubang.dataprovider.LocationProvider;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.dataprovider.WeatherProvider;
import com.quaviza.android.doubang.fragment.HomeFragmentOld;
import com.quaviza.android.doubang.model.CityEntity;
import com.quaviza.android.doubang.model.LocationEntity;
import com.quaviza.android.doubang.utils.CommonalityListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The weather of the city picked in the city picker or, when none was picked, of the located
 * city: the temperature now and the coming days' forecast, from the public weather source.
 */
public class WeatherActivity extends ModaBaseActivity {
    private TextView mTv_city;
    private TextView mTv_weather;
    private WeatherProvider mWeatherProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        mTv_city = (TextView) findViewById(R.id.tv_weather_city);
        mTv_weather = (TextView) findViewById(R.id.tv_weather);
        mWeatherProvider = new WeatherProvider(this);
        String city = new SharedPreferencesProvider(this).getLocationSP();
        // An empty saved string counts as no pick, so the located city is used.
        if (city != null && !city.equals("")) {
            showWeather(city, cityKey(city));
        } else {
            // The LocationProvider is not kept; its listener alone carries the result to
            // showWeather.
            new LocationProvider(this, new CommonalityListener.OnLocationListener() {
                @Override
                public void onLocationListener(LocationEntity location) {
                    showWeather(location.getCity(), location.getCityKey());
                }
            });
        }
    }

    /**
     * The weather key of a city: the region code of its "城区" district in the downloaded region
     * table; null when the table does not hold the city.
     */
    private String cityKey(String city) {
        try {
            DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
            // The first row named like the city gives a region id, and a second query finds the 城区
            // child under it. For example, a city row with regionId 12 leads to the 城区 row with
            // parentId 12, whose region code is returned.
            CityEntity found = db.selector(CityEntity.class).where("regionName", "=", city).findFirst();
            if (found == null) {
                return null;
            }
            CityEntity district = db.selector(CityEntity.class).where("regionName", "=", "城区")
                    .and("parentId", "=", found.getRegionId()).findFirst();
            return district == null ? null : district.getRegionCode();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showWeather(String city, String cityKey) {
        mTv_city.setText(city);
        // A null key, from either the table lookup or the location, skips the request.
        if (cityKey == null) {
            mTv_weather.setText("暂无该城市的天气");
            return;
        }
        mWeatherProvider.getWeather(cityKey, new HomeFragmentOld.OnWeatherListener() {
            @Override
            public void onWeatherListener(String msg) {
                try {
                    // The reply must hold data.wendu and data.forecast. Any missing field throws
                    // JSONException, and the no-weather text then replaces everything.
                    JSONObject data = new JSONObject(msg).getJSONObject("data");
                    StringBuilder text = new StringBuilder("当前 " + data.getString("wendu") + "℃");
                    JSONArray forecast = data.getJSONArray("forecast");
                    for (int i = 0; i < forecast.length(); i++) {
                        JSONObject day = forecast.getJSONObject(i);
                        // Each day becomes one line. Low and high lose their 低温/高温 labels and are
                        // joined with ~, and the CDATA wrapper is stripped from fengli. For
                        // example, "低温 5℃" and "高温 12℃" give "5℃~12℃".
                        text.append('\n').append(day.getString("date")).append(' ').append(day.getString("type"))
                                .append(' ').append(day.getString("low").replace("低温", "").trim())
                                .append('~').append(day.getString("high").replace("高温", "").trim())
                                .append(' ').append(day.getString("fengxiang")).append(' ')
                                .append(day.getString("fengli").replace("<![CDATA[", "").replace("]]>", ""));
                    }
                    mTv_weather.setText(text);
                } catch (JSONException e) {
                    mTv_weather.setText("暂无该城市的天气");
                }
            }
        });
    }
}
