package com.quaviza.android.doubang.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.quaviza.android.doubang.server.StandInServer.reply;
import static com.quaviza.android.doubang.server.Store.str;

/**
 * Part of the stand-in for the app's backend: labour and recruit entries (labor/findLaborInfo).
 * Collection "labor": type ("1" recruit, "2" labour offered), userId, userName, phone, address
 * (province, city and county names joined, then the place), peopleNum, task, remarks, money,
 * startTime, endTime, createTime, overdue ("0": closed).
 */
public class LaborApi implements Api, StandInServer.Route {

    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store;
        server.on(this, "labor/findLaborInfo");
    }

    @Override
    public JsonObject answer(String path, JsonObject req) {
        String address = str(req, "address");
        String userId = str(req, "userId");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : store.where("labor", "type", str(req, "type"))) {
            String at = str(o, "address");
            if ((address == null || (at != null && at.startsWith(address)))
                    && (userId == null || userId.equals(str(o, "userId")))) {
                rows.add(o);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return String.valueOf(str(b, "createTime")).compareTo(String.valueOf(str(a, "createTime")));
            }
        });
        JsonObject out = reply("200", "");
        out.add("laborInfoList", Store.page(rows, req.get("pageNum").getAsInt(), req.get("numPerPage").getAsInt(), "items"));
        return out;
    }
}
