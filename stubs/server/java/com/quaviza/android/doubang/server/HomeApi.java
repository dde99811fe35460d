package com.quaviza.android.doubang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.quaviza.android.doubang.server.StandInServer.reply;
import static com.quaviza.android.doubang.server.Store.str;

/**
 * Part of the stand-in for the app's backend: the home and service pages. Collections:
 * <ul>
 * <li>"news": {id, type ("2" farm supplies, "4" policy, "5" research, "6" news), title, titleImg,
 * description, detailsUrl, shareUrl, banner "1" when it is also a banner, publishDate (ms)};
 * "newsCollect": {id, userId, newsId, collectDate (ms)}.</li>
 * <li>"region": the region list {regionId, regionName, parentId ("0" for provinces), regionCode
 * (a district's weather key)}; "regionVersion": one record {regionVersion}.</li>
 * <li>"weather": {cityKey, city, wendu, forecast: [{type, high, low, fengxiang, fengli}] from
 * today on}; dates are given from today.</li>
 * <li>"quotationCategory": {categoryName}; "quotation": {classify, province, city, createTime
 * (yyyy-MM-dd), maxPrice, minPrice, avgPrice}.</li>
 * <li>"pesticide": the registered pesticides {registrationNumber, productName, ...}.</li>
 * <li>"hotWord": {word, count}: each global search counts its words.</li>
 * </ul>
 * The global search reads the questions ("question", "questionReply", "classify"), knowledge
 * ("video", "picture"), experts ("user" with userType "2") and friendships ("friend") that the
 * other areas keep.
 */
public class HomeApi implements Api, StandInServer.Route {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /** News pages hold this many items (the news requests name no page size). */
    private static final int NEWS_PAGE = 20;

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store;
        server.on(this, "newsApp/findBanner.action", "newsApp/findNewsList.action", "newsApp/findNewsById.action",
                "newsApp/updateCollectNews.action", "weather/findWeather.action", "weather_mini",
                "my/findAreaVersion", "my/findAreaList", "quotation/findCategory.action",
                "quotation/findQuotation.action", "quotation/findQuotationTrend.action",
                "pesticide/findPesticideAuthenticity.action", "Search/getHeatSearch", "Search/globalSearch");
    }

    @Override
    public JsonObject answer(String path, JsonObject req) {
        switch (path) {
            case "newsApp/findBanner.action":
                return banners(str(req, "type"));
            case "newsApp/findNewsList.action":
                return newsList(req);
            case "newsApp/findNewsById.action":
                return newsById(req);
            case "newsApp/updateCollectNews.action":
                return collectNews(req);
            case "weather/findWeather.action":
                JsonObject weather = weather(str(req, "code"));
                if (weather == null) {
                    return reply("300", "暂无该城市的天气");
                }
                JsonObject found = reply("200", "");
                found.add("json", weather);
                return found;
            case "weather_mini":
                JsonObject mini = weather(str(req, "citykey"));
                if (mini == null) {
                    mini = new JsonObject();
                    mini.addProperty("status", 1002);
                    mini.addProperty("desc", "invilad-citykey");
                }
                return mini;
            case "my/findAreaVersion":
                JsonObject version = reply("200", "");
                version.add("region", store.all("regionVersion").get(0));
                return version;
            case "my/findAreaList":
                JsonObject regions = reply("200", "");
                regions.add("regionList", array(store.all("region")));
                return regions;
            case "quotation/findCategory.action":
                JsonObject list = new JsonObject();
                list.add("items", page(store.all("quotationCategory"), number(req, "pageNum", 1), number(req, "numPerPage", 20)));
                JsonObject categories = reply("200", "");
                categories.add("list", list);
                return categories;
            case "quotation/findQuotation.action":
                return quotations(req);
            case "quotation/findQuotationTrend.action":
                return trend(req);
            case "pesticide/findPesticideAuthenticity.action":
                return pesticides(req);
            case "Search/getHeatSearch":
                return hotWords();
            default: // Search/globalSearch
                return search(req);
        }
    }

    /** The banners of a news type: their news ids and images. */
    private JsonObject banners(String type) {
        JsonArray banners = new JsonArray();
        for (JsonObject news : newestFirst(store.where("news", "type", type))) {
            if ("1".equals(str(news, "banner"))) {
                JsonObject banner = new JsonObject();
                banner.add("newsId", news.get("id"));
                banner.add("titleImg", news.get("titleImg"));
                banners.add(banner);
            }
        }
        JsonObject out = reply("200", "");
        out.add("aList", banners);
        return out;
    }

    private JsonObject newsList(JsonObject req) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject news : newestFirst(store.where("news", "type", str(req, "type")))) {
            rows.add(newsEntry(news, str(req, "userId")));
        }
        JsonObject mapList = new JsonObject();
        mapList.add("list", page(rows, number(req, "pageNum", 1), NEWS_PAGE));
        JsonObject out = reply("200", "");
        out.add("mapList", mapList);
        return out;
    }

    private JsonObject newsById(JsonObject req) {
        JsonObject news = store.find("news", "id", first(req, "newsId"));
        if (news == null) {
            return reply("300", "该资讯不存在");
        }
        JsonObject out = reply("200", "");
        out.add("mapList", newsEntry(news, str(req, "userId")));
        return out;
    }

    /** isCollect "1" collects the (first) news for the user, "0" lets every news given go. */
    private JsonObject collectNews(JsonObject req) {
        String userId = str(req, "userId");
        String newsId = first(req, "newsId");
        if (userId == null || store.find("user", "id", userId) == null) {
            return reply("300", "请先登录");
        }
        if (store.find("news", "id", newsId) == null) {
            return reply("300", "该资讯不存在");
        }
        JsonObject kept = collected(userId, newsId);
        if ("1".equals(str(req, "isCollect"))) {
            if (kept == null) {
                JsonObject record = new JsonObject();
                record.addProperty("userId", userId);
                record.addProperty("newsId", newsId);
                record.addProperty("collectDate", System.currentTimeMillis());
                store.add("newsCollect", record);
            }
            return reply("200", "收藏成功");
        }
        // "0" lets go of every news id given: the collected news list deletes several at once
        for (JsonElement id : req.getAsJsonArray("newsId")) {
            kept = collected(userId, id.getAsString());
            if (kept != null) {
                store.remove("newsCollect", kept);
            }
        }
        return reply("200", "取消收藏成功");
    }

    private JsonObject collected(String userId, String newsId) {
        for (JsonObject c : store.where("newsCollect", "userId", userId)) {
            if (newsId.equals(str(c, "newsId"))) {
                return c;
            }
        }
        return null;
    }

    /** A news record as the app's lists read it, with the user's collect state. */
    private JsonObject newsEntry(JsonObject news, String userId) {
        JsonObject entry = new JsonObject();
        entry.add("newsId", news.get("id"));
        entry.add("title", news.get("title"));
        entry.add("titleImg", news.get("titleImg"));
        entry.add("description", news.get("description"));
        entry.add("detailsUrl", news.get("detailsUrl"));
        entry.add("shqreUrl", news.get("shareUrl"));
        boolean isCollected = userId != null && collected(userId, str(news, "id")) != null;
        entry.addProperty("isCollect", isCollected ? "1" : "0");
        return entry;
    }

    /** A city's weather, its forecast dated from today ("17日星期四"); null for an unknown key. */
    private JsonObject weather(String cityKey) {
        JsonObject city = store.find("weather", "cityKey", cityKey);
        if (city == null) {
            return null;
        }
        JsonArray forecast = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (JsonElement e : city.getAsJsonArray("forecast")) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.addProperty("date", day.get(Calendar.DAY_OF_MONTH) + "日" + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
            forecast.add(entry);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JsonObject data = new JsonObject();
        data.add("city", city.get("city"));
        data.add("wendu", city.get("wendu"));
        data.add("forecast", forecast);
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("status", 1000);
        out.addProperty("desc", "OK");
        return out;
    }

    /**
     * The quotes of a category in a region: without a province, every province's latest average;
     * with a province, each of its cities'; with a city too (or "其它"), that city's days.
     */
    private JsonObject quotations(JsonObject req) {
        String province = str(req, "province");
        boolean byDay = str(req, "city") != null || str(req, "others") != null;
        Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
        for (JsonObject quote : quotesOf(req)) {
            String group = province == null ? str(quote, "province") : str(quote, "city");
            String key = byDay ? group + "|" + str(quote, "createTime") : group;
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<JsonObject>());
            }
            groups.get(key).add(quote);
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (List<JsonObject> quotes : groups.values()) {
            String latest = "";
            for (JsonObject quote : quotes) {
                latest = max(latest, str(quote, "createTime"));
            }
            double sum = 0;
            int n = 0;
            for (JsonObject quote : quotes) {
                if (latest.equals(str(quote, "createTime"))) {
                    sum += Double.parseDouble(str(quote, "avgPrice"));
                    n++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("city", province == null ? str(quotes.get(0), "province") : str(quotes.get(0), "city"));
            row.addProperty("price", String.format(Locale.US, "%.2f", sum / n));
            row.addProperty("createTime", latest);
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "createTime").compareTo(str(a, "createTime"));
            }
        });
        JsonObject list = new JsonObject();
        list.add("items", page(rows, number(req, "pageNum", 1), number(req, "numPerPage", 20)));
        JsonObject out = reply("200", "");
        out.add("list", list);
        return out;
    }

    /**
     * The last seven quoted days of a category in a region: each day's highest, lowest and average
     * price, with the price range and the latest day.
     */
    private JsonObject trend(JsonObject req) {
        TreeMap<String, List<JsonObject>> days = new TreeMap<String, List<JsonObject>>();
        for (JsonObject quote : quotesOf(req)) {
            String day = str(quote, "createTime");
            if (!days.containsKey(day)) {
                days.put(day, new ArrayList<JsonObject>());
            }
            days.get(day).add(quote);
        }
        while (days.size() > 7) {
            days.pollFirstEntry();
        }
        JsonArray points = new JsonArray();
        double low = Double.MAX_VALUE;
        double high = -Double.MAX_VALUE;
        for (Map.Entry<String, List<JsonObject>> day : days.entrySet()) {
            double max = -Double.MAX_VALUE;
            double min = Double.MAX_VALUE;
            double sum = 0;
            for (JsonObject quote : day.getValue()) {
                max = Math.max(max, Double.parseDouble(str(quote, "maxPrice")));
                min = Math.min(min, Double.parseDouble(str(quote, "minPrice")));
                sum += Double.parseDouble(str(quote, "avgPrice"));
            }
            JsonObject point = new JsonObject();
            point.addProperty("createTime", day.getKey());
            point.addProperty("maxPrice", String.format(Locale.US, "%.2f", max));
            point.addProperty("minPrice", String.format(Locale.US, "%.2f", min));
            point.addProperty("avgPrice", String.format(Locale.US, "%.2f", sum / day.getValue().size()));
            points.add(point);
            low = Math.min(low, min);
            high = Math.max(high, max);
        }
        JsonObject out = new JsonObject();
        out.add("quotationList", points);
        if (!days.isEmpty()) {
            JsonObject distance = new JsonObject();
            distance.addProperty("startPrice", String.format(Locale.US, "%.2f", low));
            distance.addProperty("endPrice", String.format(Locale.US, "%.2f", high));
            distance.addProperty("tomorrowTime", days.lastKey());
            out.add("distance", distance);
        }
        return out;
    }

    /** The quotes a quotation request asks for: its category, province and city or "其它". */
    private List<JsonObject> quotesOf(JsonObject req) {
        String province = str(req, "province");
        String city = str(req, "others") != null ? str(req, "others") : str(req, "city");
        List<JsonObject> quotes = new ArrayList<JsonObject>();
        for (JsonObject quote : store.where("quotation", "classify", str(req, "classify"))) {
            if ((province == null || province.equals(str(quote, "province")))
                    && (city == null || city.equals(str(quote, "city")))) {
                quotes.add(quote);
            }
        }
        return quotes;
    }

    /** The pesticides whose registration number holds the given text. */
    private JsonObject pesticides(JsonObject req) {
        String number = String.valueOf(str(req, "registrationNumber")).trim().toUpperCase(Locale.US);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject pesticide : store.all("pesticide")) {
            if (!number.isEmpty() && str(pesticide, "registrationNumber").toUpperCase(Locale.US).contains(number)) {
                found.add(pesticide);
            }
        }
        JsonObject pesticide = new JsonObject();
        pesticide.addProperty("rowsCount", String.valueOf(found.size()));
        pesticide.add("items", page(found, number(req, "pageNum", 1), number(req, "numPerPage", 20)));
        JsonObject out = reply("200", "");
        out.add("pesticide", pesticide);
        return out;
    }

    /** The eight words searched most. */
    private JsonObject hotWords() {
        List<JsonObject> words = new ArrayList<JsonObject>(store.all("hotWord"));
        Collections.sort(words, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("count").getAsInt() - a.get("count").getAsInt();
            }
        });
        JsonObject out = reply("200", "");
        out.add("searchList", page(words, 1, 8));
        return out;
    }

    /**
     * One tab of the global search: type "1" news, "2" published knowledge (videos and image-text),
     * "3" experts, "4" questions whose text holds the keywords. The first page of news, which every
     * search asks for first, counts the keywords as searched.
     */
    private JsonObject search(JsonObject req) {
        String words = String.valueOf(str(req, "keyWords")).trim();
        String type = String.valueOf(str(req, "type"));
        JsonObject out = reply("200", "");
        JsonObject list = new JsonObject();
        switch (type) {
            case "1":
                if (number(req, "newsPageNum", 1) == 1) {
                    countSearch(words);
                }
                List<JsonObject> news = new ArrayList<JsonObject>();
                for (JsonObject n : newestFirst(store.all("news"))) {
                    if (holds(n, words, "title", "description")) {
                        news.add(newsEntry(n, null));
                    }
                }
                list.add("items", page(news, number(req, "newsPageNum", 1), number(req, "newsNumPerPage", 20)));
                out.add("newsList", list);
                break;
            case "2":
                JsonObject videos = new JsonObject();
                videos.add("items", array(published("video", words)));
                JsonObject pictures = new JsonObject();
                pictures.add("items", array(published("picture", words)));
                list.add("videoList", videos);
                list.add("pictureList", pictures);
                out.add("exclusiveList", list);
                break;
            case "3":
                List<JsonObject> experts = new ArrayList<JsonObject>();
                for (JsonObject u : store.where("user", "userType", "2")) {
                    if (holds(u, words, "userName", "professionalField", "profile")) {
                        experts.add(expert(u, str(req, "userId")));
                    }
                }
                list.add("items", page(experts, number(req, "expertPageNum", 1), number(req, "expertNumPerPage", 20)));
                out.add("expertList", list);
                break;
            default:
                List<JsonObject> questions = new ArrayList<JsonObject>();
                for (JsonObject q : store.all("question")) {
                    if (holds(q, words, "content")) {
                        questions.add(question(q));
                    }
                }
                Collections.reverse(questions);
                int size = number(req, "questionPerPage", 20);
                list.addProperty("pagesCount", (questions.size() + size - 1) / size);
                list.add("list", page(questions, number(req, "questionPageNum", 1), size));
                out.add("questionList", list);
                break;
        }
        return out;
    }

    private void countSearch(String words) {
        JsonObject hot = store.find("hotWord", "word", words);
        if (hot == null) {
            hot = new JsonObject();
            hot.addProperty("word", words);
            hot.addProperty("count", 0);
            store.add("hotWord", hot);
        }
        hot.addProperty("count", hot.get("count").getAsInt() + 1);
    }

    /** Whether any of the fields holds the words (empty words hold nowhere). */
    private static boolean holds(JsonObject o, String words, String... fields) {
        for (String field : fields) {
            String value = str(o, field);
            if (!words.isEmpty() && value != null && value.contains(words)) {
                return true;
            }
        }
        return false;
    }

    /** Published ("4") knowledge of a kind whose title or introduction holds the words. */
    private List<JsonObject> published(String kind, String words) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : store.where(kind, "releaseStatus", "4")) {
            if (holds(o, words, "title", "textIntroduction")) {
                found.add(o);
            }
        }
        return found;
    }

    /** An expert as shown to the searching user: no password or token; ifFriend for a user. */
    private JsonObject expert(JsonObject user, String viewerId) {
        JsonObject view = Store.without(user, "password", "token");
        if (viewerId != null) {
            boolean friend = false;
            for (JsonObject link : store.all("friend")) {
                friend |= viewerId.equals(str(link, "userId")) && str(user, "id").equals(str(link, "friendId"))
                        || viewerId.equals(str(link, "friendId")) && str(user, "id").equals(str(link, "userId"));
            }
            view.addProperty("ifFriend", friend ? "1" : "0");
        }
        return view;
    }

    /** A question as the question lists show it. */
    private JsonObject question(JsonObject q) {
        JsonObject o = new JsonObject();
        JsonObject asker = store.find("user", "id", str(q, "userId"));
        JsonObject c = store.find("classify", "id", str(q, "classifyId"));
        JsonObject parent = c == null ? null : store.find("classify", "id", str(c, "parentId"));
        List<JsonObject> replies = store.where("questionReply", "quId", str(q, "id"));
        boolean adopted = false;
        for (JsonObject r : replies) {
            adopted |= "1".equals(str(r, "adopt"));
        }
        o.addProperty("quId", str(q, "id"));
        o.addProperty("portrait", asker == null ? null : str(asker, "portrait"));
        o.addProperty("name", parent == null ? null : str(parent, "name"));
        o.addProperty("cname", c == null ? null : str(c, "name"));
        o.addProperty("content", str(q, "content"));
        o.addProperty("creatTime", str(q, "creatTime"));
        o.addProperty("coun", String.valueOf(replies.size()));
        o.addProperty("adopt", adopted ? "1" : "0");
        return o;
    }

    /** One page (counting from 1) of rows; empty past the last. */
    private static JsonArray page(List<JsonObject> rows, int pageNum, int size) {
        JsonArray items = new JsonArray();
        for (int i = (Math.max(pageNum, 1) - 1) * size; i < rows.size() && i < pageNum * size; i++) {
            items.add(rows.get(i));
        }
        return items;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray items = new JsonArray();
        for (JsonObject row : rows) {
            items.add(row);
        }
        return items;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("publishDate").getAsLong(), a.get("publishDate").getAsLong());
            }
        });
        return sorted;
    }

    /** The first value of an array field (the news requests send ids as arrays). */
    private static String first(JsonObject req, String field) {
        JsonElement e = req.get(field);
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) {
            return null;
        }
        return e.getAsJsonArray().get(0).getAsString();
    }

    private static int number(JsonObject req, String field, int otherwise) {
        String value = str(req, field);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    private static String max(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }
}
