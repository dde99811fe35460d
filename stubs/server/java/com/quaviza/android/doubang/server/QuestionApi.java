package com.quaviza.android.doubang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.quaviza.android.doubang.server.StandInServer.reply;
import static com.quaviza.android.doubang.server.Store.number;
import static com.quaviza.android.doubang.server.Store.str;

/**
 * Part of the stand-in for the app's backend: questions (question/...). Collections: "question"
 * (userId, classifyId: a second-level id of "classify", content, expertId, creatTime, top "1" when
 * pinned, state "1" when published (no review here: at once), pictures: [{firstThumbnailUrl,
 * pictureUrl}], lauds: user ids), "questionReply" (quId, userId, parentUserId: the user replied
 * to, content, creatTime, adopt 0/1, pictures, lauds) and "questionCollect" (userId, quId,
 * creatTime). Pictures come as multipart uploads whose kept files' paths stand as URLs. Names,
 * portraits and addresses are read from "user", class names from "classify". Asking and having a
 * reply adopted earn the points their "pointRule" {moduleName, pointNum} names, once each: a "point"
 * record (relevanceId: the question or reply) and the user's balance. A reply by another user
 * counts in the asker's reply message ("message" of type 4, relevanceId the question), which his
 * viewing of the question clears.
 */
public class QuestionApi implements Api, StandInServer.Route {

    /** Page sizes of the lists whose requests carry none. */
    private static final int REPLY_PAGE = 20;
    private static final int USER_LIST_PAGE = 16;

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store;
        server.on(this, "question/getHotQuestion.action", "question/getNewQuestion.action",
                "question/saveQuestion.action", "question/findQuestionReplyList.action",
                "question/saveReplyQuestion.action", "question/updateAdoptQuestion.action",
                "question/updateLaudQuestion.action", "question/updateCollectQuestion.action",
                "question/findQuestionListById.action", "question/findMyCollectQuestionList.action",
                "question/deleteCollectQuestion");
    }

    @Override
    public JsonObject answer(String path, JsonObject req) {
        JsonObject user = store.find("user", "id", str(req, "userId"));
        switch (path) {
            case "question/getHotQuestion.action":
            case "question/getNewQuestion.action":
                return list(req, path.contains("Hot"));
            case "question/saveQuestion.action":
                return saveQuestion(req, user);
            case "question/findQuestionReplyList.action":
                return detail(req);
            case "question/saveReplyQuestion.action":
                return saveReply(req, user);
            case "question/updateAdoptQuestion.action": {
                JsonObject r = store.find("questionReply", "id", str(req, "id"));
                if (r == null || !str(r, "quId").equals(str(req, "quId"))) {
                    return reply("300", "该回答不存在");
                }
                r.addProperty("adopt", "1".equals(str(req, "isAdopt")) ? 1 : 0);
                if (adoptOf(r) == 1) {
                    award(str(r, "userId"), "回答被采纳", str(r, "id"));
                }
                return reply("200", "操作成功");
            }
            case "question/updateLaudQuestion.action":
                return laud(req, user);
            case "question/updateCollectQuestion.action":
                return collect(req, user);
            case "question/findQuestionListById.action": {
                String who = str(req, "friendUserId") != null ? str(req, "friendUserId") : str(req, "userId");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject q : store.all("question")) {
                    boolean mine = who != null && who.equals(str(q, "userId"));
                    if ("1".equals(str(req, "type")) ? mine : repliedBy(q, who)) {
                        rows.add(q);
                    }
                }
                sort(rows, false);
                return questions(rows, number(req, "pageNum", 1), USER_LIST_PAGE);
            }
            case "question/findMyCollectQuestionList.action": {
                List<JsonObject> collects = store.where("questionCollect", "userId", str(req, "userId"));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (int i = collects.size() - 1; i >= 0; i--) {
                    JsonObject q = store.find("question", "id", str(collects.get(i), "quId"));
                    if (q != null) {
                        rows.add(q);
                    }
                }
                return questions(rows, number(req, "pageNum", 1), number(req, "numPerPage", USER_LIST_PAGE));
            }
            default: // question/deleteCollectQuestion
                if (user == null) {
                    return reply("300", "请先登录");
                }
                for (JsonElement quId : req.has("idArray") ? req.getAsJsonArray("idArray") : new JsonArray()) {
                    JsonObject c = collectOf(str(user, "id"), quId.getAsString());
                    if (c != null) {
                        store.remove("questionCollect", c);
                    }
                }
                return reply("200", "删除成功");
        }
    }

    /** The hot or new list: questions of the class "id" (0: every class), pinned first. */
    private JsonObject list(JsonObject req, boolean hot) {
        String classifyId = str(req, "id");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject q : store.all("question")) {
            if (classifyId == null || "0".equals(classifyId) || classifyId.equals(str(q, "classifyId"))) {
                rows.add(q);
            }
        }
        sort(rows, hot);
        return questions(rows, number(req, "pageNum", 1), number(req, "numPerPage", 20));
    }

    private JsonObject saveQuestion(JsonObject req, JsonObject user) {
        if (user == null) {
            return reply("300", "请先登录");
        }
        if (isEmpty(str(req, "content"))) {
            return reply("300", "请输入内容");
        }
        if (store.find("classify", "id", str(req, "classifyId")) == null) {
            return reply("300", "请选择类型");
        }
        JsonObject q = new JsonObject();
        q.addProperty("userId", str(user, "id"));
        q.addProperty("classifyId", str(req, "classifyId"));
        q.addProperty("content", str(req, "content"));
        q.addProperty("expertId", str(req, "expertId"));
        q.addProperty("creatTime", now());
        q.addProperty("top", "0");
        q.addProperty("state", "1");
        q.add("pictures", uploaded(req));
        q.add("lauds", new JsonArray());
        store.add("question", q);
        award(str(user, "id"), "提问", str(q, "id"));
        return reply("200", "提问成功");
    }

    private JsonObject saveReply(JsonObject req, JsonObject user) {
        if (user == null) {
            return reply("300", "请先登录");
        }
        if (isEmpty(str(req, "content"))) {
            return reply("300", "请输入内容");
        }
        JsonObject q = store.find("question", "id", str(req, "quId"));
        if (q == null) {
            return reply("300", "该问题不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("quId", str(req, "quId"));
        r.addProperty("userId", str(user, "id"));
        r.addProperty("parentUserId", str(req, "parentUserId"));
        r.addProperty("content", str(req, "content"));
        r.addProperty("creatTime", now());
        r.addProperty("adopt", 0);
        r.add("pictures", uploaded(req));
        r.add("lauds", new JsonArray());
        store.add("questionReply", r);
        if (!str(user, "id").equals(str(q, "userId"))) {
            JsonObject m = replyMessage(q);
            if (m == null) {
                m = new JsonObject();
                m.addProperty("userId", str(q, "userId"));
                m.addProperty("messageType", "2");
                m.addProperty("type", 4);
                m.addProperty("title", str(q, "content"));
                m.addProperty("relevanceId", str(q, "id"));
                store.add("message", m);
            }
            m.addProperty("replyNum", number(m, "replyNum", 0) + 1);
            m.addProperty("readStatus", "0");
            m.addProperty("pushDate", System.currentTimeMillis());
        }
        return reply("200", "回复成功");
    }

    /** The asker's reply message about question q, or null. */
    private JsonObject replyMessage(JsonObject q) {
        for (JsonObject m : store.where("message", "relevanceId", str(q, "id"))) {
            if ("4".equals(str(m, "type")) && str(m, "userId").equals(str(q, "userId"))) {
                return m;
            }
        }
        return null;
    }

    /** Gives the user the points of the rule named moduleName, once for the question or reply relevanceId. */
    private void award(String userId, String moduleName, String relevanceId) {
        JsonObject rule = store.find("pointRule", "moduleName", moduleName);
        JsonObject user = store.find("user", "id", userId);
        if (rule == null || user == null || store.find("point", "relevanceId", relevanceId) != null) {
            return;
        }
        JsonObject p = new JsonObject();
        p.addProperty("userId", userId);
        p.addProperty("moduleName", moduleName);
        p.addProperty("pointNum", str(rule, "pointNum"));
        p.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        p.addProperty("relevanceId", relevanceId);
        store.add("point", p);
        user.addProperty("point", String.valueOf(number(user, "point", 0) + number(rule, "pointNum", 0)));
    }

    /** The question with one page of its replies, adopted ones first, then oldest first. */
    private JsonObject detail(JsonObject req) {
        JsonObject map = new JsonObject();
        JsonObject q = store.find("question", "id", str(req, "quId"));
        String viewer = str(req, "userId");
        List<JsonObject> replies = q == null ? new ArrayList<JsonObject>() : store.where("questionReply", "quId", str(q, "id"));
        Collections.sort(replies, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int adopted = adoptOf(b) - adoptOf(a);
                return adopted != 0 ? adopted : Long.compare(Long.parseLong(str(a, "id")), Long.parseLong(str(b, "id")));
            }
        });
        int page = number(req, "pageNum", 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * REPLY_PAGE; i >= 0 && i < Math.min(page * REPLY_PAGE, replies.size()); i++) {
            JsonObject r = replies.get(i);
            JsonObject o = person(str(r, "userId"));
            o.addProperty("id", Long.parseLong(str(r, "id")));
            o.addProperty("content", str(r, "content"));
            o.addProperty("creatTime", str(r, "creatTime"));
            o.addProperty("laudNum", String.valueOf(lauds(r).size()));
            o.addProperty("myLaud", lauded(r, viewer) ? "1" : "");
            JsonObject parent = store.find("user", "id", str(r, "parentUserId"));
            o.addProperty("replyUserName", parent == null ? null : str(parent, "userName"));
            o.addProperty("adopt", adoptOf(r));
            o.add("qReplyImgUrl", pictures(r));
            list.add(o);
        }
        if (q != null) {
            JsonObject seen = replyMessage(q);
            if (seen != null && str(q, "userId").equals(viewer)) {
                seen.addProperty("replyNum", 0);
                seen.addProperty("readStatus", "1");
            }
            JsonObject m = person(str(q, "userId"));
            m.addProperty("quId", Long.parseLong(str(q, "id")));
            classNames(q, m);
            m.addProperty("content", str(q, "content"));
            m.addProperty("creatTime", str(q, "creatTime"));
            m.addProperty("coun", String.valueOf(replies.size()));
            m.addProperty("collectNum", String.valueOf(store.where("questionCollect", "quId", str(q, "id")).size()));
            m.addProperty("laudNum", String.valueOf(lauds(q).size()));
            m.addProperty("myCollect", viewer != null && collectOf(viewer, str(q, "id")) != null ? "1" : "");
            m.addProperty("myLaud", lauded(q, viewer) ? "1" : "");
            JsonObject expert = store.find("user", "id", str(q, "expertId"));
            m.addProperty("expertId", str(q, "expertId"));
            m.addProperty("expertName", expert == null ? null : str(expert, "userName"));
            m.add("qImgUrl", pictures(q));
            map.add("questionMap", m);
        }
        map.addProperty("pagesCount", (replies.size() + REPLY_PAGE - 1) / REPLY_PAGE);
        map.add("list", list);
        JsonObject out = reply("200", "");
        out.add("mapList", map);
        return out;
    }

    /** Praise ("1") or its withdrawal ("0") of a question (sign "q") or a reply (sign "r"). */
    private JsonObject laud(JsonObject req, JsonObject user) {
        if (user == null) {
            return reply("300", "请先登录");
        }
        JsonObject target = store.find("r".equals(str(req, "sign")) ? "questionReply" : "question", "id", str(req, "id"));
        if (target == null) {
            return reply("300", "内容不存在");
        }
        JsonArray lauds = lauds(target);
        target.add("lauds", lauds);
        boolean has = lauded(target, str(user, "id"));
        if ("1".equals(str(req, "isLaud"))) {
            if (has) {
                return reply("300", "已经点过赞了");
            }
            lauds.add(str(user, "id"));
        } else {
            if (!has) {
                return reply("300", "还没有点赞");
            }
            for (int i = lauds.size() - 1; i >= 0; i--) {
                if (lauds.get(i).getAsString().equals(str(user, "id"))) {
                    lauds.remove(i);
                }
            }
        }
        return reply("200", "操作成功");
    }

    private JsonObject collect(JsonObject req, JsonObject user) {
        if (user == null) {
            return reply("300", "请先登录");
        }
        String quId = str(req, "quId");
        if (store.find("question", "id", quId) == null) {
            return reply("300", "该问题不存在");
        }
        JsonObject c = collectOf(str(user, "id"), quId);
        if ("1".equals(str(req, "isCollect"))) {
            if (c != null) {
                return reply("300", "已经收藏过了");
            }
            c = new JsonObject();
            c.addProperty("userId", str(user, "id"));
            c.addProperty("quId", quId);
            c.addProperty("creatTime", now());
            store.add("questionCollect", c);
        } else {
            if (c == null) {
                return reply("300", "还没有收藏");
            }
            store.remove("questionCollect", c);
        }
        return reply("200", "操作成功");
    }

    /** One page of questions as the list screens read them: mapList {pagesCount, list}. */
    private JsonObject questions(List<JsonObject> rows, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(page * size, rows.size()); i++) {
            JsonObject q = rows.get(i);
            JsonObject o = new JsonObject();
            JsonObject asker = store.find("user", "id", str(q, "userId"));
            o.addProperty("quId", str(q, "id"));
            o.addProperty("portrait", asker == null ? null : str(asker, "portrait"));
            classNames(q, o);
            o.addProperty("content", str(q, "content"));
            o.addProperty("creatTime", str(q, "creatTime"));
            o.addProperty("coun", String.valueOf(store.where("questionReply", "quId", str(q, "id")).size()));
            o.addProperty("adopt", adopted(q) ? "1" : "0");
            o.addProperty("top", str(q, "top"));
            o.addProperty("state", str(q, "state"));
            list.add(o);
        }
        JsonObject map = new JsonObject();
        map.addProperty("pagesCount", (rows.size() + size - 1) / Math.max(size, 1));
        map.add("list", list);
        JsonObject out = reply("200", "");
        out.add("mapList", map);
        return out;
    }

    /** Pinned first; then hot: most replies, praise and collections; then newest. */
    private void sort(List<JsonObject> rows, final boolean hot) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int top = Boolean.compare("1".equals(str(b, "top")), "1".equals(str(a, "top")));
                if (top != 0) {
                    return top;
                }
                if (hot) {
                    int heat = Integer.compare(heat(b), heat(a));
                    if (heat != 0) {
                        return heat;
                    }
                }
                return Long.compare(Long.parseLong(str(b, "id")), Long.parseLong(str(a, "id")));
            }
        });
    }

    private int heat(JsonObject q) {
        return store.where("questionReply", "quId", str(q, "id")).size() + lauds(q).size()
                + store.where("questionCollect", "quId", str(q, "id")).size();
    }

    /** userId, userName, portrait and address of a user. */
    private JsonObject person(String userId) {
        JsonObject o = new JsonObject();
        JsonObject u = store.find("user", "id", userId);
        o.addProperty("userId", userId);
        o.addProperty("userName", u == null ? null : str(u, "userName"));
        o.addProperty("portrait", u == null ? null : str(u, "portrait"));
        o.addProperty("address", u == null ? null : str(u, "address"));
        return o;
    }

    /** name: the question's first-level class; cname: its second-level class. */
    private void classNames(JsonObject q, JsonObject into) {
        JsonObject c = store.find("classify", "id", str(q, "classifyId"));
        JsonObject parent = c == null ? null : store.find("classify", "id", str(c, "parentId"));
        into.addProperty("name", parent == null ? null : str(parent, "name"));
        into.addProperty("cname", c == null ? null : str(c, "name"));
    }

    private boolean repliedBy(JsonObject q, String userId) {
        for (JsonObject r : store.where("questionReply", "quId", str(q, "id"))) {
            if (userId != null && userId.equals(str(r, "userId"))) {
                return true;
            }
        }
        return false;
    }

    private boolean adopted(JsonObject q) {
        for (JsonObject r : store.where("questionReply", "quId", str(q, "id"))) {
            if (adoptOf(r) != 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean lauded(JsonObject record, String userId) {
        for (JsonElement id : lauds(record)) {
            if (id.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The user ids that praised a record (none when it has no such field). */
    private static JsonArray lauds(JsonObject record) {
        return record.has("lauds") ? record.getAsJsonArray("lauds") : new JsonArray();
    }

    private static JsonArray pictures(JsonObject record) {
        return record.has("pictures") ? record.getAsJsonArray("pictures") : new JsonArray();
    }

    private static int adoptOf(JsonObject reply) {
        return reply.has("adopt") ? reply.get("adopt").getAsInt() : 0;
    }

    private JsonObject collectOf(String userId, String quId) {
        for (JsonObject c : store.where("questionCollect", "userId", userId)) {
            if (str(c, "quId").equals(quId)) {
                return c;
            }
        }
        return null;
    }

    /** The uploaded "picture" files as {firstThumbnailUrl, pictureUrl}, their paths standing as URLs. */
    private static JsonArray uploaded(JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonElement path : req.has("picture") ? req.getAsJsonArray("picture") : new JsonArray()) {
            JsonObject p = new JsonObject();
            p.addProperty("firstThumbnailUrl", path.getAsString());
            p.addProperty("pictureUrl", path.getAsString());
            out.add(p);
        }
        return out;
    }


    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
