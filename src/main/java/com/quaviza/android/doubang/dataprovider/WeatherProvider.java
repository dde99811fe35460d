/*
 * Fetches weather data and formats it for display. The two getWeather overloads differ by listener
 * type: one posts a JSON request and forwards the response's json field, the other issues a GET by
 * city key and forwards the raw body. Each stores its listener in a field that the asynchronous
 * callback reads when it runs, so a newer call of the same overload redirects an earlier pending
 * response to the newer listener. The helpers turn dates into Chinese weekday and month-day text
 * and weather names into icons.
 */
package com.quaviza.android.doubang.dataprovider;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.fragment.HomeFragmentOld;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.http.HttpUtils2;
import com.quaviza.android.doubang.request.WeatherRequest;
import com.quaviza.android.doubang.utils.CommonalityListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WeatherProvider {

    private Context mContext;
    private HomeFragmentOld.OnWeatherListener mOnWeatherListener;
    private CommonalityListener.OnWeatherListener mCommonalityWeatherListener;
    private String mWeatherURL = "http://wthrcdn.etouch.cn/weather_mini?";
    private Gson gson;

    public WeatherProvider(Context context) {
        mContext = context;
        gson = new Gson();
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
     * weekDays directly: a Wednesday gives 4, so index 3. The calendar uses the default time zone.
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    public void getWeather(String city, CommonalityListener.OnWeatherListener onWeatherListener) {
        HttpUtils http = new HttpUtils();
        mCommonalityWeatherListener = onWeatherListener;
        StringBuffer url = new StringBuffer();
        url.append("https://api.weather-app.example/");
        url.append("weather/findWeather.action");
        WeatherRequest mWeatherRequest = new WeatherRequest();
        // The city argument is sent as the request's code field, serialised with Gson.
        mWeatherRequest.setCode(city);
        http.postForBody(url.toString(), gson.toJson(mWeatherRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject value = new JSONObject(result);
                    // Compared as text, so both a numeric and a string 200 pass.
                    if (value.get("statusCode").toString().equals("200")) {
                        // A missing statusCode, json or message key makes get throw JSONException,
                        // which is only logged, and the listener is then not called.
                        mCommonalityWeatherListener.onWeatherListener(value.get("json").toString());
                    } else {
                        Toast.makeText(mContext, value.get("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The raw body is logged whatever the outcome.
                Log.e("msg", "onResponse: " + result);
            }

            @Override
            public void onFail(String result) {
                // A network failure only shows a toast; the listener is not called.
                Toast.makeText(mContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();

            }
        });
    }

    //实现网络请求
    public void getWeather(String city, HomeFragmentOld.OnWeatherListener onWeatherListener) {

        mOnWeatherListener = onWeatherListener;
        StringBuffer url = new StringBuffer();
        url.append(mWeatherURL);
        // The city argument becomes the citykey query parameter before HttpUtils2.serverUrl wraps
        // the URL.
        url.append("citykey=" + city);
        RequestParams params = new RequestParams(HttpUtils2.serverUrl(url.toString()));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Null and empty bodies are dropped silently, as are the errors and cancellations
                // below, so the listener runs only on a non-empty success.
                if (result != null && !"".equals(result)) {
                    mOnWeatherListener.onWeatherListener(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Matches the condition name exactly. An unknown name leaves the current image in place, and a
     * null type throws NullPointerException.
     */
    public void changeImage(ImageView iv, String type) {
        if (type.equals("晴")) {
            iv.setImageResource(R.mipmap.qing);
        } else if (type.equals("暴雪")) {
            iv.setImageResource(R.mipmap.baoxue);
        } else if (type.equals("暴雨")) {
            iv.setImageResource(R.mipmap.baoyu);
        } else if (type.equals("大雪")) {
            iv.setImageResource(R.mipmap.daxue);
        } else if (type.equals("大雨")) {
            iv.setImageResource(R.mipmap.dayu);
        } else if (type.equals("多云")) {
            iv.setImageResource(R.mipmap.duoyun);
        } else if (type.equals("浮尘")) {
            iv.setImageResource(R.mipmap.fuchen);
        } else if (type.equals("雷阵雨")) {
            iv.setImageResource(R.mipmap.leizhenyu);
        } else if (type.equals("霾")) {
            iv.setImageResource(R.mipmap.mai);

        } else if (type.equals("强沙尘暴")) {
            iv.setImageResource(R.mipmap.qiangshachenbao);

        } else if (type.equals("沙尘暴")) {
            iv.setImageResource(R.mipmap.shachenbao);

        } else if (type.equals("雾")) {
            iv.setImageResource(R.mipmap.wu);

        } else if (type.equals("小雪")) {
            iv.setImageResource(R.mipmap.xiaoxue);

        } else if (type.equals("小雨")) {
            iv.setImageResource(R.mipmap.xiaoyu);

        } else if (type.equals("扬沙")) {
            iv.setImageResource(R.mipmap.yangsha);

        } else if (type.equals("阴")) {
            iv.setImageResource(R.mipmap.yin);

        } else if (type.equals("雨夹雪")) {
            iv.setImageResource(R.mipmap.yujiaxue);

        } else if (type.equals("阵雪")) {
            iv.setImageResource(R.mipmap.zhenxue);

        } else if (type.equals("阵雨")) {
            iv.setImageResource(R.mipmap.zhenyu);

        } else if (type.equals("中雪")) {
            iv.setImageResource(R.mipmap.zhongxue);

        } else if (type.equals("中雨")) {
            iv.setImageResource(R.mipmap.zhongyu);

        }
    }

    public String dateToString(Date time) {
        // The month is not padded but the day is padded to two digits: month 3, day 5 gives 3月05日.
        SimpleDateFormat formatter = new SimpleDateFormat("M月dd日");
        return formatter.format(time);
    }
}
