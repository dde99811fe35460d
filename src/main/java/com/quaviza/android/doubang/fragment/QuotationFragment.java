/*
 * Shows a price-quotation screen: a line chart of highest, average and lowest prices for a chosen
 * region and category, above a paged list of quotations. onCreateView wires the views and sends
 * both requests. Picking a new region or category in another activity comes back through
 * onActivityResult, which retitles the screen and reloads both. loadChareData fills the shared
 * xvalues, entry lists and minY/maxY, then calls chartLine, which builds the chart from them, so
 * those fields must be set before chartLine runs. loadListData pages through the list and uses
 * page, isFirst and isHaveMore to drive the pull-to-refresh layout.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.quaviza.android.doubang.AddressSelect;
import com.quaviza.android.doubang.ClassifyActivity;
import com.quaviza.android.doubang.QuotationTest;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.QuotationAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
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

public class QuotationFragment extends Fragment {
    private Gson gson;
    private TextView dataTitle;
    private TextView address;
    private TextView type;
    private ListViewForScrollView listView;
    private QuotationAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place for page 1 and
     * appended to for later pages, so the adapter keeps the same reference throughout.
     */
    private List<QuotationList> dataList = new ArrayList<>();
    private LineChart lineChart;
    /**
     * Request code for the region picker; its result is applied only when the picker returns
     * result code 2.
     */
    private static int CODE_ADDRESS = 10010;
    /**
     * Starts at "0" and is replaced by the parentId the region picker returns. List rows open the
     * detail screen only while it is still "0".
     */
    private String addressId = "0";
    private TextView todayData;
    private PullToRefreshLayout mRefresh_view;
    private MultiStateView mMultiStateView;
    private CityDbUtils cityDb;
    private SQLiteDatabase sqlite;
    /**
     * Left Y-axis bounds read by chartLine. The range 0..10 is the fallback when the trend
     * response has no price range or the request fails.
     */
    private float maxY = 10, minY = 0;
    private static int CODE_CLASSIFY = 10011;
    /**
     * Up to eight X-axis labels, one per chart slot, rebuilt as a new array on every trend
     * response or failure.
     */
    private String[] xvalues;
    private List<Quotation> quotationList = new ArrayList<>();
    /**
     * maxValue, minValue and avgValue hold one Entry per trend point, with the point's index as X.
     * chartLine leaves out any of the three that is empty.
     */
    private ArrayList<Entry> maxValue = new ArrayList<Entry>();
    private ArrayList<Entry> minValue = new ArrayList<Entry>();
    private ArrayList<Entry> avgValue = new ArrayList<Entry>();
    /**
     * Page number sent with the list request. LOADMORE raises it before sending, and a failed
     * LOADMORE lowers it back.
     */
    private int page = 1;
    private int numPerPage = 20;
    private boolean isFirst = true;
    /**
     * Set by list responses. A full page of numPerPage items means another page may exist.
     */
    private boolean isHaveMore = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The city database is opened once here. It is used later to map the shown region name to
        // an id when a list row is tapped.
        cityDb = new CityDbUtils(getActivity());
        sqlite = cityDb.DBManager("com.quaviza.android.doubang");
        gson = new Gson();
        View curView = inflater.inflate(R.layout.fragment_quotation, container, false);
        todayData = (TextView) curView.findViewById(R.id.todayData);
        dataTitle = (TextView) curView.findViewById(R.id.dataTitle);
        address = (TextView) curView.findViewById(R.id.address);
        type = (TextView) curView.findViewById(R.id.type);
        listView = (ListViewForScrollView) curView.findViewById(R.id.zz_listview);
        lineChart = (LineChart) curView.findViewById(R.id.line1);
        mRefresh_view = (PullToRefreshLayout) curView.findViewById(R.id.refresh_view);
        mMultiStateView = (MultiStateView) curView.findViewById(R.id.multiStateView);
        adapter = new com.quaviza.android.doubang.adapter.QuotationAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AddressSelect.class);
                // Passes the current region name and id so the picker can start from them.
                intent.putExtra("name", address.getText().toString());
                intent.putExtra("parentId", addressId);
                startActivityForResult(intent, CODE_ADDRESS);
            }
        });
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ClassifyActivity.class);
                startActivityForResult(intent, CODE_CLASSIFY);
            }
        });
        mRefresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadListData(HttpLoadEnum.LOADFIRST);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // isHaveMore turns false only after a page came back shorter than numPerPage. From
                // then on no request is sent and the pull is ended at once.
                if (isHaveMore) {
                    loadListData(HttpLoadEnum.LOADMORE);
                } else {
                    Toast.makeText(getActivity(), "没有更多数据！！！", Toast.LENGTH_SHORT).show();
                    mRefresh_view.refreshFinish(0);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping opens the detail screen only while addressId is still "0"; after a
                // region is picked, taps do nothing. The detail screen gets parentId "0" for the
                // 全国 label, or otherwise the id looked up by region name in the city database. It
                // also gets the tapped row's city and the current category.
                if (addressId.equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), QuotationTest.class);
                    if (address.getText().toString().equals("全国")) {
                        intent.putExtra("parentId", "0");
                    } else {
                        intent.putExtra("parentId", cityDb.queryCity(sqlite, new String[]{"id", "name", "parentId"}, "name=?", new String[]{address.getText().toString()}).getId());
                    }
                    intent.putExtra("city", dataList.get(position).getCity());
                    intent.putExtra("type", type.getText().toString());
                    startActivity(intent);
                }
            }
        });
        // Both requests go out together. The no-data text stays on the chart until the trend
        // response or failure redraws it.
        loadChareData();
        loadListData(HttpLoadEnum.LOADFIRST);
        lineChart.setNoDataText("正在加载数据，请稍等。");
        return curView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 counts; any other code keeps the current filters. Both branches build
        // the title the same way: region, then "内", then category, then "的价格".
        if (requestCode == CODE_ADDRESS && resultCode == 2) {
            address.setText(data.getStringExtra("name"));
            addressId = data.getStringExtra("parentId");
            dataTitle.setText(address.getText().toString() + "内" + type.getText().toString() + "的价格");
            loadChareData();
            loadListData(HttpLoadEnum.LOADFIRST);
        }
        if (requestCode == CODE_CLASSIFY && resultCode == 2) {
            type.setText(data.getStringExtra("type"));
            loadChareData();
            loadListData(HttpLoadEnum.LOADFIRST);
            dataTitle.setText(address.getText().toString() + "内" + type.getText().toString() + "的价格");
        }
    }

    /**
     * 图表操作
     */
    public void chartLine() {
        // Rebuilds the whole chart from the shared fields, so it must run after xvalues, minY/maxY
        // and the three entry lists are set. Any exception is printed, and the chart stays as far
        // as it got after the clear.
        try {
            lineChart.clear();
            lineChart.getLegend().setForm(Legend.LegendForm.LINE);
            // no description text
            lineChart.getDescription().setEnabled(false);
            lineChart.getAxisRight().setEnabled(false);//隐藏右边Y轴
            // disable touch gestures
            lineChart.setTouchEnabled(false);
            // enable dragging, disable scaling
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(false);
            // if disabled, scaling can be done on x- and y-axis separately
            lineChart.setPinchZoom(false);
            lineChart.animateY(3000, Easing.EasingOption.EaseInCubic);
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(10);
            xAxis.setTextColor(Color.BLACK);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawGridLines(false);
            // X labels come from the xvalues array as it is at this call. A later response builds
            // a new array and a new formatter.
            xAxis.setValueFormatter(new MyXFormatter(xvalues));
            xAxis.setDrawGridLines(true);
            YAxis yAxis = lineChart.getAxisLeft();
            yAxis.setTypeface(Typeface.SANS_SERIF);
            yAxis.setTextSize(8);
            yAxis.setTextColor(Color.BLACK);
            // Asks for five labels, not forced, between the fixed minY and maxY bounds.
            yAxis.setLabelCount(5, false);
            yAxis.setAxisMinimum(minY);
            yAxis.setAxisMaximum(maxY);
            yAxis.setDrawGridLines(true);
            yAxis.setValueFormatter(new MyXFormatterY());
            LineDataSet maxDataSet = new LineDataSet(maxValue, "最高价格");
            maxDataSet.setColor(getResources().getColor(R.color.chart_hh));
            maxDataSet.setCircleColor(getResources().getColor(R.color.chart_hh));
            maxDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            maxDataSet.setDrawValues(false);
            LineDataSet avgDataSet = new LineDataSet(avgValue, "平均价格");
            avgDataSet.setColor(getResources().getColor(R.color.chart_a));
            avgDataSet.setCircleColor(getResources().getColor(R.color.chart_a));
            avgDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            avgDataSet.setDrawValues(false);
            LineDataSet minDataSet = new LineDataSet(minValue, "最低价格");
            minDataSet.setColor(getResources().getColor(R.color.chart_l));
            minDataSet.setCircleColor(getResources().getColor(R.color.chart_l));
            minDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            minDataSet.setDrawValues(false);
            // A white, unnamed spacer set with one point at X 7 makes the X range reach the eighth
            // slot even when fewer trend points arrive. This keeps room on the axis for all eight
            // xvalues labels.
            ArrayList<Entry> spacerValues = new ArrayList<Entry>();
            spacerValues.add(new Entry(7, -10));
            LineDataSet spacerDataSet = new LineDataSet(spacerValues, "");
            spacerDataSet.setColor(Color.WHITE);
            spacerDataSet.setCircleColor(Color.WHITE);
            spacerDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            spacerDataSet.setDrawValues(false);
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            // Empty series are left out. The spacer is always added, so the chart data never holds
            // zero sets.
            if (maxValue.size() > 0) {
                dataSets.add(maxDataSet);
            }
            if (avgValue.size() > 0) {
                dataSets.add(avgDataSet);
            }
            if (minValue.size() > 0) {
                dataSets.add(minDataSet);
            }
            dataSets.add(spacerDataSet);
            LineData data = new LineData(dataSets);
            data.setDrawValues(false);
            lineChart.setData(data);
            lineChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an X value to a label by index into the given array, wrapping with modulo. With 8
     * labels, X 3.0 gives label 3 and X 9.0 gives label 1.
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
            return mValues[(int) value % mValues.length];
        }
    }

    /**
     * Formats Y-axis values with two decimals through doubleForm, so 12.5 becomes "12.50".
     */
    public class MyXFormatterY implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return doubleForm(value + "");
        }
    }

    /**
     * Requests the price trend for the shown region and category. When the 全国 label is shown, the
     * province is left unset.
     */
    private void loadChareData() {
        lineChart.clear();
        HttpUtils http = new HttpUtils();
        ChareDataRquest chartRequest = new ChareDataRquest();
        if (!address.getText().toString().equals("全国")) {
            chartRequest.setProvince(address.getText().toString());
        }
        chartRequest.setClassify(type.getText().toString());
        http.postForBody("https://api.quotes.example/quotation/findQuotationTrend.action", gson.toJson(chartRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // xvalues is a fresh 8-slot array each time, and the three entry lists are
                    // cleared before refilling, so points never pile up across requests.
                    xvalues = new String[8];
                    maxValue.clear();
                    minValue.clear();
                    avgValue.clear();
                    QuotationResponse response = gson.fromJson(result, QuotationResponse.class);
                    quotationList = response.getQuotationList();
                    int lastIndex = -1;
                    // At most eight points are taken. Each createTime loses its first five
                    // characters and has its dashes turned to slashes, so a "yyyy-MM-dd" time
                    // becomes "MM/dd". Prices are parsed as floats; a non-numeric price throws and
                    // skips the redraw.
                    for (int i = 0; i < quotationList.size() && i < xvalues.length; i++) {
                        lastIndex = i;
                        xvalues[i] = quotationList.get(i).getCreateTime().substring(5).replaceAll("-", "/");
                        maxValue.add(new Entry(i, Float.valueOf(quotationList.get(i).getMaxPrice())));
                        minValue.add(new Entry(i, Float.valueOf(quotationList.get(i).getMinPrice())));
                        avgValue.add(new Entry(i, Float.valueOf(quotationList.get(i).getAvgPrice())));
                    }
                    // Blanks the unused label slots. With 3 points lastIndex is 2, so slots 3 to 7
                    // become "". With no points every slot is "". With 8 points nothing is
                    // touched.
                    if (lastIndex + 1 < 8) {
                        xvalues[lastIndex + 1] = "";
                        for (int i = 7; i > lastIndex + 1; i--) {
                            xvalues[i] = "";
                        }
                    }
                    // Without a distance object the axis falls back to 0..10 and the tomorrow
                    // label is emptied.
                    if (response.getDistance() == null) {
                        minY = 0;
                        maxY = 10;
                        todayData.setText("");
                    } else {
                        minY = Float.valueOf(response.getDistance().getStartPrice());
                        maxY = Float.valueOf(response.getDistance().getEndPrice());
                        todayData.setText(response.getDistance().getTomorrowTime().substring(5).replaceAll("-", "/"));
                        // When the range is empty or reversed, each bound moves out by a quarter
                        // of itself: a start of 4 and an end of 4 give 3..5. A start of 0 stays at
                        // 0.
                        if (maxY - minY > 0) {
                        } else {
                            minY = minY - (minY * 0.25f);
                            maxY = maxY + (maxY * 0.25f);
                        }
                    }
                    chartLine();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                xvalues = new String[8];
                Log.e("aaa", "ss");
                maxValue.clear();
                minValue.clear();
                avgValue.clear();
                for (int i = 0; i < 8; i++) {
                    xvalues[i] = "";
                }
                minY = 0;
                maxY = 10;
                chartLine();
            }
        });
    }

    /**
     * Loads one page of quotations. LOADFIRST resets page to 1 and LOADMORE advances it before the
     * request is built; any other value leaves page as it is.
     */
    private void loadListData(final HttpLoadEnum httpEnum) {
        if (httpEnum == HttpLoadEnum.LOADMORE) {
            page++;
        } else if (httpEnum == HttpLoadEnum.LOADFIRST) {
            page = 1;
        }
        HttpUtils http = new HttpUtils();
        ChareDataRquest listRequest = new ChareDataRquest();
        if (!address.getText().toString().equals("全国")) {
            listRequest.setProvince(address.getText().toString());
        }
        listRequest.setClassify(type.getText().toString());
        // numPerPage and page are both sent as strings.
        listRequest.setNumPerPage(numPerPage + "");
        listRequest.setPageNum(page + "");
        http.postForBody("https://api.quotes.example/quotation/findQuotation.action", gson.toJson(listRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                QuotationBomResponse response = gson.fromJson(result, QuotationBomResponse.class);
                // Only a "200" status updates the list and finishes the refresh.
                if (response.getStatusCode().equals("200")) {
                    // The first page-1 response skips refreshFinish. Later page-1 responses, from
                    // a pull or a new selection, and every later page do finish it.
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
                            // LOADMORE appends, so rows from earlier pages stay ahead of the new
                            // ones.
                            dataList.addAll(response.getList().getItems());
                            adapter.notifyDataSetChanged();
                            // Fewer items than numPerPage marks the last page, and later pulls only
                            // show a toast.
                            if (response.getList().getItems().size() >= numPerPage) {
                                isHaveMore = true;
                            } else {
                                isHaveMore = false;
                            }
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            break;
                        case LOADFIRST:
                            // For page 1 the list is replaced and isHaveMore is set by whether a
                            // full page came back. With zero items the state view is left as it
                            // was.
                            dataList.clear();
                            dataList.addAll(response.getList().getItems());
                            isHaveMore = response.getList().getItems().size() >= numPerPage;
                            adapter.notifyDataSetChanged();
                            if (response.getList().getItems().size() != 0) {
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFail(String result) {
                // On failure the refresh is finished in the same cases as on success, and isFirst
                // is cleared after a page-1 attempt. A failed LOADMORE moves page back, so the
                // next pull asks for the same page again.
                if ((page != 1 || !isFirst) && mRefresh_view != null) {
                    mRefresh_view.refreshFinish(0);
                }
                if (page == 1) {
                    isFirst = false;
                }
                if (httpEnum == HttpLoadEnum.LOADMORE) {
                    page--;
                }
            }
        });
    }

    /**
     * Formats a number string with at least one integer digit and exactly two decimals, so 0.3
     * gives "0.30". A null or empty value gives "0.00", and a non-numeric string throws
     * NumberFormatException.
     */
    public String doubleForm(String value) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return value != null && !value.equals("") ? df.format(Double.valueOf(value)) : df.format(Double.valueOf("0.00"));
    }
}
