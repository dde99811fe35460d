package com.quaviza.android.doubang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: its data, in memory. Named collections of records
 * (JsonObjects), seeded from seed.json on the class path, whose top-level arrays are the
 * collections. Records are handed out live: change them in place to update them.
 */
public class Store {

    private final Map<String, List<JsonObject>> collections = new HashMap<String, List<JsonObject>>();
    private long lastId = 1000;

    static Store seeded() {
        Store store = new Store();
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
            for (JsonElement record : e.getValue().getAsJsonArray()) {
                JsonObject o = record.getAsJsonObject();
                store.all(e.getKey()).add(o);
                String id = str(o, "id");
                if (id != null && id.matches("\\d{1,18}")) {
                    store.lastId = Math.max(store.lastId, Long.parseLong(id));
                }
            }
        }
        return store;
    }

    /** The live list of a collection (created empty on first use). */
    public synchronized List<JsonObject> all(String collection) {
        List<JsonObject> list = collections.get(collection);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            collections.put(collection, list);
        }
        return list;
    }

    /** A new id, above every id seeded or given before. */
    public synchronized String newId() {
        return String.valueOf(++lastId);
    }

    /** Appends record, giving it a new "id" when it has none; returns it. */
    public synchronized JsonObject add(String collection, JsonObject record) {
        if (str(record, "id") == null) {
            record.addProperty("id", newId());
        }
        all(collection).add(record);
        return record;
    }

    /** The records whose field, read as text, equals value. */
    public synchronized List<JsonObject> where(String collection, String field, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : all(collection)) {
            if (value != null && value.equals(str(o, field))) {
                found.add(o);
            }
        }
        return found;
    }

    /** The first record whose field equals value, or null. */
    public synchronized JsonObject find(String collection, String field, String value) {
        List<JsonObject> found = where(collection, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized boolean remove(String collection, JsonObject record) {
        return all(collection).remove(record);
    }

    /** A field as text; null when absent or JSON null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A field read as a number of up to nine digits; otherwise when absent or not such a number. */
    public static int number(JsonObject o, String field, int otherwise) {
        String value = str(o, field);
        return value == null || !value.matches("\\d{1,9}") ? otherwise : Integer.parseInt(value);
    }

    /** A copy of record without the given fields (for server-only fields such as passwords). */
    public static JsonObject without(JsonObject record, String... fields) {
        JsonObject copy = record.deepCopy();
        for (String f : fields) {
            copy.remove(f);
        }
        return copy;
    }

    /**
     * One page of rows in the paging shape the list responses read (firstIndex, lastIndex, flag,
     * preIndex, curIndex, nextIndex, pageSize, rowsCount, pagesCount), the page's rows under
     * listName. Pages count from 1; flag is 1 while pages follow this one; a page past the last
     * holds no rows.
     */
    public static JsonObject page(List<JsonObject> rows, int curIndex, int pageSize, String listName) {
        int size = Math.max(pageSize, 1);
        int pages = Math.max((rows.size() + size - 1) / size, 1);
        int cur = Math.min(Math.max(curIndex, 1), pages);
        JsonArray items = new JsonArray();
        int from = (Math.max(curIndex, 1) - 1) * size;
        for (int i = from; i < Math.min(from + size, rows.size()); i++) {
            items.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("firstIndex", 1);
        page.addProperty("lastIndex", pages);
        page.addProperty("flag", cur < pages ? 1 : 0);
        page.addProperty("preIndex", Math.max(cur - 1, 1));
        page.addProperty("curIndex", cur);
        page.addProperty("nextIndex", Math.min(cur + 1, pages));
        page.addProperty("pageSize", size);
        page.addProperty("rowsCount", rows.size());
        page.addProperty("pagesCount", pages);
        page.add(listName, items);
        return page;
    }
}
