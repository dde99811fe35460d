package com.quaviza.android.doubang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.quaviza.android.doubang.server.StandInServer.reply;
import static com.quaviza.android.doubang.server.Store.number;
import static com.quaviza.android.doubang.server.Store.str;

/**
 * Part of the stand-in for the app's backend: the knowledge repository (classifyApp/, picture/,
 * video/, exclusiveData/ reading and collecting, my/findPictureVideoList) and the collected news
 * list. Collections:
 * <ul>
 * <li>"classify": the category tree, flat: {id, name, menuLevel "1"} and {id, name, menuLevel "2",
 * parentId}.</li>
 * <li>"picture" (image-text), "video", "exclusive" (exclusive data): {id, userId (uploader), title,
 * textIntroduction, classifyId ("first,second" category ids, e.g. "1,11"), source, releaseStatus
 * ("1" uploaded, "2" in review, "3" rejected, "4" published), uploadDate (ms)}; a picture also has
 * firstThumbnailUrl, pictureUrl, detailUrl; a video firstThumbnailUrl, youkuVideoUrl, playCount; an
 * exclusive thumbnailUrl and exclusiveDataInfos [{id, firstThumbnailUrl, pictureUrl}]. Replies add
 * classifyName (the category names, e.g. "作物,番茄") and collectStatus ("1" when the asking user
 * collected it); an exclusive's userId is answered as the uploader's user record.</li>
 * <li>"knowledgeCollect": {id, userId, kind ("picture", "video" or "exclusive"), itemId,
 * collectDate (ms)}.</li>
 * <li>"videoDiscuss": a video's comments {id, videoId, userId, content, publishDate (ms)}.</li>
 * <li>"newsCollect": {id, userId, newsId, collectDate (ms)} over "news" records {id, title,
 * titleImg, description, detailsUrl, shareUrl}.</li>
 * </ul>
 * Lists show published items only, newest first; a detail shows any item.
 */
public class KnowledgeApi implements Api, StandInServer.Route {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store;
        server.on(this, "classifyApp/getClassifyAppList.action",
                "picture/searchPicture", "picture/findPictureById", "picture/saveCollectPicture",
                "picture/deleteCollectPicture", "picture/findMyCollectPictureList",
                "video/searchVideo", "video/findVideoById", "video/findVideoDiscuss", "video/saveVideoDiscuss",
                "video/saveCollectVideo", "video/deleteCollectVideo", "video/findMyCollectVideoList",
                "video/findMyRepositoryList",
                "exclusiveData/getPublicRepositoryHomePage", "exclusiveData/searchExclusiveData",
                "exclusiveData/findExclusiveDataById", "exclusiveData/saveCollectExclusive",
                "exclusiveData/deleteCollectExclusive", "exclusiveData/findMyCollectExclusiveList",
                "my/findPictureVideoList", "newsApp/findMyCollectNewsList");
    }

    @Override
    public JsonObject answer(String path, JsonObject req) {
        // the asking user's id; saveVideoDiscuss sends a user object there instead
        String userId = req.has("userId") && req.get("userId").isJsonPrimitive() ? str(req, "userId") : null;
        switch (path) {
            case "classifyApp/getClassifyAppList.action":
                return classifyTree();
            case "picture/searchPicture":
                return paged("picture", "pictureList", published("picture", req), req, "pageNum", "numPerPage", null);
            case "video/searchVideo":
                return paged("video", "videoList", published("video", req), req, "pageNum", "numPerPage", null);
            case "exclusiveData/searchExclusiveData":
                return paged("exclusive", "exclusiveDataList", published("exclusive", req), req, "pageIndex", "pageSize", null);
            case "picture/findPictureById":
                return detail("picture", "picture", req);
            case "exclusiveData/findExclusiveDataById":
                return detail("exclusive", "exclusiveData", req);
            case "video/findVideoById":
                return videoDetail(req);
            case "picture/saveCollectPicture":
                return collect("picture", userId, str(req, "pictureId"));
            case "video/saveCollectVideo":
                return collect("video", userId, str(req, "videoId"));
            case "exclusiveData/saveCollectExclusive":
                return collect("exclusive", userId, str(req, "exclusiveId"));
            case "picture/deleteCollectPicture":
                return uncollect("picture", userId, req);
            case "video/deleteCollectVideo":
                return uncollect("video", userId, req);
            case "exclusiveData/deleteCollectExclusive":
                return uncollect("exclusive", userId, req);
            case "picture/findMyCollectPictureList":
                return paged("picture", "pictureList", collected("picture", userId, str(req, "title")), req, "pageNum", "numPerPage", userId);
            case "video/findMyCollectVideoList":
                return paged("video", "videoList", collected("video", userId, str(req, "title")), req, "pageNum", "numPerPage", userId);
            case "exclusiveData/findMyCollectExclusiveList":
                return paged("exclusive", "exclusiveDataList", collected("exclusive", userId, str(req, "title")), req, "pageIndex", "pageSize", userId);
            case "video/findMyRepositoryList":
                return myRepository(req, userId);
            case "exclusiveData/getPublicRepositoryHomePage":
                return publicHome(userId);
            case "video/findVideoDiscuss":
                return discussions(req);
            case "video/saveVideoDiscuss":
                return discuss(req);
            case "my/findPictureVideoList":
                return pictureVideo(req, userId);
            default: // newsApp/findMyCollectNewsList
                return collectedNews(req, userId);
        }
    }

    private JsonObject classifyTree() {
        JsonArray list = new JsonArray();
        for (JsonObject first : store.where("classify", "menuLevel", "1")) {
            JsonObject node = Store.without(first);
            JsonArray children = new JsonArray();
            for (JsonObject second : store.where("classify", "parentId", str(first, "id"))) {
                JsonObject child = new JsonObject();
                child.add("id", second.get("id"));
                child.add("name", second.get("name"));
                children.add(child);
            }
            node.add("List", children);
            list.add(node);
        }
        JsonObject r = reply("200", "操作成功！");
        r.add("list", list);
        return r;
    }

    /** Published items of kind matching req's title, classifyId and (uploader) userId filters. */
    private List<JsonObject> published(String kind, JsonObject req) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject item : store.all(kind)) {
            if ("4".equals(str(item, "releaseStatus")) && titled(item, str(req, "title"))
                    && inClass(item, str(req, "classifyId"))
                    && (empty(str(req, "userId")) || str(req, "userId").equals(str(item, "userId")))) {
                found.add(item);
            }
        }
        return newestFirst(found, "uploadDate");
    }

    /** Whether the item's "first,second" classes match the wanted ones; empty, "0" or "-1" parts match all. */
    private static boolean inClass(JsonObject item, String classifyId) {
        if (empty(classifyId)) {
            return true;
        }
        String[] want = classifyId.split(",");
        String[] have = String.valueOf(str(item, "classifyId")).split(",");
        for (int i = 0; i < want.length; i++) {
            String w = want[i].trim();
            if (!w.isEmpty() && !"0".equals(w) && !"-1".equals(w) && (i >= have.length || !have[i].equals(w))) {
                return false;
            }
        }
        return true;
    }

    private static boolean titled(JsonObject item, String title) {
        return empty(title) || String.valueOf(str(item, "title")).contains(title);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** One page of rows (as seen by viewerId) under listName in a "200" reply. */
    private JsonObject paged(String kind, String listName, List<JsonObject> rows, JsonObject req, String indexField, String sizeField, String viewerId) {
        JsonObject r = reply("200", "操作成功！");
        r.add(listName, page(views(kind, rows, viewerId), number(req, indexField, 1), number(req, sizeField, 16)));
        return r;
    }

    /** Store.page's page of rows; a page past the last one is empty. */
    private static JsonObject page(List<JsonObject> rows, int curIndex, int pageSize) {
        JsonObject page = Store.page(rows, curIndex, pageSize, "items");
        if (curIndex > page.get("pagesCount").getAsInt()) {
            page.add("items", new JsonArray());
        }
        return page;
    }


    private List<JsonObject> views(String kind, List<JsonObject> rows, String viewerId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            out.add(view(kind, row, viewerId));
        }
        return out;
    }

    /** An item as the app reads it: classifyName, collectStatus, an exclusive's uploader record. */
    private JsonObject view(String kind, JsonObject item, String viewerId) {
        JsonObject v = item.deepCopy();
        List<String> names = new ArrayList<String>();
        for (String id : String.valueOf(str(item, "classifyId")).split(",")) {
            JsonObject c = store.find("classify", "id", id.trim());
            if (c != null) {
                names.add(str(c, "name"));
            }
        }
        v.addProperty("classifyName", String.join(",", names));
        v.addProperty("collectStatus", collectRecord(kind, viewerId, str(item, "id")) == null ? "0" : "1");
        if ("exclusive".equals(kind)) {
            JsonObject uploader = store.find("user", "id", str(item, "userId"));
            v.add("userId", uploader == null ? null : Store.without(uploader, "password", "token"));
        }
        return v;
    }

    private JsonObject collectRecord(String kind, String userId, String itemId) {
        for (JsonObject c : store.where("knowledgeCollect", "userId", userId)) {
            if (str(c, "kind").equals(kind) && str(c, "itemId").equals(itemId)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject detail(String kind, String field, JsonObject req) {
        JsonObject item = store.find(kind, "id", str(req, "id"));
        if (item == null) {
            return reply("300", "该资料不存在");
        }
        JsonObject r = reply("200", "操作成功！");
        r.add(field, view(kind, item, str(req, "userId")));
        return r;
    }

    /** A video with its uploader (proInfo), the asking user and whether they are friends; counts a play. */
    private JsonObject videoDetail(JsonObject req) {
        JsonObject video = store.find("video", "id", str(req, "id"));
        if (video == null) {
            return reply("300", "该视频不存在");
        }
        video.addProperty("playCount", String.valueOf(number(video, "playCount", 0) + 1));
        String viewerId = str(req, "userId");
        JsonObject uploader = store.find("user", "id", str(video, "userId"));
        JsonObject viewer = store.find("user", "id", viewerId);
        JsonObject r = reply("200", "操作成功！");
        r.add("video", view("video", video, viewerId));
        r.add("proInfo", uploader == null ? new JsonObject() : Store.without(uploader, "password", "token"));
        r.add("userInfo", viewer == null ? null : Store.without(viewer, "password", "token"));
        r.addProperty("isFriend", viewer != null && uploader != null && friends(viewerId, str(uploader, "id")) ? "1" : "0");
        return r;
    }

    private boolean friends(String a, String b) {
        for (JsonObject f : store.where("friend", "userId", a)) {
            if (b.equals(str(f, "friendId"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject collect(String kind, String userId, String itemId) {
        if (store.find("user", "id", userId) == null) {
            return reply("300", "请先登录");
        }
        if (store.find(kind, "id", itemId) == null) {
            return reply("300", "该资料不存在");
        }
        if (collectRecord(kind, userId, itemId) == null) {
            JsonObject c = new JsonObject();
            c.addProperty("userId", userId);
            c.addProperty("kind", kind);
            c.addProperty("itemId", itemId);
            c.addProperty("collectDate", System.currentTimeMillis());
            store.add("knowledgeCollect", c);
        }
        return reply("200", "收藏成功");
    }

    private JsonObject uncollect(String kind, String userId, JsonObject req) {
        if (store.find("user", "id", userId) == null) {
            return reply("300", "请先登录");
        }
        JsonElement ids = req.get("idArray");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return reply("300", "请选择要取消收藏的资料");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject c = collectRecord(kind, userId, id.getAsString());
            if (c != null) {
                store.remove("knowledgeCollect", c);
            }
        }
        return reply("200", "取消收藏成功");
    }

    /** The items of kind that userId collected, last collected first, matching title. */
    private List<JsonObject> collected(String kind, String userId, String title) {
        List<JsonObject> marks = newestFirst(store.where("knowledgeCollect", "userId", userId), "collectDate");
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject c : marks) {
            JsonObject item = str(c, "kind").equals(kind) ? store.find(kind, "id", str(c, "itemId")) : null;
            if (item != null && titled(item, title)) {
                items.add(item);
            }
        }
        return items;
    }

    /** My knowledge repository's home: a page each of the videos and image-texts the user collected. */
    private JsonObject myRepository(JsonObject req, String userId) {
        JsonObject r = reply("200", "操作成功！");
        r.add("videoList", page(views("video", collected("video", userId, null), userId),
                number(req, "videoPageIndex", 1), number(req, "videoPageSize", 4)).get("items"));
        r.add("pictureList", page(views("picture", collected("picture", userId, null), userId),
                number(req, "picturePageIndex", 1), number(req, "picturePageSize", 5)).get("items"));
        return r;
    }

    /** The public repository's home: the newest published videos, image-texts and exclusive data. */
    private JsonObject publicHome(String userId) {
        JsonObject none = new JsonObject();
        JsonObject r = reply("200", "操作成功！");
        r.add("videoList", page(views("video", published("video", none), userId), 1, 4));
        r.add("pictureList", page(views("picture", published("picture", none), userId), 1, 5));
        r.add("exclusiveDataList", page(views("exclusive", published("exclusive", none), userId), 1, 5));
        return r;
    }

    private JsonObject discussions(JsonObject req) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject d : newestFirst(store.where("videoDiscuss", "videoId", str(req, "videoId")), "publishDate")) {
            JsonObject v = d.deepCopy();
            JsonObject author = store.find("user", "id", str(d, "userId"));
            v.add("userId", author == null ? new JsonObject() : Store.without(author, "password", "token"));
            rows.add(v);
        }
        JsonObject r = reply("200", "操作成功！");
        r.add("page", page(rows, number(req, "pageNum", 1), number(req, "numPerPage", 16)));
        return r;
    }

    private JsonObject discuss(JsonObject req) {
        JsonElement user = req.get("userId");
        String userId = user != null && user.isJsonObject() ? str(user.getAsJsonObject(), "id") : null;
        if (store.find("user", "id", userId) == null) {
            return reply("300", "请先登录");
        }
        if (store.find("video", "id", str(req, "videoId")) == null) {
            return reply("300", "该视频不存在");
        }
        if (empty(str(req, "content"))) {
            return reply("300", "请添加评论内容");
        }
        JsonObject d = new JsonObject();
        d.addProperty("videoId", str(req, "videoId"));
        d.addProperty("userId", userId);
        d.addProperty("content", str(req, "content"));
        d.addProperty("publishDate", String.valueOf(System.currentTimeMillis()));
        store.add("videoDiscuss", d);
        return reply("200", "发表成功");
    }

    /** A user's knowledge set: their published videos (fileType "1") and image-texts ("2"), newest first. */
    private JsonObject pictureVideo(JsonObject req, String userId) {
        JsonObject byUser = new JsonObject();
        byUser.addProperty("userId", empty(userId) ? "-" : userId);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (String kind : new String[]{"video", "picture"}) {
            for (JsonObject item : published(kind, byUser)) {
                JsonObject entry = new JsonObject();
                entry.add("id", item.get("id"));
                entry.addProperty("fileType", "video".equals(kind) ? "1" : "2");
                entry.add("title", item.get("title"));
                entry.add("textIntroduction", item.get("textIntroduction"));
                entry.add("firstThumbnailUrl", item.get("firstThumbnailUrl"));
                entry.add("uploadDate", item.get("uploadDate"));
                rows.add(entry);
            }
        }
        JsonObject r = reply("200", "操作成功！");
        r.add("pictureVideo", page(newestFirst(rows, "uploadDate"), number(req, "pageNum", 1), number(req, "numPerPage", 20)));
        return r;
    }

    /** The news the user collected, last collected first, in the news list's mapList shape. */
    private JsonObject collectedNews(JsonObject req, String userId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : newestFirst(store.where("newsCollect", "userId", userId), "collectDate")) {
            JsonObject news = store.find("news", "id", str(c, "newsId"));
            if (news != null) {
                JsonObject entry = new JsonObject();
                entry.add("newsId", news.get("id"));
                entry.add("title", news.get("title"));
                entry.add("titleImg", news.get("titleImg"));
                entry.add("description", news.get("description"));
                entry.add("detailsUrl", news.get("detailsUrl"));
                entry.add("shqreUrl", news.get("shareUrl"));
                entry.addProperty("isCollect", "1");
                rows.add(entry);
            }
        }
        JsonObject mapList = new JsonObject();
        mapList.add("list", page(rows, number(req, "pageNum", 1), number(req, "numPerPage", 20)).get("items"));
        JsonObject r = reply("200", "操作成功！");
        r.add("mapList", mapList);
        return r;
    }

    /** rows sorted by a millisecond field, largest first (records without it last). */
    private static List<JsonObject> newestFirst(List<JsonObject> rows, final String field) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(millis(b, field), millis(a, field));
            }
        });
        return sorted;
    }

    private static long millis(JsonObject o, String field) {
        String value = str(o, field);
        return value == null || !value.matches("\\d{1,18}") ? 0 : Long.parseLong(value);
    }
}
