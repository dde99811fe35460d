/*
 * Shows a full-screen dropdown for picking a category from a two-level tree cached in the local
 * xUtils database. showPopupWindow stores the context, listener and current selection, then init
 * reads the first ClassifyForVideo row, parses its JSON with Gson, filters the top-level entries
 * into data and builds a ListView whose rows each hold a grid of child entries. Picking a grid
 * cell or the all box reports through ShowClassifyIn.clickListener and closes the popup.
 * seTypeForShow only affects the next init, and setGone and closeWindow need init to have run
 * first because they use the views and window it creates.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.in.ShowClassifyIn;
import com.quaviza.android.doubang.model.ClassifyForVideo;
import com.quaviza.android.doubang.response.ClassifyResponse;
import com.quaviza.android.doubang.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Builds the category dropdown. secondId holds the selected second-level id as a string. Both
 * adapters below read it, and a grid pick or the all box writes it.
 */
public class ShowClassifyUtils {

    /**
     * Created anew by every init call, so each showing uses a fresh window and layout.
     */
    private PopupWindow popupWindow;

    /**
     * Set by showPopupWindow and used for every inflation, including inside both adapters.
     */
    private Context context;

    private Gson gson;

    private String secondId;

    private Map<String, String> selectMap = new HashMap<String, String>();

    private ClassifyResponse response;

    /**
     * Filtered top-level categories; listAdapter wraps this same list object, so initData refills
     * it in place rather than replacing it.
     */
    private List<ClassifyResponse.ListBean> data = new ArrayList<ClassifyResponse.ListBean>();

    private ShowClassifyIn showListener;

    /**
     * Only "1" changes filtering in initData; the default and any other value keep every category
     * that has children.
     */
    private String type = "-1";

    /**
     * Grid picks call notifyDataSetChanged on it so the rows rebuild around the new secondId.
     */
    private ListAdapter listAdapter;

    private ListView add_classify_listView;

    /**
     * Only read by setGone.
     */
    private LinearLayout classify_all;

    /*
    * 列表展示分类列表
    * */
    public void showPopupWindow(Context mContext, View view, ShowClassifyIn showListener, String secondId) {
        this.context = mContext;
        this.showListener = showListener;
        this.secondId = secondId;
        // init must follow these assignments, because the adapters and the all box read context
        // and secondId while they are built.
        init();
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view);
        } else {
            popupWindow.dismiss();
        }

    }

    /*
    * 设置类型来区别展示内容的不同
    * */
    public void seTypeForShow(String type) {
        // Takes effect at the next init, so it must be called before showPopupWindow to change the
        // list.
        this.type = type;
    }

    /*
    * 设置分类信息隐藏
    * */
    public void setGone() {
        // Throws if init has not run yet, since classify_all is only assigned there.
        classify_all.setVisibility(View.GONE);
    }

    /*
    * 初始化分类数据
    * */
    public void init() {
        // gson must exist before initData, which parses the cached JSON with it.
        gson = new Gson();
        initData();
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.add_view_for_classify, null);
        add_classify_listView = (ListView) contentView.findViewById(R.id.add_classify_listView);
        classify_all = (LinearLayout) contentView.findViewById(R.id.classify_all);

        // The adapter wraps data directly, so the rows follow whatever initData left in it.
        listAdapter = new ListAdapter(data);
        add_classify_listView.setAdapter(listAdapter);

        CheckBox mCb_type_all = (CheckBox) contentView.findViewById(R.id.cb_type_all);
        // Set before the listener is attached so this initial state does not fire a selection.
        // Only an empty secondId checks the box; any other value, including "0", leaves it
        // unchecked.
        if ("".equals(secondId)) {
            mCb_type_all.setChecked(true);
        } else {
            mCb_type_all.setChecked(false);
        }

        mCb_type_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change of the box, checking or unchecking, counts as choosing all: both ids
                // and the parent name are reported as "0" and the child name as "全部".
                secondId = "0";
                showListener.clickListener("0", "0",
                        "0", "全部");
                closeWindow();
            }
        });

        // 声明一个弹出框
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Sized MATCH_PARENT in both directions and made focusable, so it takes input focus while
        // open.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Dismisses only when showing, so repeated calls do nothing extra; popupWindow must already
     * have been created by init.
     */
    public void closeWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 最新分类数据
     */
    private void initData() {
        // A DbException is only printed; classifyRows then stays null and the block below is
        // skipped.
        DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
        List<ClassifyForVideo> classifyRows = null;
        try {
            classifyRows = db.findAll(ClassifyForVideo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // With no rows, data is left as it was: empty on the first call, or the previous call's
        // categories.
        if (classifyRows != null && classifyRows.size() != 0) {
            data.clear();
            // Only the first stored row is used; its classifyMessage holds the whole category tree
            // as JSON.
            response = gson.fromJson(classifyRows.get(0).getClassifyMessage(), ClassifyResponse.class);
            for (int i = 0; i < response.getList().size(); i++) {
                // Type "1" drops the top-level entry named "知识"; both branches drop entries whose
                // child list is empty, so every row has at least one grid cell.
                if (type.equals("1")) {
                    if (!response.getList().get(i).getName().equals("知识") && response.getList().get(i).getList().size() != 0) {
                        data.add(response.getList().get(i));
                    }
                } else {
                    if (response.getList().get(i).getList().size() != 0) {
                        data.add(response.getList().get(i));
                    }
                }
            }

        }
    }

    /**
     * 列表
     */
    public class ListAdapter extends BaseAdapter {

        /**
         * The same list object as the outer data field.
         */
        private List<ClassifyResponse.ListBean> categories;

        /**
         * Holds the collapsed grid adapter of the row built most recently; the shown code only
         * assigns it.
         */
        private GridAdapter mGridAdapter;

        public ListAdapter(List<ClassifyResponse.ListBean> categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public ClassifyResponse.ListBean getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /*
       * 隐藏内容
       * */
        public List<ClassifyResponse.Classify> hiddenList(List<ClassifyResponse.Classify> list) {
            // Copies at most the first eight entries into a new list without changing the input:
            // 11 entries give the first 8, 3 entries give all 3.
            List<ClassifyResponse.Classify> firstEight = new ArrayList<ClassifyResponse.Classify>();
            for (int i = 0; i < 8; i++) {
                if (list.size() > i) {
                    firstEight.add(list.get(i));
                }
            }
            return firstEight;
        }

        /*
        * 规范排序方式，选中的排第一
        * */
        public List<ClassifyResponse.Classify> moveSelectedFirst(List<ClassifyResponse.Classify> list) {
            // Reorders the given list in place, and that list is the category bean's own, so the
            // new order persists across rebuilds. Ids are compared as strings: with ids 5, 7, 9
            // and secondId "9", the match at index 2 is removed and inserted at 0, giving 9, 5, 7.
            // A match already at index 0 stays there.
            for (int i = 0; i < list.size(); i++) {
                if (("" + list.get(i).getId()).equals(secondId)) {
                    ClassifyResponse.Classify firstEntity = list.get(i);
                    list.remove(i);
                    list.add(0, firstEntity);
                }
            }
            return list;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing v, so each rebuild starts
            // collapsed with the more label at its layout default.
            View view = LayoutInflater.from(context).inflate(R.layout.add_view_classsify_item, null);
            TextView classify_first_name_tv = (TextView) view.findViewById(R.id.classify_first_name_tv);
            final TextView mTv_more = (TextView) view.findViewById(R.id.tv_more);

            classify_first_name_tv.setText(getItem(position).getName());
            final GridViewForScrollView add_view_classify_item_gv = (GridViewForScrollView) view.findViewById(R.id.add_view_classify_item_gv);
            // mListAll is the bean's own list, now with the selected child first so it is among
            // the eight shown when collapsed.
            final List<ClassifyResponse.Classify> mListAll = moveSelectedFirst(getItem(position).getList());
            // The more label only appears with more than eight children; with eight or fewer the
            // collapsed grid already shows them all.
            if (mListAll.size() > 8) {
                mTv_more.setVisibility(View.VISIBLE);
                mTv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label text decides the direction: "更多" expands to the full list and
                        // relabels to "收起", any other text collapses back to eight and relabels to
                        // "更多".
                        if (mTv_more.getText().equals("更多")) {
                            GridAdapter mGridAdapter1 = new GridAdapter(mListAll,
                                    "" + getItem(position).getId(), getItem(position).getName());
                            add_view_classify_item_gv.setAdapter(mGridAdapter1);
                            mTv_more.setText("收起");
                        } else {
                            GridAdapter mGridAdapter1 = new GridAdapter(hiddenList(mListAll),
                                    "" + getItem(position).getId(), getItem(position).getName());
                            add_view_classify_item_gv.setAdapter(mGridAdapter1);
                            mTv_more.setText("更多");
                        }
                    }
                });
            } else {
                mTv_more.setVisibility(View.GONE);
            }
            // Each grid adapter carries the parent id as a string and the parent name so a cell
            // can report both.
            mGridAdapter = new GridAdapter(hiddenList(mListAll),
                    "" + getItem(position).getId(), getItem(position).getName());
            add_view_classify_item_gv.setAdapter(mGridAdapter);
            return view;
        }
    }

    /**
     * 九宫格
     */
    public class GridAdapter extends BaseAdapter {

        /**
         * Cells shown in this grid, either a trimmed copy from hiddenList or the parent's full
         * list.
         */
        private List<ClassifyResponse.Classify> list;

        /**
         * Parent category id as a string, passed on as the first clickListener argument.
         */
        private String id;

        private String firstName;

        public GridAdapter(List<ClassifyResponse.Classify> list, String id, String firstName) {
            this.list = list;
            this.id = id;
            this.firstName = firstName;
        }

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
            return position;
        }

        /**
         * Replaces the contents of the list given to the constructor rather than the reference, so
         * that list object changes too.
         */
        public void refreshAdapter(List<ClassifyResponse.Classify> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // Inflated fresh for each cell, so each box gets its own listener bound to this
            // position.
            View view = LayoutInflater.from(context).inflate(R.layout.add_view_for_box_item, null);
            CheckBox cb_type = (CheckBox) view.findViewById(R.id.cb_type);
            cb_type.setText(list.get(position).getName());
            // Checked only for the cell whose id as a string equals secondId; set before the
            // listener below is attached, so it does not trigger a selection.
            if (("" + list.get(position).getId()).equals(secondId)) {
                cb_type.setChecked(true);
            } else {
                cb_type.setChecked(false);
            }
            cb_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Any check change selects this cell. Refreshing listAdapter rebuilds the
                    // rows, so moveSelectedFirst moves the new selection to the front. The listener
                    // gets the parent id, the cell id, the parent name and the cell name.
                    secondId = "" + list.get(position).getId();
                    listAdapter.notifyDataSetChanged();
                    showListener.clickListener(id, secondId,
                            firstName, list.get(position).getName());
                    closeWindow();
                }
            });
            return view;
        }
    }
}
