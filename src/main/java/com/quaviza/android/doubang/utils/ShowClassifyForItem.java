/*
 * Shows a drop-down popup under a view, listing the second-level classes of one first-level
 * category, which is looked up by name in a category tree stored as JSON in the local xUtils
 * database. The popup holds a 全部 checkbox and a grid of class checkboxes, and the one whose id
 * equals secondId starts checked. Any checkbox change calls the ShowClassifyIn listener and then
 * dismisses the popup through the popupWindow field, which each call to showPopupWindow replaces.
 */
package com.quaviza.android.doubang.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.in.ShowClassifyIn;
import com.quaviza.android.doubang.model.ClassifyForVideo;
import com.quaviza.android.doubang.response.ClassifyResponse;

import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The class popup of one first-level category (作物, 农资 or 知识) of the cached category tree:
 * "全部" and the category's second-level classes, the chosen one checked. A pick reports the
 * category's id, the class's id ("" for 全部) and both names, then closes the popup.
 */
public class ShowClassifyForItem {

    /**
     * Set at the end of showPopupWindow and read by the checkbox listeners, which run only once
     * the popup is shown; a second call replaces it, so listeners dismiss the latest popup.
     */
    private PopupWindow popupWindow;

    public void showPopupWindow(Context context, View view, final ShowClassifyIn showListener, final String secondId, String name) {
        ClassifyResponse.ListBean category = findCategory(name);
        // With no matching category, firstId is empty and firstName falls back to the requested
        // name. Ids become text by concatenation with "", e.g. id 3 gives "3".
        final String firstId = category == null ? "" : "" + category.getId();
        final String firstName = category == null ? name : category.getName();
        // A missing category or a null class list becomes an empty list, so the grid has no cells
        // and only 全部 can be picked.
        final List<ClassifyResponse.Classify> list = category == null || category.getList() == null
                ? new ArrayList<ClassifyResponse.Classify>() : category.getList();

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_classify_item, null);
        CheckBox all = (CheckBox) contentView.findViewById(R.id.cb_type_all);
        // secondId "" means the whole category is selected, which matches the empty class id that
        // 全部 reports.
        all.setChecked("".equals(secondId));
        all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on every change of the checked state, checked or unchecked, and reports the
                // whole category with an empty class id.
                showListener.clickListener(firstId, "", firstName, "全部");
                popupWindow.dismiss();
            }
        });
        GridView grid = (GridView) contentView.findViewById(R.id.gv_classify_item);
        final LayoutInflater inflater = LayoutInflater.from(context);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public ClassifyResponse.Classify getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the row id; the class's own id is read from the item
                // itself.
                return position;
            }

            @Override
            public View getView(int position, View v, ViewGroup parent) {
                final ClassifyResponse.Classify classify = getItem(position);
                // A fresh cell is inflated on every call instead of reusing v, so each checkbox
                // carries its own listener bound to its own class.
                View cell = inflater.inflate(R.layout.add_view_for_box_item, parent, false);
                CheckBox cb_type = (CheckBox) cell.findViewById(R.id.cb_type);
                cb_type.setText(classify.getName());
                // Class ids are compared as text: id 12 becomes "12", and the box is checked when
                // secondId is "12".
                cb_type.setChecked(("" + classify.getId()).equals(secondId));
                cb_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        showListener.clickListener(firstId, "" + classify.getId(), firstName, classify.getName());
                        popupWindow.dismiss();
                    }
                });
                return cell;
            }
        });

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches close the popup. A background drawable is set as well, because older
        // Android versions need one before a PopupWindow dismisses on outside touches and the back
        // key.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(view);
    }

    /** The first-level category named name in the first cached tree; null when none. */
    private ClassifyResponse.ListBean findCategory(String name) {
        List<ClassifyForVideo> rows = null;
        try {
            // A read failure is only logged; rows stays null and the lookup returns null, the same
            // as an empty table.
            rows = x.getDb(QuaviZaApplication.getDaoConfig()).findAll(ClassifyForVideo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        // Only the first stored row is used. Its classify message holds the whole tree as JSON and
        // is parsed again on every lookup.
        ClassifyResponse response = new Gson().fromJson(rows.get(0).getClassifyMessage(), ClassifyResponse.class);
        for (ClassifyResponse.ListBean category : response.getList()) {
            // Names must match exactly, so the caller has to pass the category's stored name.
            if (category.getName().equals(name)) {
                return category;
            }
        }
        return null;
    }
}
