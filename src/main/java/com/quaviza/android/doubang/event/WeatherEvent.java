/*
 * Wraps a WeatherEntity in the public msg field so it can travel as an event.
 */
package com.quaviza.android.doubang.event;

import com.quaviza.android.doubang.model.WeatherEntity;

public class WeatherEvent {
    private static final String TAG = "AsyncEvent";
    public WeatherEntity msg;     
    public WeatherEvent(WeatherEntity weather) {
        msg = weather;
    }
}
