package com.quaviza.android.doubang.server;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.quaviza.android.doubang.server.Store.str;

/**
 * Part of the stand-in for the app's backend: the web pages its web views open, named under
 * StandInServer.PAGES. pages/picture/&lt;id&gt;.html and pages/news/&lt;id&gt;.html show the stored
 * "picture" (title, textIntroduction, pictureUrl) or "news" record (title, description, titleImg);
 * every other page is a "page" record of plain seeded text {path, title, text}.
 */
final class WebPages {

    private static final Pattern DETAIL = Pattern.compile("pages/(picture|news)/(\\d+)\\.html");

    private WebPages() {
    }

    /** The page at path (without leading "/") as HTML; null when there is none. */
    static String html(Store store, String path) {
        Matcher detail = DETAIL.matcher(path);
        JsonObject o;
        String text;
        String picture = null;
        if (detail.matches()) {
            boolean news = detail.group(1).equals("news");
            o = store.find(detail.group(1), "id", detail.group(2));
            text = o == null ? null : str(o, news ? "description" : "textIntroduction");
            picture = o == null ? null : str(o, news ? "titleImg" : "pictureUrl");
        } else {
            o = store.find("page", "path", path);
            text = o == null ? null : str(o, "text");
        }
        if (o == null) {
            return null;
        }
        String title = escape(str(o, "title"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + escape(text).replace("\n", "<br>") + "</p>"
                + (picture == null || picture.isEmpty() ? "" : "<img src=\"" + escape(picture) + "\">") + "</body></html>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
