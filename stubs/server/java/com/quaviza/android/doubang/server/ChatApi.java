package com.quaviza.android.doubang.server;

import com.google.gson.JsonObject;

import static com.quaviza.android.doubang.server.StandInServer.reply;
import static com.quaviza.android.doubang.server.Store.str;

/**
 * Part of the stand-in for the app's backend: what the chat screens ask of it beyond the friends
 * and groups of FriendsApi: chatGroup/getChatGroupDetails.action, a group by its chat id
 * (hxGroupId) for the conversation list's avatars and names, from FriendsApi's "chatGroup"
 * records.
 */
public class ChatApi implements Api, StandInServer.Route {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store;
        server.on(this, "chatGroup/getChatGroupDetails.action");
    }

    @Override
    public JsonObject answer(String path, JsonObject req) {
        JsonObject group = store.find("chatGroup", "hxGroupId", str(req, "hxGroupId"));
        if (group == null) {
            return reply("300", "群组不存在");
        }
        JsonObject r = reply("200", "操作成功");
        r.add("chatGroupDetails", group.deepCopy());
        return r;
    }
}
