/*
 * Shows a price-trend chart and a paged list of quotations for a region and product classify that
 * the user picks. init reads the city, type and parentId extras, wires up the views, and starts
 * both loaders. The region and classify pickers return through onActivityResult, which reloads
 * both. Each loader builds the same request from the address text and addressId, using the local
 * city table, and posts it as JSON with Gson. The chart callbacks fill maxValue, minValue,
 * avgValue, xvalues, minY and maxY, which chartLine then draws. The list callbacks update
 * dataList, page, isHaveMore and isFirst for the adapter and pull-to-refresh. An addressId of "0"
 * means the address is a province name or 全国, and at that level tapping a row opens this same
 * activity for that row's city.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.QuotationAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.City;
import com.quaviza.android.doubang.request.ChareDataRquest;
import com.quaviza.android.doubang.response.Quotation;
import com.quaviza.android.doubang.response.QuotationBomResponse;
import com.quaviza.android.doubang.response.QuotationList;
import com.quaviza.android.doubang.response.QuotationResponse;
import com.quaviza.android.doubang.utils.CityDbUtils;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.ListViewForScrollView;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QuotationTest extends BaseActivity {
    private LineChart lineChart;
    private ListViewForScrollView listView;
    private QuotationAdapter adapter;
    /**
     * Backs the adapter and is changed in place, so notifyDataSetChanged picks up each clear or
     * append.
     */
    private List<QuotationList> dataList = new ArrayList<QuotationList>();
    private LinearLayout ll_back;
    private TextView address;
    /**
     * "0" marks the top level; any other value is the id of a province row in the city table, used
     * to look up the province name for requests.
     */
    private String addressId = "0";
    private CityDbUtils cityDb;
    private SQLiteDatabase sqlite;
    private TextView type;
    /**
     * Request codes for the two pickers; onActivityResult reacts only when the picker returns
     * result code 2.
     */
    private static int CODE = 10010;
    private static int CODE_CLASSIFY = 10011;
    /**
     * Fixed Y-axis bounds read by chartLine; 0 to 10 is used when the trend reply has no distance
     * or the request fails.
     */
    private float maxY = 10;
    private float minY = 0;
    private TextView todayData;
    private TextView tv_location;
    private TextView carful;
    private List<Quotation> quotationList = new ArrayList<Quotation>();
    /**
     * One entry per point for each series, with x equal to the point's index in the reply list.
     */
    private ArrayList<Entry> maxValue = new ArrayList<Entry>();
    private ArrayList<Entry> minValue = new ArrayList<Entry>();
    private ArrayList<Entry> avgValue = new ArrayList<Entry>();
    /**
     * Axis labels indexed by x; MyXFormatter keeps this array reference, so it must be filled
     * before chartLine runs.
     */
    private String[] xvalues;
    private TextView dataTitle;
    private Gson gson;
    /**
     * 1-based page number sent with list requests; load-more increments it first and a failed
     * load-more rolls it back.
     */
    private int page = 1;
    private int numPerPage = 20;
    /**
     * True until a page-1 "200" reply or any failure (onFail) clears it; a reply with another
     * status leaves it set.
     */
    private boolean isFirst = true;
    /**
     * Cleared when a page comes back with fewer than numPerPage items, which stops load-more from
     * sending requests.
     */
    private boolean isHaveMore = true;

    private PullToRefreshLayout mRefresh_view;
    private MultiStateView mMultiStateView;

    @Override
    public int getLayout() {
        return R.layout.quotation_activity;
    }

    @Override
    public void init() {
        cityDb = new CityDbUtils(this);
        // Opens the city database; sqlite is the handle passed to every queryCity lookup below.
        sqlite = cityDb.DBManager("com.quaviza.android.doubang");
        gson = new Gson();
        tv_location = (TextView)findViewById(R.id.tv_location);
        dataTitle = (TextView)findViewById(R.id.dataTitle);
        todayData = (TextView)findViewById(R.id.todayData);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        address = (TextView)findViewById(R.id.address);
        type = (TextView)findViewById(R.id.type);
        listView = (ListViewForScrollView)findViewById(R.id.zz_listview);
        lineChart = (LineChart)findViewById(R.id.line1);
        carful = (TextView) findViewById(R.id.carful);
        mRefresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        Intent intent = getIntent();
        String cityStr = intent.getStringExtra("city");
        String typeStr = intent.getStringExtra("type");
        // The parentId extra must be present, because equals is called on it right away.
        addressId = intent.getStringExtra("parentId");
        // The carful view is shown only at the top level, that is, when addressId is "0".
        if (addressId.equals("0")) {
            carful.setVisibility(View.VISIBLE);
        } else {
            carful.setVisibility(View.GONE);
        }
        address.setText(cityStr);
        type.setText(typeStr);
        tv_location.setText(cityStr+"行情");
        dataTitle.setText(cityStr+"内"+typeStr+"行情");
        adapter = new QuotationAdapter(this,dataList);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(QuotationTest.this,AddressSelect.class);
                intent.putExtra("name",address.getText().toString());
                intent.putExtra("parentId",addressId);
                startActivityForResult(intent,CODE);
            }
        });
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(QuotationTest.this,ClassifyActivity.class);
                startActivityForResult(intent,CODE_CLASSIFY);
            }
        });
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadListData(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // When the last page was short, no request is sent; refreshFinish(0) still ends
                // the pull gesture so the footer does not stay stuck.
                if (isHaveMore) {
                    loadListData(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(QuotationTest.this, "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only top-level lists open a drill-down: the new screen gets the row's city, the
                // current type, and parentId "0" for 全国 or else the id found by looking up the
                // province name.
                if (addressId.equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(QuotationTest.this, QuotationTest.class);

                    if (address.getText().toString().equals("全国")) {
                        // 全国
                        intent.putExtra("parentId","0");
                    } else {
                        City city = cityDb.queryCity(sqlite, new String[]{"id", "name", "parentId"}, "name=?",
                                new String[]{address.getText().toString()});
                        intent.putExtra("parentId",city.getId());
                    }
                    intent.putExtra("city",dataList.get(position).getCity());
                    intent.putExtra("type",type.getText().toString());
                    startActivity(intent);
                }
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The chart and the list load separately, and their callbacks may arrive in either order.
        loadChareData();
        loadListData(HttpLoadEnum.LOADFIRST);
        lineChart.setNoDataText("正在加载数据，请稍等。");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The region picker returns a name and a parentId. Both replace the current filter, both
        // loaders rerun, and the title switches to the "的价格" wording.
        if (requestCode == CODE && resultCode == 2) {
            address.setText(data.getStringExtra("name"));
            addressId = data.getStringExtra("parentId");
            loadChareData();
            loadListData(HttpLoadEnum.LOADFIRST);
            dataTitle.setText(address.getText().toString() + "内" + type.getText().toString() + "的价格");
            tv_location.setText(address.getText().toString()+"行情");
            if (addressId.equals("0")) {
                carful.setVisibility(View.VISIBLE);
            } else {
                carful.setVisibility(View.GONE);
            }
        }
        // The classify picker changes only the type; addressId is kept, so the region filter stays
        // the same.
        if (requestCode == CODE_CLASSIFY && resultCode == 2) {
            type.setText(data.getStringExtra("type"));
            loadChareData();
            loadListData(HttpLoadEnum.LOADFIRST);
            dataTitle.setText(address.getText().toString()+"内"+type.getText().toString()+"的价格");
        }
    }

    /**
     * Rebuilds the whole chart from the shared fields. It runs only from the trend callbacks,
     * after xvalues, the three series and minY/maxY have been set.
     */
    public void chartLine() {
        // 移除旧的 lineData 数据
        lineChart.clear();
        // 图例
        Legend mLegend = lineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE);
        // 不显示描述（折线图右下角的说明）
        lineChart.getDescription().setEnabled(false);
        // 不显示右轴
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setTouchEnabled(false); // 设置是否可以触摸
        lineChart.setDragEnabled(true);// 是否可以拖拽
        lineChart.setScaleEnabled(false);// 是否可以缩放
        lineChart.setPinchZoom(false);//设置X轴和Y轴能否同时缩放
        lineChart.animateY(3000, Easing.EasingOption.EaseInCubic);
        //X轴设置显示位置在底部
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);//设置字体大小
        xAxis.setTextColor(Color.BLACK);//设置字体颜色
        xAxis.setDrawAxisLine(true);//绘制轴线
        xAxis.setDrawGridLines(false);//不绘制网格线
        xAxis.setValueFormatter(new MyXFormatter(xvalues));
        xAxis.setDrawGridLines(true);    //绘制网格线

        //获取左边的轴线
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setTypeface(Typeface.SANS_SERIF);//设置字体
        yAxis.setTextSize(8f);//设置字体大小
        yAxis.setTextColor(Color.BLACK);//字体颜色
        yAxis.setLabelCount(5, false);//设置Y轴显示位置个数
        // Fixed bounds replace auto-scaling, so the placeholder point at y = -10 cannot stretch
        // the axis down.
        yAxis.setAxisMinimum(minY);//设置最小值
        yAxis.setAxisMaximum(maxY);//设置最大值
        yAxis.setDrawGridLines(true);//绘制网格线
        yAxis.setValueFormatter(new MyXFormatterY());
        /// 创建第一条线
        LineDataSet maxSet = new LineDataSet(maxValue, "最高价格"); // maxValue为数据源
        maxSet.setColor(getResources().getColor(R.color.chart_hh)); // 颜色
        maxSet.setCircleColor(getResources().getColor(R.color.chart_hh));
        maxSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); // 模式
        maxSet.setDrawValues(false); // 不可显示每个点上的数据值

        // 创建第二条（折线）
        LineDataSet avgSet = new LineDataSet(avgValue, "平均价格");
        avgSet.setColor(getResources().getColor(R.color.chart_a));
        avgSet.setCircleColor(getResources().getColor(R.color.chart_a));
        avgSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        avgSet.setDrawValues(false);

        LineDataSet minSet = new LineDataSet(minValue, "最低价格");
        minSet.setColor(getResources().getColor(R.color.chart_l));
        minSet.setCircleColor(getResources().getColor(R.color.chart_l));
        minSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        minSet.setDrawValues(false);

        // 白色占位线，使X轴固定延伸到第8个刻度
        ArrayList<Entry> placeholderValues = new ArrayList<Entry>();
        // The point at x = 7 forces the x range to reach at least 7, which matches the eight label
        // slots built for xvalues.
        placeholderValues.add(new Entry(7, -10));
        LineDataSet placeholderSet = new LineDataSet(placeholderValues, "");
        placeholderSet.setColor(Color.WHITE);
        placeholderSet.setCircleColor(Color.WHITE);
        placeholderSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        placeholderSet.setDrawValues(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>(); // 用于存放每条线的数据
        // A series with no entries is left out. The placeholder is always added, so the chart
        // always has data, even after a failure.
        if (maxValue.size() > 0) {
            dataSets.add(maxSet); // 添加折线
        }
        if (avgValue.size() > 0) {
            dataSets.add(avgSet); // 添加折线
        }
        if (minValue.size() > 0) {
            dataSets.add(minSet); // 添加折线
        }
        dataSets.add(placeholderSet); // 添加折线
        LineData data = new LineData(dataSets); // 创建lineData对象，添加dataSets
        data.setDrawValues(false);
        lineChart.setData(data);// 给图表，添加数据
        lineChart.invalidate();  //重新绘制
    }

    private void loadChareData() {
        // 移除旧的 lineData 数据
        lineChart.clear();
        lineChart.setNoDataText("正在加载数据，请稍等。");
        HttpUtils http = new HttpUtils();
        final ChareDataRquest quotationRequest = new ChareDataRquest();
        // 全国 sends no region. At the top level the address text is sent as the province. Otherwise
        // the province name is looked up by addressId, and the address is sent as the city, or as
        // the others flag when it reads 其它.
        if (!address.getText().toString().equals("全国")) {
            if (addressId.equals("0")) {
                quotationRequest.setProvince(address.getText().toString());
            } else {
                City province = cityDb.queryCity(sqlite, new String[]{"id", "name", "parentId"}, "id=?",
                        new String[]{addressId});
                quotationRequest.setProvince(province.getName());
                if (address.getText().toString().equals("其它")) {
                    quotationRequest.setOthers("其它");
                } else {
                    quotationRequest.setCity(address.getText().toString());
                }
            }
        }
        quotationRequest.setClassify(type.getText().toString());
        http.postForBody("https://api.quotes.example/quotation/findQuotationTrend.action", gson.toJson(quotationRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // The chart has at least 8 x-axis label slots (0 to 7), matching the placeholder
                    // point at x = 7 in chartLine, and one more than the points when there are more.
                    // Index i of the response is both the label slot and the x of the three entries.
                    maxValue.clear();
                    minValue.clear();
                    avgValue.clear();
                    QuotationResponse response = gson.fromJson(result, QuotationResponse.class);
                    quotationList = response.getQuotationList();
                    // For example, 5 points give a length of 8: slots 0 to 4 hold dates and 5 to 7
                    // are blanked. 12 points give a length of 13, and slot 12 is blank.
                    xvalues = new String[Math.max(8, quotationList.size() + 1)];
                    int j = 0;
                    for (int i = 0;i < quotationList.size();i++) {
                        j = i;
                        // Drops the first five characters of createTime and turns every "-" into
                        // "/", giving a short label for slot i.
                        xvalues[i] = quotationList.get(i).getCreateTime().substring(5).replaceAll("-", "/");
                        maxValue.add(new Entry(i, Float.valueOf(quotationList.get(i).getMaxPrice())));
                        minValue.add(new Entry(i, Float.valueOf(quotationList.get(i).getMinPrice())));
                        avgValue.add(new Entry(i, Float.valueOf(quotationList.get(i).getAvgPrice())));
                    }
                    // j holds the last index, or 0 when the list is empty, so the slot right after
                    // the last point is always blanked; the array length keeps j + 1 in range.
                    xvalues[j + 1] = "";
                    // Blanks the rest of the slots up to 7, counting down, when there are fewer
                    // than seven points.
                    if (j + 1 < 8) {
                        for (int i = 7; i > j+1; i--) {
                            xvalues[i] = "";
                        }
                    }
                    if (response.getDistance() == null) {
                        minY = 0;
                        maxY = 10;
                        todayData.setText("");
                    } else {
                        minY = Float.valueOf(response.getDistance().getStartPrice());
                        maxY = Float.valueOf(response.getDistance().getEndPrice());
                        todayData.setText(response.getDistance().getTomorrowTime().substring(5).replaceAll("-","/"));
                        // A zero or negative range is widened by 25% on each side. For example, a
                        // start and end of 4 become 3 and 5, but a start and end of 0 stay 0 and
                        // 0.
                        if (!(maxY - minY > 0)) {
                            minY = minY - minY*0.25f;
                            maxY = maxY + maxY*0.25f;
                        }
                    }
                    chartLine();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Log.e("aaa", "ss");
                Log.e("aaa", "ss");
                maxValue.clear();
                minValue.clear();
                avgValue.clear();
                xvalues = new String[8];
                for (int i = 0;i < 8;i++) {
                    xvalues[i] = "";
                }
                minY = 0;
                maxY = 10;
                chartLine();
            }
        });
    }

    private void loadListData(final HttpLoadEnum httpEnum) {
        // LOADMORE asks for the next page and LOADFIRST goes back to page 1; any other enum value
        // reuses the current page.
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page = page + 1;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }
        HttpUtils http = new HttpUtils();
        final ChareDataRquest quotationRequest = new ChareDataRquest();
        if (!address.getText().toString().equals("全国")) {
            if (addressId.equals("0")) {
                quotationRequest.setProvince(address.getText().toString());
            } else {
                City province = cityDb.queryCity(sqlite, new String[]{"id", "name", "parentId"}, "id=?",
                        new String[]{addressId});
                quotationRequest.setProvince(province.getName());
                if (address.getText().toString().equals("其它")) {
                    quotationRequest.setOthers("其它");
                } else {
                    quotationRequest.setCity(address.getText().toString());
                }
            }
        }
        quotationRequest.setClassify(type.getText().toString());
        quotationRequest.setNumPerPage(numPerPage + "");
        quotationRequest.setPageNum(page + "");
        http.postForBody("https://api.quotes.example/quotation/findQuotation.action", gson.toJson(quotationRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // A reply whose statusCode is not "200" changes nothing: the list stays as it was
                // and the refresh gesture is not finished here.
                QuotationBomResponse response = gson.fromJson(result, QuotationBomResponse.class);
                if (response.getStatusCode().equals("200")) {
                    // The first automatic load has no pull gesture to finish, so refreshFinish
                    // runs on page 1 only once isFirst has been cleared; later page-1 loads come
                    // from a pull-to-refresh.
                    if (page == 1) {
                        if (!isFirst && mRefresh_view != null) {
                            mRefresh_view.refreshFinish(0);
                        }
                        isFirst = false;
                    } else {
                        if (mRefresh_view != null) {
                            mRefresh_view.refreshFinish(0);
                        }
                    }

                    switch (httpEnum) {
                        case LOADMORE:
                            dataList.addAll(response.getList().getItems());
                            adapter.notifyDataSetChanged();
                            // A full page of numPerPage items means more may exist, and a shorter
                            // page stops further load-more requests.
                            if (response.getList().getItems().size() >= numPerPage) {
                                isHaveMore = true;
                            } else {
                                isHaveMore = false;
                            }
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            break;
                        case LOADFIRST:
                            // Replaces the list. An empty first page leaves the MultiStateView in
                            // whatever state it was already in.
                            dataList.clear();
                            dataList.addAll(response.getList().getItems());
                            isHaveMore = response.getList().getItems().size() >= numPerPage;
                            adapter.notifyDataSetChanged();
                            if (response.getList().getItems().size() != 0) {
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFail(String result) {
                // Ends the gesture for load-more and for any page-1 load after the first; the
                // first load's failure only clears isFirst.
                if ((httpEnum == HttpLoadEnum.LOADMORE || !isFirst) && mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
                isFirst = false;
                if (httpEnum == HttpLoadEnum.LOADMORE) {
                    // Rolling back the page makes the next load-more ask for the same page again
                    // instead of skipping it.
                    page = page - 1;
                }
            }
        });
    }

    /**
     * Maps an x value to its date label in the array it was given.
     */
    public class MyXFormatter implements IAxisValueFormatter {

        private String[] mValues;

        private static final String TAG = "MyXFormatter";

        public MyXFormatter(String[] values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            Log.d(TAG, "----->getFormattedValue: " + value);
            // The cast drops any fraction, and the modulo wraps the index into the array; for
            // example, with 8 labels a value of 9 gives index 1.
            return mValues[(int) value % mValues.length];
        }
    }

    /**
     * Formats Y-axis labels to two decimal places through doubleForm.
     */
    public class MyXFormatterY implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return doubleForm(value+"");
        }
    }

    /**
     * Formats a numeric string with at least one integer digit and exactly two decimals. For
     * example, "3.456" becomes "3.46" and "0.5" becomes "0.50", while null or "" gives "0.00".
     */
    public String doubleForm(String f) {
        DecimalFormat df = new DecimalFormat( "#0.00");
        if (f == null || f.equals("")) {
            return df.format(Double.valueOf("0.00"));
        } else {
            return df.format(Double.valueOf(f));
        }
    }
}
