package com.quaviza.android.doubang.request;

/**
 * Asks for the weather of a city.
 */
public class WeatherRequest {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
