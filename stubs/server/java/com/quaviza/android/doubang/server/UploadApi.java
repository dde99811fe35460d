package com.quaviza.android.doubang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.quaviza.android.doubang.server.StandInServer.reply;
import static com.quaviza.android.doubang.server.Store.str;

/**
 * Part of the stand-in for the app's backend: a user's own knowledge uploads (my network disk), in
 * the records KnowledgeApi browses: image-texts (collection "picture": userId, source (the
 * uploader's name), title, textIntroduction, classifyId, pictureUrl, firstThumbnailUrl, detailUrl,
 * releaseStatus, uploadDate) and exclusive data ("exclusive": the same text fields, thumbnailUrl
 * and exclusiveDataInfos, each {id, firstThumbnailUrl, pictureUrl}) come as multipart uploads whose
 * files are kept by the server (their paths stand as URLs); videos ("video") come through
 * VideoUploadServer. Lists answer classifyName from the "classify" tree. releaseStatus: 1 uploaded,
 * 2 in review, 3 refused, 4 published; the stand-in has no reviewers, so publishing makes an
 * uploaded item published at once, and an edit makes it uploaded again.
 */
public class UploadApi implements Api, StandInServer.Route {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store;
        server.on(this, "picture/uploadPicture", "picture/updatePicture", "picture/findMyPictureList",
                "picture/updatePictureStatusByIds", "picture/deletePictureById",
                "video/findMyVideoList", "video/updateVideoStatusByIds", "video/deleteVideoById",
                "exclusiveData/uploadExclusiveData", "exclusiveData/updateExclusiveData",
                "exclusiveData/findMyExclusiveDataList", "exclusiveData/updateExclusiveDataStatusByIds",
                "exclusiveData/deleteExclusiveDataById");
    }

    @Override
    public JsonObject answer(String path, JsonObject req) {
        String kind = path.substring(0, path.indexOf('/'));
        String collection = kind.equals("exclusiveData") ? "exclusive" : kind;
        switch (path) {
            case "picture/findMyPictureList":
            case "video/findMyVideoList":
            case "exclusiveData/findMyExclusiveDataList":
                return list(collection, req, kind + "List");
            case "picture/updatePictureStatusByIds":
            case "video/updateVideoStatusByIds":
            case "exclusiveData/updateExclusiveDataStatusByIds":
                return publish(collection, req);
            case "picture/deletePictureById":
            case "video/deleteVideoById":
            case "exclusiveData/deleteExclusiveDataById":
                return delete(collection, req);
            case "picture/uploadPicture":
            case "exclusiveData/uploadExclusiveData":
                if (store.find("user", "id", str(req, "userId")) == null) {
                    return reply("300", "请先登录");
                }
                if (!req.has("picture")) {
                    return reply("300", "请选择图片");
                }
                JsonObject user = store.find("user", "id", str(req, "userId"));
                JsonObject record = new JsonObject();
                record.addProperty("userId", str(user, "id"));
                record.addProperty("source", str(user, "userName"));
                record.addProperty("uploadDate", System.currentTimeMillis());
                save(collection, record, req);
                store.add(collection, record);
                if (collection.equals("picture")) {
                    record.addProperty("detailUrl", StandInServer.PAGES + "picture/" + str(record, "id") + ".html");
                }
                return reply("200", "上传成功");
            default: // picture/updatePicture, exclusiveData/updateExclusiveData
                JsonObject old = store.find(collection, "id", str(req, "id"));
                if (old == null || str(req, "userId") == null || !str(req, "userId").equals(str(old, "userId"))) {
                    return reply("300", "该资料不存在");
                }
                save(collection, old, req);
                return reply("200", "修改成功");
        }
    }

    /** A page of the user's items, newest first, whose titles hold the title asked for. */
    private JsonObject list(String collection, JsonObject req, String listName) {
        if (store.find("user", "id", str(req, "userId")) == null) {
            return reply("300", "请先登录");
        }
        String title = str(req, "title");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : store.where(collection, "userId", str(req, "userId"))) {
            boolean whole = !collection.equals("video") || str(o, "youkuVideoUrl") != null;
            if (whole && (title == null || (str(o, "title") != null && str(o, "title").contains(title)))) {
                rows.add(shown(collection, o));
            }
        }
        Collections.reverse(rows);
        JsonObject r = reply("200", "成功");
        r.add(listName, Store.page(rows, number(str(req, "pageIndex"), 1), number(str(req, "pageSize"), 10), "items"));
        return r;
    }

    /** Publishes the uploaded (1) items among the ids. */
    private JsonObject publish(String collection, JsonObject req) {
        List<JsonObject> items = byIds(collection, req);
        if (items.isEmpty()) {
            return reply("300", "请选择要发布的资料");
        }
        for (JsonObject o : items) {
            if ("1".equals(str(o, "releaseStatus"))) {
                o.addProperty("releaseStatus", "4");
            }
        }
        return reply("200", "发布成功");
    }

    private JsonObject delete(String collection, JsonObject req) {
        List<JsonObject> items = byIds(collection, req);
        if (items.isEmpty()) {
            return reply("300", "请选择要删除的资料");
        }
        for (JsonObject o : items) {
            store.remove(collection, o);
            for (JsonObject upload : store.where("videoUpload", "videoId", str(o, "id"))) {
                store.remove("videoUpload", upload);
            }
        }
        return reply("200", "删除成功");
    }

    /** The items named in the request's id list. */
    private List<JsonObject> byIds(String collection, JsonObject req) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        if (req.has("id") && req.get("id").isJsonArray()) {
            for (JsonElement id : req.getAsJsonArray("id")) {
                JsonObject o = id.isJsonNull() ? null : store.find(collection, "id", id.getAsString());
                if (o != null) {
                    items.add(o);
                }
            }
        }
        return items;
    }

    /**
     * Sets the text fields and the pictures sent: a picture replaces an image-text's picture; an
     * exclusive data set drops the pictures named in exclusiveDataInfoIds and adds the new ones.
     */
    private void save(String collection, JsonObject record, JsonObject req) {
        for (String field : new String[]{"title", "textIntroduction", "classifyId"}) {
            record.addProperty(field, str(req, field));
        }
        record.addProperty("releaseStatus", "1");
        JsonArray files = req.has("picture") ? req.getAsJsonArray("picture") : new JsonArray();
        if (collection.equals("picture")) {
            if (files.size() > 0) {
                record.addProperty("pictureUrl", files.get(0).getAsString());
                record.addProperty("firstThumbnailUrl", files.get(0).getAsString());
            }
            return;
        }
        JsonArray infos = record.has("exclusiveDataInfos") ? record.getAsJsonArray("exclusiveDataInfos") : new JsonArray();
        String dropped = str(req, "exclusiveDataInfoIds");
        List<String> drop = dropped == null ? Collections.<String>emptyList() : Arrays.asList(dropped.split(","));
        JsonArray kept = new JsonArray();
        for (JsonElement info : infos) {
            if (!drop.contains(str(info.getAsJsonObject(), "id"))) {
                kept.add(info);
            }
        }
        for (JsonElement file : files) {
            JsonObject info = new JsonObject();
            info.addProperty("id", store.newId());
            info.addProperty("firstThumbnailUrl", file.getAsString());
            info.addProperty("pictureUrl", file.getAsString());
            kept.add(info);
        }
        record.add("exclusiveDataInfos", kept);
        record.addProperty("thumbnailUrl", kept.size() > 0 ? str(kept.get(0).getAsJsonObject(), "firstThumbnailUrl") : null);
    }

    /**
     * The record as the app reads it: classifyName, the names of its "first,second" class ids in
     * "classify"; an exclusive data set names its owner as a user object.
     */
    private JsonObject shown(String collection, JsonObject record) {
        JsonObject copy = record.deepCopy();
        List<String> names = new ArrayList<String>();
        for (String id : String.valueOf(str(record, "classifyId")).split(",")) {
            JsonObject classify = store.find("classify", "id", id);
            if (classify != null) {
                names.add(str(classify, "name"));
            }
        }
        copy.addProperty("classifyName", String.join(",", names));
        if (collection.equals("exclusive")) {
            JsonObject owner = store.find("user", "id", str(record, "userId"));
            copy.add("userId", owner == null ? null : Store.without(owner, "password", "token"));
        }
        return copy;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
