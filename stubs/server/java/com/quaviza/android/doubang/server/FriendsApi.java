package com.quaviza.android.doubang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.quaviza.android.doubang.server.StandInServer.reply;
import static com.quaviza.android.doubang.server.Store.number;
import static com.quaviza.android.doubang.server.Store.str;

/**
 * Part of the stand-in for the app's backend: friends, experts, chat groups, user profiles and the
 * circle (Friends/..., chatGroup/..., my/getUserInfoById, my/findCoterieList). Collections:
 * <ul>
 * <li>"friend": a friendship, both ways: {id, userId, friendId}.</li>
 * <li>"chatGroup": {id, hxGroupId (the group's id in the chat service), groupName, describe,
 * classifyId (a second-level "classify" id), creatUserId, portrait}.</li>
 * <li>"groupMember": {id, groupId, userId}; the creator is a member too.</li>
 * <li>"invite": the invitation page users share {title, context, inviteFriendPictureUrl,
 * userInviteFriendUrl}; a "user" record with inviteUserId was invited by that user.</li>
 * </ul>
 * Users are the "user" records LoginApi keeps; a group is answered with the names of its classes
 * (name, cname), its member count (coun) and myGroup ("1" when the asking user is a member).
 * A user's circle is what the user and his
 * friends made public: questions (QuestionApi's "question", with its lauds and "questionCollect"),
 * published videos and image-texts (KnowledgeApi's "video" and "picture", collected in
 * "knowledgeCollect"), newest first.
 */
public class FriendsApi implements Api, StandInServer.Route {

    /** How many users the recommendation list offers of each kind. */
    private static final int RECOMMENDED = 10;

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store;
        server.on(this, "Friends/addFriends", "Friends/delFriends", "Friends/getFriendsList",
                "Friends/getFriendsListByKeywords", "Friends/getUserListByKeywords",
                "Friends/getRecommendListByKeywords", "Friends/findExpertList.action",
                "Friends/findFriendListNotChatGroup.action", "Friends/getInviteFriendInfo.action",
                "Friends/getMyInviteFriendList.action", "my/getUserInfoById", "my/findCoterieList",
                "chatGroup/saveChatGroup.action", "chatGroup/findMyChatGroup.action", "chatGroup/hotChatGroup.action",
                "chatGroup/recommendChatGroup.action", "chatGroup/searchChatGroup.action",
                "chatGroup/findChatGroupDetails.action", "chatGroup/joinChatGroup.action",
                "chatGroup/delUsersFromGroup.action", "chatGroup/delChatGroup.action");
    }

    @Override
    public JsonObject answer(String path, JsonObject req) {
        String userId = str(req, "userId");
        JsonObject me = user(userId);
        switch (path) {
            case "Friends/addFriends":
                return addFriend(me, user(str(req, "friendsId")));
            case "Friends/delFriends":
                JsonObject friendship = me == null ? null : friendship(userId, str(req, "friendsId"));
                if (friendship == null) {
                    return reply("300", "对方不是您的好友");
                }
                store.remove("friend", friendship);
                return reply("200", "删除好友成功");
            case "Friends/getFriendsList":
                if (me == null) {
                    return reply("300", "请先登录");
                }
                return byKind(friends(userId), userId);
            case "Friends/getFriendsListByKeywords":
                if (me == null) {
                    return reply("300", "请先登录");
                }
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject friend : friends(userId)) {
                    if (has(str(friend, "userName"), str(req, "keyWords"))) {
                        found.add(friend);
                    }
                }
                JsonObject r = byKind(found, userId);
                List<JsonObject> groups = new ArrayList<JsonObject>();
                for (JsonObject group : joined(userId)) {
                    if (has(str(group, "groupName"), str(req, "keyWords"))) {
                        groups.add(group);
                    }
                }
                r.add("chatGroupList", items(groupViews(groups, userId)));
                return r;
            case "Friends/getUserListByKeywords":
                List<JsonObject> users = new ArrayList<JsonObject>();
                String keyWords = str(req, "keyWords");
                for (JsonObject u : store.all("user")) {
                    if (has(str(u, "userName"), keyWords) || has(str(u, "phone"), keyWords)
                            || has(str(u, "professionalField"), keyWords) || has(str(u, "cropType"), keyWords)) {
                        users.add(u);
                    }
                }
                return byKind(users, userId);
            case "Friends/getRecommendListByKeywords":
                return me == null ? reply("300", "请先登录") : recommend(me);
            case "Friends/findExpertList.action":
                List<JsonObject> experts = new ArrayList<JsonObject>();
                for (JsonObject u : store.where("user", "userType", "2")) {
                    String words = str(req, "keyWords");
                    if (words == null || has(str(u, "userName"), words) || has(str(u, "professionalField"), words)
                            || has(str(u, "title"), words)) {
                        experts.add(u);
                    }
                }
                r = reply("200", "操作成功");
                r.add("expertList", Store.page(userViews(experts, userId), number(req, "pageNum", 1), number(req, "numPerPage", 20), "items"));
                return r;
            case "Friends/findFriendListNotChatGroup.action":
                List<JsonObject> outside = new ArrayList<JsonObject>();
                for (JsonObject friend : friends(userId)) {
                    if (member(str(req, "id"), str(friend, "id")) == null) {
                        outside.add(friend);
                    }
                }
                r = reply("200", "操作成功");
                r.add("userList", Store.page(userViews(outside, userId), number(req, "pageNum", 1), number(req, "numPerPage", 20), "items"));
                return r;
            case "Friends/getInviteFriendInfo.action":
                if (store.all("invite").isEmpty()) {
                    return reply("300", "暂无邀请信息");
                }
                r = reply("200", "操作成功");
                for (String field : new String[]{"title", "context", "inviteFriendPictureUrl", "userInviteFriendUrl"}) {
                    r.add(field, store.all("invite").get(0).get(field));
                }
                return r;
            case "Friends/getMyInviteFriendList.action":
                r = reply("200", "操作成功");
                r.add("userInfoList", toArray(userViews(store.where("user", "inviteUserId", str(req, "inviteUserId")), null)));
                return r;
            case "my/getUserInfoById":
                JsonObject shown = user(str(req, "id"));
                if (shown == null) {
                    return reply("300", "用户不存在");
                }
                r = reply("200", "操作成功");
                r.add("userInfo", Store.without(shown, "password", "token"));
                if (me != null) {
                    r.addProperty("ifFriend", friendship(userId, str(shown, "id")) != null ? "1" : "0");
                }
                return r;
            case "my/findCoterieList":
                if (me == null) {
                    return reply("300", "请先登录");
                }
                r = reply("200", "操作成功");
                r.add("coterieList", Store.page(circle(userId), number(req, "pageNum", 1), number(req, "pageSize", 20), "items"));
                return r;
            case "chatGroup/saveChatGroup.action":
                return saveGroup(req);
            case "chatGroup/findMyChatGroup.action":
                return groupPage("chatGroupList", joined(userId), req);
            case "chatGroup/hotChatGroup.action":
                List<JsonObject> hot = new ArrayList<JsonObject>(store.all("chatGroup"));
                Collections.sort(hot, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return members(str(b, "id")).size() - members(str(a, "id")).size();
                    }
                });
                return groupPage("hotChatGroupList", hot, req);
            case "chatGroup/recommendChatGroup.action":
                List<JsonObject> others = new ArrayList<JsonObject>();
                for (JsonObject group : newestFirst(store.all("chatGroup"))) {
                    if (member(str(group, "id"), userId) == null) {
                        others.add(group);
                    }
                }
                return groupPage("chatGroupList", others, req);
            case "chatGroup/searchChatGroup.action":
                List<JsonObject> matches = new ArrayList<JsonObject>();
                for (JsonObject group : newestFirst(store.all("chatGroup"))) {
                    JsonObject view = groupView(group, userId);
                    if (has(str(view, "groupName"), str(req, "search")) || has(str(view, "name"), str(req, "search"))
                            || has(str(view, "cname"), str(req, "search"))) {
                        matches.add(group);
                    }
                }
                return groupPage("chatGroupList", matches, req);
            case "chatGroup/findChatGroupDetails.action":
                JsonObject group = group(req);
                if (group == null) {
                    return reply("300", "群组不存在");
                }
                List<JsonObject> people = new ArrayList<JsonObject>();
                for (JsonObject m : members(str(group, "id"))) {
                    JsonObject u = user(str(m, "userId"));
                    if (u != null) {
                        people.add(u);
                    }
                }
                r = reply("200", "操作成功");
                r.add("chatGroupDetails", groupView(group, userId));
                r.add("userList", toArray(userViews(people, userId)));
                return r;
            case "chatGroup/joinChatGroup.action":
                return join(group(req), req.getAsJsonArray("userIds"));
            case "chatGroup/delUsersFromGroup.action":
                return removeMember(group(req), userId, str(req, "memberId"));
            default: // chatGroup/delChatGroup.action
                group = group(req);
                if (group == null) {
                    return reply("300", "群组不存在");
                }
                if (!str(group, "creatUserId").equals(userId)) {
                    return reply("300", "只有群主可以解散群组");
                }
                for (JsonObject m : members(str(group, "id"))) {
                    store.remove("groupMember", m);
                }
                store.remove("chatGroup", group);
                return reply("200", "解散群组成功");
        }
    }

    /** The circle items of userId and his friends as the circle list reads them, newest first. */
    private List<JsonObject> circle(String userId) {
        List<String> people = new ArrayList<String>();
        people.add(userId);
        for (JsonObject friend : friends(userId)) {
            people.add(str(friend, "id"));
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject q : store.all("question")) {
            if ("1".equals(str(q, "state")) && people.contains(str(q, "userId"))) {
                JsonObject item = circleItem(q, "3", str(q, "content"), time(str(q, "creatTime")));
                JsonArray lauds = q.has("lauds") ? q.getAsJsonArray("lauds") : new JsonArray();
                item.addProperty("laudnum", String.valueOf(lauds.size()));
                item.addProperty("mylaud", lauds.contains(new JsonPrimitive(userId)) ? "1" : "");
                List<JsonObject> collects = store.where("questionCollect", "quId", str(q, "id"));
                item.addProperty("collectnum", String.valueOf(collects.size()));
                item.addProperty("mycollect", by(collects, userId) ? "1" : "");
                item.addProperty("coun", String.valueOf(store.where("questionReply", "quId", str(q, "id")).size()));
                JsonArray pictures = new JsonArray();
                for (JsonElement picture : q.has("pictures") ? q.getAsJsonArray("pictures") : new JsonArray()) {
                    JsonObject image = new JsonObject();
                    image.add("firstThumbnailUrl", picture.getAsJsonObject().get("firstThumbnailUrl"));
                    pictures.add(image);
                }
                item.add("ci", pictures);
                items.add(item);
            }
        }
        for (String kind : new String[]{"video", "picture"}) {
            for (JsonObject k : store.all(kind)) {
                if ("4".equals(str(k, "releaseStatus")) && people.contains(str(k, "userId"))) {
                    JsonObject item = circleItem(k, kind.equals("video") ? "1" : "2", str(k, "title"), k.get("uploadDate").getAsLong());
                    item.addProperty("firstThumbnallUrl", str(k, "firstThumbnailUrl"));
                    List<JsonObject> collects = new ArrayList<JsonObject>();
                    for (JsonObject c : store.where("knowledgeCollect", "itemId", str(k, "id"))) {
                        if (kind.equals(str(c, "kind"))) {
                            collects.add(c);
                        }
                    }
                    item.addProperty("collectnum", String.valueOf(collects.size()));
                    item.addProperty("mycollect", by(collects, userId) ? "1" : "");
                    item.add("ci", new JsonArray());
                    items.add(item);
                }
            }
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("upload_date").getAsLong(), a.get("upload_date").getAsLong());
            }
        });
        return items;
    }

    /** An item's common part: its id, type, title, time and author. */
    private JsonObject circleItem(JsonObject record, String fileType, String title, long time) {
        JsonObject item = new JsonObject();
        JsonObject author = user(str(record, "userId"));
        item.addProperty("id", str(record, "id"));
        item.addProperty("fileType", fileType);
        item.addProperty("title", title);
        item.addProperty("upload_date", time);
        item.addProperty("userId", str(record, "userId"));
        item.addProperty("userName", author == null ? null : str(author, "userName"));
        item.addProperty("userTitle", author == null ? null : str(author, "title"));
        item.addProperty("poritrait", author == null ? null : str(author, "portrait"));
        return item;
    }

    private static boolean by(List<JsonObject> records, String userId) {
        for (JsonObject o : records) {
            if (userId.equals(str(o, "userId"))) {
                return true;
            }
        }
        return false;
    }

    /** A "yyyy-MM-dd HH:mm:ss" time in ms; 0 when unreadable. */
    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private JsonObject addFriend(JsonObject me, JsonObject friend) {
        if (me == null || friend == null) {
            return reply("300", "用户不存在");
        }
        if (str(me, "id").equals(str(friend, "id"))) {
            return reply("300", "不能添加自己为好友");
        }
        if (friendship(str(me, "id"), str(friend, "id")) != null) {
            return reply("300", "你们已经是好友了");
        }
        JsonObject link = new JsonObject();
        link.addProperty("userId", str(me, "id"));
        link.addProperty("friendId", str(friend, "id"));
        store.add("friend", link);
        return reply("200", "添加好友成功");
    }

    /**
     * Users the asker is not friends with, experts and farmers apart, at most RECOMMENDED each;
     * those whose crop or field shares the asker's keyword (its crop type, else its field) first.
     */
    private JsonObject recommend(JsonObject me) {
        final String keyword = str(me, "cropType") != null ? str(me, "cropType") : str(me, "professionalField");
        List<JsonObject> candidates = new ArrayList<JsonObject>();
        for (JsonObject u : store.all("user")) {
            if (!str(u, "id").equals(str(me, "id")) && friendship(str(me, "id"), str(u, "id")) == null) {
                candidates.add(u);
            }
        }
        Collections.sort(candidates, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Boolean.compare(related(b, keyword), related(a, keyword));
            }
        });
        List<JsonObject> experts = new ArrayList<JsonObject>();
        List<JsonObject> farmers = new ArrayList<JsonObject>();
        for (JsonObject u : candidates) {
            List<JsonObject> kind = "2".equals(str(u, "userType")) ? experts : farmers;
            if (kind.size() < RECOMMENDED) {
                kind.add(u);
            }
        }
        JsonObject r = reply("200", "操作成功");
        r.add("expertList", items(userViews(experts, str(me, "id"))));
        r.add("userList", items(userViews(farmers, str(me, "id"))));
        return r;
    }

    private static boolean related(JsonObject user, String keyword) {
        return keyword != null && !keyword.isEmpty()
                && (has(str(user, "cropType"), keyword) || has(str(user, "professionalField"), keyword));
    }

    /**
     * Creates a group (its creator the first member) or, with an id, edits the creator's group.
     * A picture sent replaces the portrait.
     */
    private JsonObject saveGroup(JsonObject req) {
        String creator = str(req, "creatUserId");
        if (user(creator) == null) {
            return reply("300", "用户不存在");
        }
        String name = str(req, "groupName");
        if (name == null || name.trim().isEmpty()) {
            return reply("300", "请输入群组名称");
        }
        JsonObject group;
        if (str(req, "id") != null) {
            group = store.find("chatGroup", "id", str(req, "id"));
            if (group == null) {
                return reply("300", "群组不存在");
            }
            if (!creator.equals(str(group, "creatUserId"))) {
                return reply("300", "只有群主可以修改群组");
            }
        } else {
            group = new JsonObject();
            group.addProperty("hxGroupId", store.newId());
            group.addProperty("creatUserId", creator);
            group.addProperty("portrait", "");
            store.add("chatGroup", group);
            addMember(str(group, "id"), creator);
        }
        group.addProperty("groupName", name);
        group.addProperty("describe", str(req, "describe"));
        group.addProperty("classifyId", str(req, "classifyId"));
        if (req.has("picture")) {
            group.addProperty("portrait", req.getAsJsonArray("picture").get(0).getAsString());
        }
        return reply("200", "操作成功");
    }

    private JsonObject join(JsonObject group, JsonArray userIds) {
        if (group == null) {
            return reply("300", "群组不存在");
        }
        int added = 0;
        for (JsonElement id : userIds == null ? new JsonArray() : userIds) {
            if (user(id.getAsString()) != null && member(str(group, "id"), id.getAsString()) == null) {
                addMember(str(group, "id"), id.getAsString());
                added++;
            }
        }
        return added > 0 ? reply("200", "加入群组成功") : reply("300", "已经是群组成员");
    }

    /** A member leaves (userId is memberId) or the creator removes one; the creator stays. */
    private JsonObject removeMember(JsonObject group, String userId, String memberId) {
        if (group == null) {
            return reply("300", "群组不存在");
        }
        JsonObject m = member(str(group, "id"), memberId);
        if (m == null) {
            return reply("300", "该用户不在群组中");
        }
        String creator = str(group, "creatUserId");
        if (creator.equals(memberId)) {
            return reply("300", "群主不能退出群组，请解散群组");
        }
        if (!memberId.equals(userId) && !creator.equals(userId)) {
            return reply("300", "只有群主可以删除成员");
        }
        store.remove("groupMember", m);
        return reply("200", "操作成功");
    }

    private void addMember(String groupId, String userId) {
        JsonObject m = new JsonObject();
        m.addProperty("groupId", groupId);
        m.addProperty("userId", userId);
        store.add("groupMember", m);
    }

    private JsonObject user(String id) {
        return store.find("user", "id", id);
    }

    /** The group named by req's id, else by its hxGroupId. */
    private JsonObject group(JsonObject req) {
        JsonObject group = store.find("chatGroup", "id", str(req, "id"));
        return group != null ? group : store.find("chatGroup", "hxGroupId", str(req, "hxGroupId"));
    }

    private List<JsonObject> members(String groupId) {
        return store.where("groupMember", "groupId", groupId);
    }

    private JsonObject member(String groupId, String userId) {
        for (JsonObject m : members(groupId)) {
            if (str(m, "userId").equals(userId)) {
                return m;
            }
        }
        return null;
    }

    /** The groups userId is a member of, newest first. */
    private List<JsonObject> joined(String userId) {
        List<JsonObject> groups = new ArrayList<JsonObject>();
        for (JsonObject group : newestFirst(store.all("chatGroup"))) {
            if (member(str(group, "id"), userId) != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    private JsonObject friendship(String a, String b) {
        for (JsonObject link : store.where("friend", "userId", a)) {
            if (str(link, "friendId").equals(b)) {
                return link;
            }
        }
        for (JsonObject link : store.where("friend", "friendId", a)) {
            if (str(link, "userId").equals(b)) {
                return link;
            }
        }
        return null;
    }

    private List<JsonObject> friends(String userId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject u : store.all("user")) {
            if (userId != null && friendship(userId, str(u, "id")) != null) {
                found.add(u);
            }
        }
        return found;
    }

    /** A "200" reply with the users split into expertList (userType "2") and userList. */
    private JsonObject byKind(List<JsonObject> users, String viewerId) {
        List<JsonObject> experts = new ArrayList<JsonObject>();
        List<JsonObject> others = new ArrayList<JsonObject>();
        for (JsonObject u : users) {
            ("2".equals(str(u, "userType")) ? experts : others).add(u);
        }
        JsonObject r = reply("200", "操作成功");
        r.add("expertList", items(userViews(experts, viewerId)));
        r.add("userList", items(userViews(others, viewerId)));
        return r;
    }

    /** Users as shown to viewerId: no password or token; ifFriend "1" or "0" for a viewer. */
    private List<JsonObject> userViews(List<JsonObject> users, String viewerId) {
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject u : users) {
            JsonObject view = Store.without(u, "password", "token");
            if (user(viewerId) != null) {
                view.addProperty("ifFriend", friendship(viewerId, str(u, "id")) != null ? "1" : "0");
            }
            views.add(view);
        }
        return views;
    }

    private JsonObject groupView(JsonObject group, String viewerId) {
        JsonObject view = group.deepCopy();
        JsonObject second = store.find("classify", "id", str(group, "classifyId"));
        JsonObject first = second == null ? null : store.find("classify", "id", str(second, "parentId"));
        view.addProperty("cname", second == null ? "" : str(second, "name"));
        view.addProperty("name", first == null ? "" : str(first, "name"));
        view.addProperty("coun", String.valueOf(members(str(group, "id")).size()));
        view.addProperty("myGroup", member(str(group, "id"), viewerId) != null ? "1" : "");
        return view;
    }

    private List<JsonObject> groupViews(List<JsonObject> groups, String viewerId) {
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject group : groups) {
            views.add(groupView(group, viewerId));
        }
        return views;
    }

    private JsonObject groupPage(String listName, List<JsonObject> groups, JsonObject req) {
        JsonObject r = reply("200", "操作成功");
        r.add(listName, Store.page(groupViews(groups, str(req, "userId")), number(req, "pageNum", 1), number(req, "numPerPage", 20), "items"));
        return r;
    }

    /** Records with the highest (newest) id first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(str(b, "id")), Long.parseLong(str(a, "id")));
            }
        });
        return sorted;
    }

    private static JsonObject items(List<JsonObject> rows) {
        JsonObject list = new JsonObject();
        list.add("items", toArray(rows));
        return list;
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject o : rows) {
            array.add(o);
        }
        return array;
    }

    /** Whether text holds the keyword; an empty keyword matches everything. */
    private static boolean has(String text, String keyword) {
        return keyword == null || keyword.isEmpty() || (text != null && text.contains(keyword));
    }
}
