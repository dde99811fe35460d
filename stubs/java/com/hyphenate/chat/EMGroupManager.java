// Stand-in for the Hyphenate chat SDK: group lookups; a group's members are the app's backend's.
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Groups by id. As the app's backend keeps the real chat server informed of its groups, a group
 * and its members are fetched from the backend: chatGroup/findChatGroupDetails.action by hxGroupId
 * (its userList), at the server the setting "doubang.server" names, else at the app's host as
 * written. A group the backend no longer has (dismissed) is an error.
 */
public class EMGroupManager {

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    EMGroupManager() {
    }

    /** The group as last fetched, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        JsonObject reply;
        try {
            String server = System.getProperty("doubang.server");
            URL base = new URL(server == null || server.isEmpty() ? "https://api.example/" : server);
            HttpURLConnection conn = (HttpURLConnection) new URL(base.getProtocol(), base.getHost(), base.getPort(),
                    "/chatGroup/findChatGroupDetails.action").openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            JsonObject request = new JsonObject();
            request.addProperty("hxGroupId", groupId);
            OutputStream out = conn.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
            reply = JsonParser.parseReader(in).getAsJsonObject();
            in.close();
        } catch (IOException | JsonParseException e) {
            throw new HyphenateException(EMClient.ERROR_SERVER_UNREACHABLE, "server unreachable: " + e);
        }
        synchronized (this) {
            if (!reply.has("statusCode") || !"200".equals(reply.get("statusCode").getAsString())) {
                groups.remove(groupId);
                throw new HyphenateException(EMClient.ERROR_NO_SUCH_GROUP, "no such group: " + groupId);
            }
            EMGroup group = new EMGroup(groupId);
            for (JsonElement user : reply.getAsJsonArray("userList")) {
                group.members.add(user.getAsJsonObject().get("id").getAsString());
            }
            groups.put(groupId, group);
            return group;
        }
    }
}
