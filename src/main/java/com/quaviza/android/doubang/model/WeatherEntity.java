/*
 * Holds wendu as a String and the forecast list by reference: setForecast keeps the caller's list
 * and getForecast returns that same object, which is null until set.
 */
package com.quaviza.android.doubang.model;

import java.util.List;

/**
 * The weather of a city: today's temperature and the forecast.
 */
public class WeatherEntity {
    private String wendu;
    private List<ForecastEntity> forecast;

    public String getWendu() {
        return wendu;
    }

    public void setWendu(String wendu) {
        this.wendu = wendu;
    }

    public List<ForecastEntity> getForecast() {
        return forecast;
    }

    public void setForecast(List<ForecastEntity> forecast) {
        this.forecast = forecast;
    }
}
