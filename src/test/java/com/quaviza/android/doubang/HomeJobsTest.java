/*
 * Drives the app's home, service, search, quotation and pesticide screens under Robolectric
 * against TestServer and checks what those screens show and start. Each test first reaches
 * TestServer, directly or through loginNewUser, then builds activities and waits for conditions
 * through await before asserting. Records the server keeps are read through its store, or added to
 * it first to set up a case. Location comes from a shadowed Geocoder whose static place, set by
 * locateIn, is shared by every lookup. Results from started activities are handed back by hand
 * with receiveResult, because separately built activities are not linked.
 */
package com.quaviza.android.doubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaviza.android.doubang.fragment.PolicyFragment;
import com.quaviza.android.doubang.fragment.TechnologyFragment;
import com.quaviza.android.doubang.server.Store;
import com.quaviza.android.doubang.utils.ShareType;
import com.quaviza.android.doubang.web.NewsDetailActivity;
import com.quaviza.android.doubang.widget.ImageBannerView;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.model.City;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Registering the shadow here swaps Geocoder for ShadowPlaceGeocoder in every test of the class,
 * so each address lookup the app makes reads ShadowPlaceGeocoder.place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowPlaceGeocoder.class)
public class HomeJobsTest {

    /**
     * JUnit runs this after each test, including ones that threw, so the server is quiesced before
     * the next test starts.
     */
    @After
    public void quiesce() throws Exception {
        TestServer.quiesce();
    }

    /** The device's address lookup: the place the test put the device in. */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        /**
         * Static, so one address serves every lookup and survives from one test to the next;
         * locateIn is the only code here that sets it, and a null makes lookups come back empty.
         */
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            // Reports geocoding as available, so the app goes on to call getFromLocation instead
            // of skipping the lookup.
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and answers with a list of at most one address,
         * the place that is currently set.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<Address>();
            if (place != null) {
                found.add(place);
            }
            return found;
        }
    }

    /** Puts the device, with its location permission, in a city's street. */
    private static void locateIn(String city, String street, String number) {
        // Permissions are granted on the application's shadow so that any context of the app that
        // checks them sees them granted.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The coordinates are not what is shown; the geocoder ignores them and answers with place
        // whatever they are.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.59);
        fix.setLongitude(125.10);
        // Stamped with the current wall-clock time rather than left at zero.
        fix.setTime(System.currentTimeMillis());
        // Only the GPS provider gets a last known fix; other providers keep whatever the shadow
        // already holds.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The service page is expected to show street and number joined, for example "世纪大道" and
        // "1号" become "世纪大道1号", while the locality gives the city.
        ShadowPlaceGeocoder.place = new Address(Locale.CHINA);
        ShadowPlaceGeocoder.place.setLocality(city);
        ShadowPlaceGeocoder.place.setThoroughfare(street);
        ShadowPlaceGeocoder.place.setSubThoroughfare(number);
    }

    /**
     * Polls through TestServer.await until the view's text equals expected; expected is the
     * receiver of equals, so a view whose text is still empty just keeps the wait going, and the
     * view must be a TextView because text casts it.
     */
    private static void awaitText(final View view, final String expected) throws InterruptedException {
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return expected.equals(text(view));
            }
        });
    }

    /**
     * Static, so numbering keeps growing across tests in the same run, giving each new user a
     * distinct name and phone.
     */
    private static int accounts;

    /** A fresh account on the stand-in server, logged in as the app does. */
    private static JsonObject loginNewUser() throws InterruptedException {
        JsonObject user = new JsonObject();
        // Eleven digits when accounts stays below 1000: for accounts 1 and a nanoTime remainder of
        // 42 the format gives "1360" + "001" + "0042" = "13600010042".
        String phone = String.format("1360%03d%04d", ++accounts, (int) (System.nanoTime() % 10000));
        user.addProperty("userName", "用户" + accounts);
        user.addProperty("phone", phone);
        user.addProperty("password", "pw123456");
        user.addProperty("userType", "1");
        // The user is stored before logging in so the login finds it; later reads of its id rely
        // on add filling the id into this same object.
        TestServer.get().store.add("user", user);
        TestServer.login(phone, "pw123456");
        return user;
    }

    /**
     * Looks through the activity's fragments in manager order and, under each, one level of child
     * fragments; the first instance of the type wins, deeper nesting is not searched, and no match
     * fails the test with an AssertionError naming the type.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // a tab's pager keeps its pages in the tab's own fragment manager
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return type.cast(page);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Every wait in these tests goes through TestServer.await.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        TestServer.await(condition);
    }

    /**
     * The adapter is null until the first reply arrives, so the null check keeps the wait going
     * instead of throwing; with a header added, ListView hands back its header-wrapping adapter,
     * so count includes header rows.
     */
    private static void awaitCount(final ListView list, final int count) throws InterruptedException {
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /** The pager of the list's banner header, once the fragment's own banner reply has filled it. */
    private static ViewPager awaitBanner(ListView list) throws InterruptedException {
        // Position 0 is the list's header, which the wrapping adapter returns as the header view
        // itself, so the banner found here is the one on screen; its first child is taken to be
        // the pager.
        ImageBannerView banner = (ImageBannerView) list.getAdapter().getView(0, null, list).findViewById(R.id.ad_view);
        final ViewPager pages = (ViewPager) banner.getChildAt(0);
        // The pager gets an adapter only once the banner data has been bound, so waiting on it
        // orders the banner reply before any banner assertion or click.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return pages.getAdapter() != null;
            }
        });
        return pages;
    }

    private static Intent awaitStarted(final Activity activity) throws InterruptedException {
        // Peeking waits without taking the intent; getNextStartedActivity then removes it, so a
        // following call sees the next start, or null.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View row(ListView list, int position) {
        // With a null convertView the adapter builds a fresh row for data positions, so reading it
        // does not depend on what the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // The position is passed as the id too, which is what the item listeners here receive.
        list.performItemClick(row(list, position), position, position);
    }

    private static String text(View view) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    @Test
    public void homeNewsTabsListTheServersNewsAndADetailIsCollectedAndShared() throws Exception {
        // Logging in first gives the detail screen a user to collect for, and the returned object
        // supplies the id the collect record is matched on.
        JsonObject user = loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TechnologyFragment news = fragment(main, TechnologyFragment.class);
        final ListView list = (ListView) news.getView().findViewById(R.id.zz_listview);
        // the banner header and the stored news of type 6, newest first
        awaitCount(list, 1 + TestServer.get().store.where("news", "type", "6").size());
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(1, awaitBanner(list).getAdapter().getCount());
        // Row 1 is the first news after the header, row 0 being the banner.
        assertEquals("黑龙江玉米收购价小幅上涨", text(row(list, 1).findViewById(R.id.title)));

        // Row 2 is the second news, expected to be the one with id 3002.
        click(list, 2);
        // The click starts the detail activity directly, so no wait is needed before taking the
        // intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3002", open.getStringExtra("id"));

        final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        // Waiting for "0" means the detail screen has loaded its collect state as not collected,
        // so the click below toggles from a known state.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "0".equals(detail.collectStatus);
            }
        });
        detail.findViewById(R.id.video_detail_collection_re).performClick();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "1".equals(detail.collectStatus);
            }
        });
        Store store = TestServer.get().store;
        // The server is expected to hold one newsCollect record for this user, and the first one
        // must point at news 3002.
        assertEquals("3002", Store.str(store.where("newsCollect", "userId", Store.str(user, "id")).get(0), "newsId"));

        detail.findViewById(R.id.share_layout).performClick();
        // The share button opens a dialog; its friend entry then starts the share activity with
        // the news' title, page address, type and id as extras.
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.tv_share_friend).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals("大豆种植补贴标准公布", share.getStringExtra("title"));
        // The page address is built from the local server's port, so it changes from run to run.
        assertEquals("http://127.0.0.1:" + TestServer.get().getPort() + "/pages/news/3002.html", share.getStringExtra("url"));
        // Loads the page the web view was pointed at and checks it carries the news title as its
        // heading.
        assertTrue(TestServer.page(detail.webView.getUrl()).contains("<h1>大豆种植补贴标准公布</h1>"));
        // The share type travels as a string, so the constant is turned into text before
        // comparing.
        assertEquals("" + ShareType.DBChatShareType_News, share.getStringExtra("type"));
        assertEquals("3002", share.getStringExtra("id"));
    }

    @Test
    public void servicePageShowsTheLocatedCitysWeatherAndAPickedCityHasItsOwn() throws Exception {
        // Starting the server before locating the device and building the activity lets the first
        // weather request reach it.
        TestServer.get();
        locateIn("大庆市", "世纪大道", "1号");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_SERVICE].performClick();
        View service = fragment(main, com.quaviza.android.doubang.fragment.ServiceFragment.class).getView();
        // The temperature is the first field to wait on; once it reads "17" the other weather
        // fields are asserted without further waiting.
        awaitText(service.findViewById(R.id.tv_wendu), "17");
        assertEquals("世纪大道1号", text(service.findViewById(R.id.tv_location_details)));
        assertEquals("多云 23℃~11℃", text(service.findViewById(R.id.tv_duoyun)));
        assertEquals("西南风 3-4级", text(service.findViewById(R.id.tv_xibeifeng)));
        // Only the end of the tomorrow line is checked, so whatever precedes the forecast in that
        // text is not asserted.
        assertTrue(text(service.findViewById(R.id.tv_tomorrow)).endsWith("晴 24℃~12℃"));
        assertTrue(text(service.findViewById(R.id.tv_data)).contains("【农历"));

        // A separate menu activity reaches the city picker and the weather screen.
        textActivity menu = Robolectric.buildActivity(textActivity.class).setup().get();
        menu.findViewById(R.id.tv_lb).performClick();
        Intent pick = shadowOf(menu).getNextStartedActivity();
        final LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
        // The picker's title shows the located city without the "市" the geocoder's locality
        // carries: "大庆市" becomes "大庆".
        awaitText(picker.findViewById(R.id.tv_top1), "当前城市大庆");
        ((EditText) picker.findViewById(R.id.et_surch)).setText("qiqi");
        final ListView cities = (ListView) picker.findViewById(R.id.lv_location);
        awaitCount(cities, 1);
        click(cities, 0);
        // Picking a city finishes the picker at once, with no result handed back by hand.
        assertTrue(picker.isFinishing());

        menu.findViewById(R.id.tv_wy).performClick();
        // The weather screen is built without the picker's help, so the picked city must have been
        // kept where the weather screen reads it.
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("齐齐哈尔", text(weather.findViewById(R.id.tv_weather_city)));
        View forecast = weather.findViewById(R.id.tv_weather);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // forecast is captured by the anonymous class, so it is effectively final even
                // without the keyword.
                return text(forecast).startsWith("当前 16℃");
            }
        });
        assertTrue(text(forecast).contains("阴 10℃~21℃ 北风 3-4级"));
    }

    @Test
    public void globalSearchKeepsItsHistoryShowsHotWordsAndListsEveryKindOfMatch() throws Exception {
        final Store store = TestServer.get().store;
        // A nanoTime suffix keeps the word unique in a store shared by earlier tests, so only the
        // records added here match it.
        final String word = "黑土保护" + System.nanoTime() % 100000;
        // one record of each kind (news: a page and one more, of a type no home tab lists), in the
        // shapes the areas keeping them store
        for (int i = 0; i < 21; i++) {
            JsonObject news = new JsonObject();
            news.addProperty("type", "3");
            news.addProperty("title", word + "行动启动");
            news.addProperty("titleImg", "");
            news.addProperty("description", "");
            news.addProperty("detailsUrl", "https://news.doubang.example/news/0.html");
            news.addProperty("shareUrl", "https://news.doubang.example/share/0.html");
            news.addProperty("publishDate", 1767225600000L);
            store.add("news", news);
        }
        JsonObject expert = new JsonObject();
        expert.addProperty("userName", "赵研究员");
        // A phone number built from nanoTime keeps this expert apart from users stored earlier.
        expert.addProperty("phone", "1350" + System.nanoTime() % 10000000);
        expert.addProperty("password", "pw123456");
        expert.addProperty("userType", "2");
        // The expert is matched on professionalField, which holds the word.
        expert.addProperty("professionalField", word);
        expert.add("userCropList", new com.google.gson.JsonArray());
        store.add("user", expert);
        // A video and a picture record share every field and differ only in the store area they go
        // to, giving the knowledge tab one grid item and one list item.
        for (String kind : new String[]{"video", "picture"}) {
            JsonObject item = new JsonObject();
            item.addProperty("userId", Store.str(expert, "id"));
            item.addProperty("title", word + "技术");
            item.addProperty("textIntroduction", "");
            item.addProperty("classifyId", "1,11");
            item.addProperty("source", "赵研究员");
            item.addProperty("releaseStatus", "4");
            item.addProperty("uploadDate", 1700000000000L);
            item.addProperty("firstThumbnailUrl", "");
            item.addProperty("pictureUrl", "");
            item.addProperty("detailUrl", "");
            item.addProperty("youkuVideoUrl", "");
            item.addProperty("playCount", "0");
            store.add(kind, item);
        }
        JsonObject question = new JsonObject();
        question.addProperty("userId", Store.str(expert, "id"));
        question.addProperty("classifyId", "11");
        question.addProperty("content", "怎样做好" + word + "？");
        question.addProperty("creatTime", "2026-10-01 08:00:00");
        question.addProperty("top", "0");
        question.addProperty("state", "1");
        question.add("pictures", new com.google.gson.JsonArray());
        question.add("lauds", new com.google.gson.JsonArray());
        store.add("question", question);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment(main, com.quaviza.android.doubang.fragment.HomeFragment.class).getView().findViewById(R.id.iv_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Copying the hot words first means the search screen's own changes to the store cannot
        // alter the list the top count is taken from.
        final List<JsonObject> hot = new ArrayList<JsonObject>(store.all("hotWord"));
        final View first = search.findViewById(R.id.tv_douzaisou1);
        // The first hot-word slot is empty until the reply arrives.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !text(first).isEmpty();
            }
        });
        // Finds the highest count among the hot words; the first slot is only required to hold a
        // word with that count, so a tie passes whichever word is shown.
        int top = 0;
        for (JsonObject w : hot) {
            top = Math.max(top, w.get("count").getAsInt());
        }
        assertEquals(top, store.find("hotWord", "word", text(first)).get("count").getAsInt());

        ((EditText) search.findViewById(R.id.et_surch)).setText(word);
        search.findViewById(R.id.ll_search).performClick();
        // Searching starts the detail screen with the typed word as the searchStr extra.
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(word, open.getStringExtra("searchStr"));
        // Built with no intent, yet its history starts with the word, so the history is kept
        // outside the activity.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(word, ((ListView) again.findViewById(R.id.lv_history)).getAdapter().getItem(0));

        SearchDetailActivity detail = Robolectric.buildActivity(SearchDetailActivity.class, open).setup().get();
        View newsTab = fragment(detail, com.quaviza.android.doubang.fragment.SearchNewsFragment.class).getView();
        ListView newsList = (ListView) newsTab.findViewById(R.id.plv_listview);
        // The first page holds 20 of the 21 matching news.
        awaitCount(newsList, 20);
        assertEquals(word + "行动启动", text(row(newsList, 0).findViewById(R.id.tv_title)));
        // Selecting the last row and idling the main looper 100 ms lets the list settle at its end
        // before the drag.
        newsList.setSelection(19);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The extra page brings the count to 21, the last news added.
        pullUp(newsTab.findViewById(R.id.refresh_view));
        awaitCount(newsList, 21);
        View knowledge = fragment(detail, com.quaviza.android.doubang.fragment.SearchKnowledgeFragment.class).getView();
        awaitCount((ListView) knowledge.findViewById(R.id.gv_imagetext_list), 1);
        assertEquals(1, ((android.widget.GridView) knowledge.findViewById(R.id.gv_video)).getAdapter().getCount());
        ListView experts = (ListView) fragment(detail, com.quaviza.android.doubang.fragment.SearchExpertFragment.class).getView().findViewById(R.id.plv_listview);
        awaitCount(experts, 1);
        ListView questions = (ListView) fragment(detail, com.quaviza.android.doubang.fragment.SearchQuestionFragment.class).getView().findViewById(R.id.plv_listview);
        awaitCount(questions, 1);
        detail.findViewById(R.id.tv_wenti).performClick();
        // The question tab is the fourth page, index 3, of the pager.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.vp_message)).getCurrentItem());
        // One search has recorded the word as a hot word with a count of 1.
        assertEquals(1, store.find("hotWord", "word", word).get("count").getAsInt());

        // the search button searches the screen's lists again for a new word
        ((EditText) detail.findViewById(R.id.et_surch)).setText(word + "技术");
        detail.findViewById(R.id.ll_search).performClick();
        // The news titles hold the word followed by "行动启动", not by "技术", so the new search matches
        // none of them and the list empties.
        awaitCount(newsList, 0);
    }

    private static LineDataSet line(LineChart chart, String label) {
        // The first set with a matching label wins; null comes back when no set carries the label.
        for (ILineDataSet set : chart.getData().getDataSets()) {
            if (label.equals(set.getLabel())) {
                return (LineDataSet) set;
            }
        }
        return null;
    }

    @Test
    public void quotationsListPricesByRegionAndCategoryAndDrawTheirTrend() throws Exception {
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the service page downloads the region list that the address picker reads
        main.bars[MainActivity.TAB_SERVICE].performClick();
        final View service = fragment(main, com.quaviza.android.doubang.fragment.ServiceFragment.class).getView();
        // The service page's temperature showing is the sign its replies, the region list among
        // them, have arrived.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !text(service.findViewById(R.id.tv_wendu)).isEmpty();
            }
        });
        main.bars[MainActivity.TAB_HOME].performClick();
        View tab = fragment(main, com.quaviza.android.doubang.fragment.QuotationFragment.class).getView();
        final ListView list = (ListView) tab.findViewById(R.id.zz_listview);
        // The quotation list has no header, so its count is the number of regions quoted.
        awaitCount(list, 2);
        assertEquals("黑龙江", text(row(list, 0).findViewById(R.id.tv_quotation_city)));
        assertEquals("1.06", text(row(list, 0).findViewById(R.id.tv_quotation_price)));
        final LineChart chart = (LineChart) tab.findViewById(R.id.line1);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return chart.getData() != null;
            }
        });
        // The average line has three points, the third at 1.08.
        assertEquals(3, line(chart, "平均价格").getEntryCount());
        assertEquals(1.08f, line(chart, "平均价格").getEntryForIndex(2).getY(), 0.001f);
        // The left axis is expected to run from 0.95 to 1.18, which the chart must set from the
        // prices it was given.
        assertEquals(0.95f, chart.getAxisLeft().getAxisMinimum(), 0.001f);
        assertEquals(1.18f, chart.getAxisLeft().getAxisMaximum(), 0.001f);
        assertEquals("12/16", text(tab.findViewById(R.id.todayData)));

        tab.findViewById(R.id.address).performClick();
        Intent pickRegion = shadowOf(main).getNextStartedActivity();
        AddressSelect regions = Robolectric.buildActivity(AddressSelect.class, pickRegion).setup().get();
        ListView provinces = (ListView) regions.findViewById(R.id.select_address_list);
        // The region list starts with a nationwide entry ahead of the provinces.
        assertEquals("全国", ((City) provinces.getAdapter().getItem(0)).getName());
        assertEquals("黑龙江", ((City) provinces.getAdapter().getItem(1)).getName());
        assertEquals("当前全国", text(regions.findViewById(R.id.titleName)));
        click(provinces, 1);
        // Picking a province finishes the picker with result code 2.
        assertEquals(2, shadowOf(regions).getResultCode());
        // Robolectric does not route a result between separately built activities, so the region's
        // result intent is handed to the main activity by hand with the request's intent and code.
        shadowOf(main).receiveResult(pickRegion, 2, shadowOf(regions).getResultIntent());
        // After a province pick the list shows that province's cities, three rows starting with
        // Harbin.
        awaitCount(list, 3);
        assertEquals("哈尔滨", text(row(list, 0).findViewById(R.id.tv_quotation_city)));
        // The title joins the region, "内", the category and "的价格"; the category is still the
        // default, corn.
        assertEquals("黑龙江内玉米的价格", text(tab.findViewById(R.id.dataTitle)));
        // the pick cleared the chart; its own trend reply lands before the next pick's
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return chart.getData() != null;
            }
        });

        tab.findViewById(R.id.type).performClick();
        Intent pickType = shadowOf(main).getNextStartedActivity();
        ClassifyActivity types = Robolectric.buildActivity(ClassifyActivity.class, pickType).setup().get();
        final android.view.ViewGroup tags = (android.view.ViewGroup) types.findViewById(R.id.content_view);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The category screen fills its tags from a reply; five tags mean it has arrived.
                return tags.getChildCount() == 5;
            }
        });
        // The second tag is picked; its result is handed back by hand with code 2, like the
        // region's.
        tags.getChildAt(1).performClick();
        shadowOf(main).receiveResult(pickType, 2, shadowOf(types).getResultIntent());
        awaitCount(list, 1);
        // One city is quoted for that category, at 2.50.
        assertEquals("2.50", text(row(list, 0).findViewById(R.id.tv_quotation_price)));
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The wait ends only once the chart holds the new category's trend, whose
                // highest-price line has two points, so an older reply cannot satisfy it.
                return chart.getData() != null && line(chart, "最高价格").getEntryCount() == 2;
            }
        });

        click(list, 0);
        Intent city = shadowOf(main).getNextStartedActivity();
        // The city row's intent carries the province code "230000" as parentId.
        assertEquals("230000", city.getStringExtra("parentId"));
        QuotationTest cityQuotes = Robolectric.buildActivity(QuotationTest.class, city).setup().get();
        assertEquals("哈尔滨行情", text(cityQuotes.findViewById(R.id.tv_location)));
        // The "carful" view is hidden on the city screen.
        assertEquals(View.GONE, cityQuotes.findViewById(R.id.carful).getVisibility());
        ListView days = (ListView) cityQuotes.findViewById(R.id.zz_listview);
        awaitCount(days, 2);
        // The city's days are listed newest first.
        assertEquals("2026-12-16", text(row(days, 0).findViewById(R.id.tv_quotation_time)));
        // a city's days lead nowhere further
        click(days, 0);
        assertEquals(null, shadowOf(cityQuotes).getNextStartedActivity());
    }

    @Test
    public void pesticideCheckShowsAKnownRegistrationAndSaysSoForAnUnknownOne() throws Exception {
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_SERVICE].performClick();
        fragment(main, com.quaviza.android.doubang.fragment.ServiceFragment.class).getView().findViewById(R.id.iv_nyzwcx).performClick();
        SearchPesticidesActivity check = Robolectric.buildActivity(SearchPesticidesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText number = (EditText) check.findViewById(R.id.numSearch);
        // A registration number the server knows returns one product.
        number.setText("PD20120563");
        check.findViewById(R.id.search).performClick();
        ListView found = (ListView) check.findViewById(R.id.zz_listview);
        awaitCount(found, 1);
        assertEquals("1", text(check.findViewById(R.id.allNum)));
        click(found, 0);
        PesticidesDetailActivity detail = Robolectric.buildActivity(PesticidesDetailActivity.class, shadowOf(check).getNextStartedActivity()).setup().get();
        assertEquals("多菌灵悬浮剂", text(detail.findViewById(R.id.productName)));
        assertEquals("龙江植保科技公司", text(detail.findViewById(R.id.manufactor)));
        assertEquals("小麦赤霉病", text(detail.findViewById(R.id.controlObject)));

        // The same box and search button are reused, so the second search replaces the first one's
        // results.
        number.setText("PD99999999");
        check.findViewById(R.id.search).performClick();
        awaitCount(found, 0);
        assertEquals("0", text(check.findViewById(R.id.allNum)));
        MultiStateView state = (MultiStateView) check.findViewById(R.id.multiStateView);
        // With no match the multi-state view shows its empty state.
        assertEquals(View.VISIBLE, state.getView(MultiStateView.ViewState.EMPTY).getVisibility());
    }

    @Test
    public void classifyListsTheCategoriesAndThePickedOneReloadsTheQuotations() throws Exception {
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_SERVICE].performClick();
        fragment(main, com.quaviza.android.doubang.fragment.ServiceFragment.class).getView().findViewById(R.id.iv_qghq).performClick();
        // The nationwide quotation screen opens from the service page's icon.
        final QuotationTest quotes = Robolectric.buildActivity(QuotationTest.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("全国行情", text(quotes.findViewById(R.id.tv_location)));
        ListView list = (ListView) quotes.findViewById(R.id.zz_listview);
        awaitCount(list, 2);
        // the screen's own trend reply lands before the pick's
        final LineChart chart = (LineChart) quotes.findViewById(R.id.line1);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return chart.getData() != null;
            }
        });

        quotes.findViewById(R.id.type).performClick();
        Intent pick = shadowOf(quotes).getNextStartedActivity();
        ClassifyActivity types = Robolectric.buildActivity(ClassifyActivity.class, pick).setup().get();
        final android.view.ViewGroup tags = (android.view.ViewGroup) types.findViewById(R.id.content_view);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return tags.getChildCount() == 5;
            }
        });
        // The third tag is rice.
        assertEquals("水稻", text(tags.getChildAt(2).findViewById(R.id.cb_type)));
        tags.getChildAt(2).performClick();
        // Picking a tag finishes the category screen at once.
        assertTrue(types.isFinishing());
        // The result is handed back by hand, as between any two separately built activities here.
        shadowOf(quotes).receiveResult(pick, 2, shadowOf(types).getResultIntent());
        // The screen updates its category label and title from the handed-back result before any
        // reply arrives, so no wait is needed.
        assertEquals("水稻", text(quotes.findViewById(R.id.type)));
        assertEquals("全国内水稻的价格", text(quotes.findViewById(R.id.dataTitle)));
        // nothing is quoted for rice: the list empties and the chart keeps only its placeholder
        // line, on the default 0 to 10 price axis
        awaitCount(list, 0);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The chart counts as redrawn once it has data holding just one set.
                return chart.getData() != null && chart.getData().getDataSets().size() == 1;
            }
        });
        // Exact comparison, because 0 and 10 are expected to be set as they are rather than
        // computed from prices.
        assertEquals(0f, chart.getAxisLeft().getAxisMinimum(), 0f);
        assertEquals(10f, chart.getAxisLeft().getAxisMaximum(), 0f);
    }

    /** Drags the list's content up past the foot and lets go, as a finger asks for more. */
    private static void pullUp(View refresh) {
        // at the end of the list first
        View content = ((android.view.ViewGroup) refresh).getChildAt(0);
        // Scrolls far past any real height so the content rests at its end, where an upward drag
        // asks for the next page.
        content.scrollTo(0, Integer.MAX_VALUE / 2);
        // Every event shares one timestamp, so the drag is judged by distance, not speed.
        long t = android.os.SystemClock.uptimeMillis();
        // From y 900 the moves go 850, 800, and so on down to 100: sixteen steps of 50, an 800
        // pixel drag upward before release.
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 900, 0));
        for (int y = 850; y >= 100; y -= 50) {
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void newsPagingStopsAfterTheLastPageWithoutRepeatingIt() throws Exception {
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View policy = fragment(main, PolicyFragment.class).getView();
        ListView list = (ListView) policy.findViewById(R.id.zz_listview);
        // the banner header and the two policy news
        awaitCount(list, 3);
        // Waiting for the banner first keeps its reply from landing while the pull is being
        // checked.
        awaitBanner(list);
        pullUp(policy.findViewById(R.id.refresh_view));
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The third child of the refresh layout is its footer, which reads "加载成功" once the
                // load has finished.
                return "加载成功".equals(text(((android.view.ViewGroup) policy.findViewById(R.id.refresh_view)).getChildAt(2)));
            }
        });
        // Still three rows: the requested page added nothing and repeated nothing.
        assertEquals(3, list.getAdapter().getCount());
        pullUp(policy.findViewById(R.id.refresh_view));
        // The second pull makes no request; it only shows a toast that there is no more data.
        assertEquals("没有更多数据！！！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBannerOpensItsNewsWhichAskForALoginBeforeCollecting() throws Exception {
        // No one logs in here, so the detail screen has no user to collect for.
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) fragment(main, com.quaviza.android.doubang.fragment.ScientificFragment.class).getView().findViewById(R.id.zz_listview);
        // The banner header plus two news.
        awaitCount(list, 3);
        ViewPager pages = awaitBanner(list);
        // the banner's own row opens no news
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // instantiateItem builds the first banner page's view; clicking it opens the news the
        // banner points at, id 3006.
        View image = (View) pages.getAdapter().instantiateItem(pages, 0);
        image.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("3006", open.getStringExtra("id"));

        final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Waiting for any collect status shows the detail screen has loaded its state.
                return detail.collectStatus != null;
            }
        });
        detail.findViewById(R.id.video_detail_collection_re).performClick();
        // Without a login, collecting starts the login screen instead and leaves the status at
        // "0".
        assertEquals(Login_Activity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", detail.collectStatus);
    }

    /** Drags the page down past the head and lets go, as a finger asks for a refresh. */
    private static void pullDown(View refresh) {
        // Mirrors pullUp: from y 100 the moves go 150 to 900 in sixteen steps of 50, then release
        // at 900; no scroll is needed first, since the content starts at its top.
        long t = android.os.SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int y = 150; y <= 900; y += 50) {
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 900, 0));
    }

    @Test
    public void withoutALocationTheServicePageShowsHarbinAndACityWithoutWeatherIsToldSo() throws Exception {
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_SERVICE].performClick();
        final View service = fragment(main, com.quaviza.android.doubang.fragment.ServiceFragment.class).getView();
        // Before locateIn runs in this test, the service page shows Harbin, at 18 degrees.
        awaitText(service.findViewById(R.id.tv_wendu), "18");
        assertEquals("哈尔滨", text(service.findViewById(R.id.tv_location_details)));

        locateIn("牡丹江市", "江南路", "2号");
        // Refreshing repeats the location lookup, now answered with the place just set.
        pullDown(service.findViewById(R.id.refresh_view));
        // The street and number show even though the weather lookup fails.
        awaitText(service.findViewById(R.id.tv_location_details), "江南路2号");
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "暂无该城市的天气".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The failed city leaves the earlier weather on screen: the temperature stays at "18".
        assertEquals("18", text(service.findViewById(R.id.tv_wendu)));

        // a city the region table doesn't hold still shows where the device is
        locateIn("上海市", "南京路", "1号");
        pullDown(service.findViewById(R.id.refresh_view));
        // Only the address is checked here.
        awaitText(service.findViewById(R.id.tv_location_details), "南京路1号");
    }

    @Test
    public void searchHistoryKeepsTheTenNewestWordsOnceEach() throws Exception {
        TestServer.get();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = (EditText) search.findViewById(R.id.et_surch);
        // A unique prefix keeps these words apart from history left by other tests.
        String prefix = "词" + System.nanoTime() % 100000 + "-";
        // Ten searches leave the history newest first: prefix+10 down to prefix+1.
        for (int i = 1; i <= 10; i++) {
            box.setText(prefix + i);
            search.findViewById(R.id.ll_search).performClick();
        }
        ListView history = (ListView) search.findViewById(R.id.lv_history);
        assertEquals(10, history.getAdapter().getCount());
        assertEquals(prefix + 10, history.getAdapter().getItem(0));
        // searching a kept word again leaves the order as it is
        box.setText(prefix + 5);
        search.findViewById(R.id.ll_search).performClick();
        // Searching a kept word neither adds it again nor moves it, so prefix+10 stays first.
        assertEquals(prefix + 10, history.getAdapter().getItem(0));
        // An eleventh word drops the oldest, prefix+1, leaving prefix+11 first and prefix+2 last
        // at index 9.
        box.setText(prefix + 11);
        search.findViewById(R.id.ll_search).performClick();
        assertEquals(10, history.getAdapter().getCount());
        assertEquals(prefix + 11, history.getAdapter().getItem(0));
        assertEquals(prefix + 2, history.getAdapter().getItem(9));

        // A newly built screen shows the same ten words in the same order, so the history is kept
        // beyond the activity.
        ListView kept = (ListView) Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.lv_history);
        assertEquals(10, kept.getAdapter().getCount());
        assertEquals(prefix + 11, kept.getAdapter().getItem(0));
        assertEquals(prefix + 2, kept.getAdapter().getItem(9));
    }
}
