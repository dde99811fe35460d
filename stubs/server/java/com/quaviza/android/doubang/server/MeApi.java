package com.quaviza.android.doubang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.quaviza.android.doubang.server.StandInServer.reply;
import static com.quaviza.android.doubang.server.Store.str;

/**
 * Part of the stand-in for the app's backend: the "me" pages. Profile changes and the portrait
 * (my/updateUserInfo, my/updatePicture) are written to the "user" records (plots under
 * userCropList); points (my/getPointDetailList: collection "point", userId, moduleName, pointNum,
 * createTime in ms; the rule, exchange and prize pages are "datadict" entries of codeType
 * "point_page"); help entries ("help": question, url); feedback ("suggest"); messages ("message":
 * userId (none: a notice for all), messageType "2" message or "1" activity, type, title,
 * textIntroduction, htmlUrl, pushDate, readStatus null or "0" unread, relevanceId, replyNum); a
 * notice a user deleted stays hidden from him ("noticeDeleted": userId, messageId).
 */
public class MeApi implements Api, StandInServer.Route {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store;
        server.on(this, "my/updateUserInfo", "my/updatePicture", "my/getPointDetailList", "my/getHelpList",
                "my/saveSuggest", "message/getMessageList", "message/updateReadStatus", "message/delMessage");
    }

    @Override
    public JsonObject answer(String path, JsonObject req) {
        String userId = str(req, "userId");
        JsonObject user = store.find("user", "id", userId);
        switch (path) {
            case "my/updateUserInfo":
                return updateUser(store.find("user", "id", str(req, "id")), req);
            case "my/updatePicture":
                JsonArray files = req.has("picture") ? req.getAsJsonArray("picture") : new JsonArray();
                if (user == null || files.size() == 0) {
                    return reply("300", user == null ? "用户不存在" : "没有收到图片");
                }
                user.addProperty("portrait", files.get(0).getAsString());
                return withUser(user);
            case "my/getPointDetailList":
                if (user == null) {
                    return reply("300", "请先登录");
                }
                List<JsonObject> points = newestFirst(store.where("point", "userId", userId), "createTime");
                JsonObject p = reply("200", "成功");
                p.add("pointDetail", Store.page(points, Integer.parseInt(str(req, "pageNum")), Integer.parseInt(str(req, "numPerPage")), "items"));
                p.addProperty("userPoint", str(user, "point"));
                for (JsonObject page : store.where("datadict", "codeType", "point_page")) {
                    p.addProperty(str(page, "code"), str(page, "describe"));
                }
                return p;
            case "my/getHelpList":
                JsonObject help = new JsonObject();
                JsonArray items = new JsonArray();
                for (JsonObject h : store.all("help")) {
                    items.add(h);
                }
                help.add("items", items);
                JsonObject h = reply("200", "成功");
                h.add("helpList", help);
                return h;
            case "my/saveSuggest":
                if (str(req, "content") == null || str(req, "content").trim().isEmpty()) {
                    return reply("300", "请简述您的意见！");
                }
                JsonObject suggest = new JsonObject();
                suggest.addProperty("userId", userId);
                suggest.addProperty("content", str(req, "content"));
                suggest.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
                store.add("suggest", suggest);
                return reply("200", "提交成功");
            case "message/getMessageList":
                JsonArray list = new JsonArray();
                for (JsonObject m : newestFirst(messages(userId), "pushDate")) {
                    if (String.valueOf(str(req, "type")).equals(str(m, "messageType"))) {
                        list.add(m);
                    }
                }
                JsonObject page = new JsonObject();
                page.add("items", list);
                JsonObject r = reply("200", "成功");
                r.add("messageList", page);
                return r;
            case "message/updateReadStatus":
                JsonObject read = null;
                for (JsonObject m : messages(userId)) {
                    if (m.has("userId") && str(m, "id").equals(str(req, "id"))) {
                        read = m;
                    }
                }
                if (read == null) {
                    return reply("300", "消息不存在");
                }
                read.addProperty("readStatus", "1");
                return reply("200", "成功");
            default: // message/delMessage
                List<String> ids = Arrays.asList(String.valueOf(str(req, "id")).split(","));
                for (JsonObject m : messages(userId)) {
                    if (m.has("userId") && ids.contains(str(m, "id"))) {
                        store.remove("message", m);
                    } else if (userId != null && ids.contains(str(m, "id"))) {
                        JsonObject deleted = new JsonObject();
                        deleted.addProperty("userId", userId);
                        deleted.addProperty("messageId", str(m, "id"));
                        store.add("noticeDeleted", deleted);
                    }
                }
                return reply("200", "删除成功");
        }
    }

    /** Writes the fields the request carries onto the user; plots get an id and the user's id. */
    private JsonObject updateUser(JsonObject user, JsonObject req) {
        if (user == null) {
            return reply("300", "用户不存在");
        }
        for (String field : new String[]{"userName", "title", "professionalField", "serviceYear", "profile", "sex", "address", "cropType"}) {
            if (str(req, field) != null) {
                user.addProperty(field, str(req, field));
            }
        }
        if (req.has("userCropList") && req.get("userCropList").isJsonArray()) {
            JsonArray plots = req.getAsJsonArray("userCropList").deepCopy();
            for (JsonElement e : plots) {
                JsonObject plot = e.getAsJsonObject();
                if (str(plot, "id") == null) {
                    plot.addProperty("id", store.newId());
                }
                plot.addProperty("userId", str(user, "id"));
            }
            user.add("userCropList", plots);
        }
        return reply("200", "修改成功");
    }

    private JsonObject withUser(JsonObject user) {
        JsonObject r = reply("200", "成功");
        r.add("userInfo", Store.without(user, "password", "token"));
        return r;
    }

    /** The user's messages and the notices for everyone he has not deleted; for a guest only the notices. */
    private List<JsonObject> messages(String userId) {
        List<String> deleted = new ArrayList<String>();
        for (JsonObject d : store.where("noticeDeleted", "userId", userId)) {
            deleted.add(str(d, "messageId"));
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject m : store.all("message")) {
            if (str(m, "userId") == null ? !deleted.contains(str(m, "id")) : str(m, "userId").equals(userId)) {
                found.add(m);
            }
        }
        return found;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, final String timeField) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(str(b, timeField)), Long.parseLong(str(a, timeField)));
            }
        });
        return sorted;
    }
}
