/*
 * Parses assets/city.json off the main thread in doInBackground, then builds the picker in
 * onPostExecute on the main thread. The strings passed to execute are kept as the preselected
 * province, city and county names and are applied only when the wheels are first filled. A
 * province change refills the city and county pickers and a city change refills the county picker,
 * each starting at the first item. Confirming reads the three picker values as indices into the
 * parsed lists and passes the area objects to the callback; a failed or empty load calls
 * onAddressInitFailed instead.
 */
package com.quaviza.android.doubang.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * Loads the provinces, cities and counties (assets/city.json) in the background, then shows a
 * picker of three wheels opened on the names given to execute; the choice goes to the callback.
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

    private Activity activity;
    private Callback callback;
    private boolean hideProvince = false;
    private boolean hideCounty = false;
    /**
     * Empty until execute runs, so name returns null for every wheel when no names were given.
     */
    private String[] selected = new String[0];

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // Stored on the background thread and read in onPostExecute, which runs after
        // doInBackground.
        selected = params;
        try {
            InputStreamReader in = new InputStreamReader(activity.getAssets().open("city.json"), "UTF-8");
            ArrayList<Province> data = new Gson().fromJson(in, new TypeToken<ArrayList<Province>>() {
            }.getType());
            in.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure returns null, which onPostExecute reports to the callback as a failed
            // load.
            return null;
        }
    }

    @Override
    protected void onPostExecute(final ArrayList<Province> provinces) {
        if (provinces == null || provinces.isEmpty()) {
            // The callback must be set before execute, because both this path and confirming call
            // it without a null check.
            callback.onAddressInitFailed();
            return;
        }
        final NumberPicker provinceWheel = new NumberPicker(activity);
        final NumberPicker cityWheel = new NumberPicker(activity);
        final NumberPicker countyWheel = new NumberPicker(activity);
        // A hidden wheel still holds its data, so a hidden province or county is still passed to
        // the callback.
        provinceWheel.setVisibility(hideProvince ? View.GONE : View.VISIBLE);
        countyWheel.setVisibility(hideCounty ? View.GONE : View.VISIBLE);
        // Order matters: each lower list is taken from the values just set on the wheels above, so
        // a preselected province is applied before its cities are listed.
        show(provinceWheel, provinces, name(0));
        show(cityWheel, cities(provinces, provinceWheel), name(1));
        show(countyWheel, counties(provinces, provinceWheel, cityWheel), name(2));
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Refills pass no name, so the lower wheels return to their first item.
                show(cityWheel, cities(provinces, provinceWheel), null);
                show(countyWheel, counties(provinces, provinceWheel, cityWheel), null);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                show(countyWheel, counties(provinces, provinceWheel, cityWheel), null);
            }
        });
        LinearLayout wheels = new LinearLayout(activity);
        // Visible wheels share the row equally; a GONE wheel takes no space, so the others split
        // it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(provinceWheel, lp);
        wheels.addView(cityWheel, lp);
        wheels.addView(countyWheel, lp);
        new AlertDialog.Builder(activity).setView(wheels).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Province province = provinces.get(provinceWheel.getValue());
                        City city = province.getCities().get(cityWheel.getValue());
                        // The values are indices into the lists the wheels were filled from:
                        // values 2, 0 and 3 pick provinces[2], its first city, and that city's
                        // fourth county.
                        callback.onAddressPicked(province, city, city.getCounties().get(countyWheel.getValue()));
                    }
                }).show();
    }

    private String name(int i) {
        return i < selected.length ? selected[i] : null;
    }

    private static List<City> cities(List<Province> provinces, NumberPicker provinceWheel) {
        return provinces.get(provinceWheel.getValue()).getCities();
    }

    private static List<County> counties(List<Province> provinces, NumberPicker provinceWheel, NumberPicker cityWheel) {
        return cities(provinces, provinceWheel).get(cityWheel.getValue()).getCounties();
    }

    /** Puts the areas' names on the wheel, at the named one when given (else the first). */
    private static void show(NumberPicker wheel, List<? extends Area> areas, String name) {
        String[] names = new String[areas.size()];
        int at = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getAreaName();
            // If several names match, the last one wins; a null name matches none and leaves the
            // first item.
            if (names[i].equals(name)) {
                at = i;
            }
        }
        // Clearing the displayed names first lets the range change freely; NumberPicker rejects a
        // range wider than the displayed array it holds.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // The list must not be empty, since an empty one would make the max -1.
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(at);
    }

    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }
}
