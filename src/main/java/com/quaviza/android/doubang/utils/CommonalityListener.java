/*
 * Groups two one-method callback interfaces, one handing back a weather result as a String and one
 * a LocationEntity.
 */
package com.quaviza.android.doubang.utils;

import com.quaviza.android.doubang.model.LocationEntity;

public class CommonalityListener {

    public interface OnWeatherListener{
        void onWeatherListener(String result);
    }
    public interface OnLocationListener{
        void onLocationListener(LocationEntity result);
    }
}
