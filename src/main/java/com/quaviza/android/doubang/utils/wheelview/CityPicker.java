/*
 * Builds a province, city and district picker from assets/city.json, which is parsed once when the
 * picker is built. The three WheelViews take their look from the Builder, and each can be cyclic
 * on its own. Changing the province wheel refills the city wheel, which in turn refills the
 * district wheel, so the lower wheels list the children of the items above them. show lays the
 * wheels side by side in an AlertDialog that is created on the first call and reused afterwards;
 * confirming reads the three current items and passes their names to the listener.
 */
package com.quaviza.android.doubang.utils.wheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.Province;

/**
 * 省市区选择器: three wheels (province, city, district) over assets/city.json in a dialog;
 * confirming hands the three names to the OnCityItemClickListener.
 */
public class CityPicker {

    private final Context context;
    /**
     * Loaded in the constructor and never reassigned; the wheels' indices point into this list and
     * its nested city and county lists.
     */
    private final List<Province> provinces;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView districtWheel;
    private OnCityItemClickListener listener;
    private AlertDialog dialog;

    private CityPicker(Builder builder) {
        context = builder.context;
        // Parsed on the calling thread, so build() blocks while the file is read; an unreadable
        // file throws rather than leaving an empty list.
        provinces = load(context);
        provinceWheel = wheel(builder, builder.provinceCyclic);
        cityWheel = wheel(builder, builder.cityCyclic);
        districtWheel = wheel(builder, builder.districtCyclic);
        // The province adapter must be set before showCities, because showCities reads the
        // province wheel's current item.
        provinceWheel.setAdapter(new AreaAdapter(provinces));
        // Fills the city and district wheels for the first province, since setAdapter puts each
        // wheel at item 0.
        showCities();
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showCities();
            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showDistricts();
            }
        });
    }

    private static List<Province> load(Context context) {
        try {
            // Any failure to open or parse the file becomes an IllegalStateException carrying the
            // cause.
            InputStreamReader in = new InputStreamReader(context.getAssets().open("city.json"), "UTF-8");
            List<Province> list = new Gson().fromJson(in, new TypeToken<ArrayList<Province>>() {
            }.getType());
            in.close();
            return list;
        } catch (Exception e) {
            throw new IllegalStateException("city.json unreadable", e);
        }
    }

    private WheelView wheel(Builder builder, boolean cyclic) {
        WheelView wheel = new WheelView(context);
        wheel.setTextSize(builder.textSize);
        wheel.setTextColor(builder.textColor);
        wheel.setVisibleItems(builder.visibleItems);
        wheel.setItemPadding(builder.itemPadding);
        wheel.setCyclic(cyclic);
        return wheel;
    }

    private Province province() {
        // The wheel keeps its current item inside the adapter's range, so this index is valid
        // whenever provinces is non-empty.
        return provinces.get(provinceWheel.getCurrentItem());
    }

    private void showCities() {
        cityWheel.setAdapter(new AreaAdapter(province().getCities()));
        // Needed because setAdapter resets the city wheel to item 0 without calling its listeners,
        // so the city listener would never refill the districts.
        showDistricts();
    }

    private void showDistricts() {
        // The chosen province must have at least one city, because after a refill the city index
        // is 0 and get(0) is read.
        districtWheel.setAdapter(new AreaAdapter(province().getCities().get(cityWheel.getCurrentItem()).getCounties()));
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The dialog and its wheel row are built once; later calls show the same dialog again with
        // the wheels where the user left them.
        if (dialog == null) {
            LinearLayout wheels = new LinearLayout(context);
            // Width 0 with weight 1 gives each of the three wheels an equal third of the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            wheels.addView(provinceWheel, lp);
            wheels.addView(cityWheel, lp);
            wheels.addView(districtWheel, lp);
            dialog = new AlertDialog.Builder(context).setView(wheels).setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // With no listener set, confirming only closes the dialog.
                            if (listener != null) {
                                Province province = province();
                                cn.qqtheme.framework.entity.City city = province.getCities().get(cityWheel.getCurrentItem());
                                listener.onSelected(province.getAreaName(), city.getAreaName(),
                                        city.getCounties().get(districtWheel.getCurrentItem()).getAreaName());
                            }
                        }
                    }).create();
        }
        dialog.show();
    }

    /** Told the chosen province, city and district names, in that order. */
    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    /** A wheel's items: the areas' names. */
    private static class AreaAdapter implements WheelAdapter {
        private final List<? extends Area> areas;

        AreaAdapter(List<? extends Area> areas) {
            this.areas = areas;
        }

        @Override
        public int getItemsCount() {
            return areas.size();
        }

        @Override
        public String getItem(int index) {
            return areas.get(index).getAreaName();
        }

        @Override
        public int getMaximumLength() {
            // Longest name in characters, or 0 for an empty list.
            int max = 0;
            for (Area area : areas) {
                max = Math.max(max, area.getAreaName().length());
            }
            return max;
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults: 18 sp text, black, 5 visible items, 5 dp padding, and no wheel cyclic.
         */
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private boolean provinceCyclic;
        private boolean cityCyclic;
        private boolean districtCyclic;
        private int visibleItems = 5;
        private int itemPadding = 5;

        public Builder(Context context) {
            this.context = context;
        }

        /** Text size in sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            visibleItems = count;
            return this;
        }

        /** Space above and below each item, in dp. */
        public Builder itemPadding(int padding) {
            itemPadding = padding;
            return this;
        }

        public CityPicker build() {
            // Each build parses city.json again and creates new wheels.
            return new CityPicker(this);
        }
    }
}
