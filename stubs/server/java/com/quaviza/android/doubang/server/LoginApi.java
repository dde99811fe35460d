package com.quaviza.android.doubang.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

import static com.quaviza.android.doubang.server.StandInServer.reply;
import static com.quaviza.android.doubang.server.Store.str;

/**
 * Part of the stand-in for the app's backend: accounts (Login/...), the data dictionary and the
 * version record. Collections: "user" (password and token stay on the server), "third" (linked
 * QQ/WeChat accounts: userId, source, uId, sourceNum), "smsCode" (the last code texted per phone;
 * the SMS gateway is this server's log), "datadict", "version"; it also counts a user's unread
 * records in "message" (userId, readStatus null or "0").
 */
public class LoginApi implements Api, StandInServer.Route {

    private final SecureRandom random = new SecureRandom();
    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store;
        server.on(this, "Login/sendSMSCheckCode", "Login/sendCheckCode", "Login/newRegister", "Login/register",
                "Login/login", "Login/codeLogin", "Login/otherLogin", "Login/thirdLogin.action",
                "Login/newForgetPassword", "Login/updatePassword.action", "Login/updateType", "Login/logout.action",
                "Login/validatePhoneNum.action", "Login/thirdRegister.action", "Login/addThirdNumber.action",
                "Login/delThirdNumber.action", "Login/getNumberSet.action", "Login/versionInfo.action",
                "datadict/getDataDictionary.action");
    }

    @Override
    public JsonObject answer(String path, JsonObject req) {
        String phone = str(req, "userName");
        JsonObject byPhone = store.find("user", "phone", phone);
        JsonObject byId = store.find("user", "id", str(req, "userId"));
        switch (path) {
            case "Login/sendSMSCheckCode":
                // type 1: registering; 2: code login; 3: forgotten password
                String type = str(req, "checkCodeType");
                if ("1".equals(type) && byPhone != null) {
                    return reply("310", "该手机号已注册");
                }
                if (("2".equals(type) || "3".equals(type)) && byPhone == null) {
                    return reply("400", "该手机号未注册");
                }
                return sendCode(phone);
            case "Login/sendCheckCode":
                return sendCode(phone);
            case "Login/newRegister":
            case "Login/register":
                if (byPhone != null) {
                    return reply("310", "该手机号已注册");
                }
                if (!takeCode(phone, str(req, "checkCode"))) {
                    return reply("300", "验证码错误");
                }
                return login(newUser(req));
            case "Login/login":
                if (byPhone == null || !str(byPhone, "password").equals(str(req, "password"))) {
                    return reply("300", "手机号或密码错误");
                }
                return login(byPhone);
            case "Login/codeLogin":
                if (byPhone == null || !takeCode(phone, str(req, "checkCode"))) {
                    return reply("300", "验证码错误");
                }
                return login(byPhone);
            case "Login/otherLogin":
            case "Login/thirdLogin.action":
                JsonObject link = store.find("third", "uId", str(req, "uId"));
                if (link == null) {
                    return reply("300", "该账号未绑定手机号");
                }
                return login(store.find("user", "id", str(link, "userId")));
            case "Login/newForgetPassword":
                if (byPhone == null) {
                    return reply("400", "该手机号未注册");
                }
                if (!takeCode(phone, str(req, "checkCode"))) {
                    return reply("300", "验证码错误");
                }
                byPhone.addProperty("password", str(req, "password"));
                return reply("200", "修改成功");
            case "Login/updatePassword.action":
                // userName carries the user's id here
                JsonObject user = store.find("user", "id", phone);
                if (user == null || str(user, "token") == null || !str(user, "token").equals(str(req, "token"))) {
                    return reply("300", "登录已失效，请重新登录");
                }
                if (!str(user, "password").equals(str(req, "password"))) {
                    return reply("300", "原密码不正确");
                }
                user.addProperty("password", str(req, "newPassword"));
                return reply("200", "密码修改成功");
            case "Login/updateType":
                if (byId == null) {
                    return reply("300", "用户不存在");
                }
                byId.addProperty("userType", str(req, "userType"));
                return reply("200", "修改成功");
            case "Login/logout.action":
                if (byId == null) {
                    return reply("300", "用户不存在");
                }
                byId.remove("token");
                return reply("200", "已退出");
            case "Login/validatePhoneNum.action":
                JsonObject code = store.find("smsCode", "phone", phone);
                if (code == null || !str(code, "code").equals(str(req, "checkCode"))) {
                    return reply("300", "验证码错误");
                }
                if (byPhone == null) {
                    // the phone is proven; thirdRegister.action makes the account
                    code.addProperty("verified", true);
                    return reply("400", "该手机号未注册");
                }
                if (linked(str(byPhone, "id"), str(req, "source")) != null) {
                    return reply("310", "该手机号已绑定其他第三方账号");
                }
                store.remove("smsCode", code);
                link(str(byPhone, "id"), req);
                return login(byPhone);
            case "Login/thirdRegister.action":
                JsonObject proven = store.find("smsCode", "phone", phone);
                if (byPhone != null) {
                    return reply("310", "该手机号已注册");
                }
                if (proven == null || !proven.has("verified")) {
                    return reply("300", "请先验证手机号");
                }
                store.remove("smsCode", proven);
                return login(newUser(req));
            case "Login/addThirdNumber.action":
                if (byId == null) {
                    return reply("300", "用户不存在");
                }
                if (store.find("third", "uId", str(req, "uId")) != null || linked(str(byId, "id"), str(req, "source")) != null) {
                    return reply("310", "该账号已绑定");
                }
                link(str(byId, "id"), req);
                return numbers(byId);
            case "Login/delThirdNumber.action":
                JsonObject old = byId == null ? null : linked(str(byId, "id"), str(req, "source"));
                if (old == null) {
                    return reply("300", "未绑定该账号");
                }
                store.remove("third", old);
                return numbers(byId);
            case "Login/getNumberSet.action":
                return byId == null ? reply("300", "用户不存在") : numbers(byId);
            case "Login/versionInfo.action":
                JsonObject version = store.find("version", "versionType", str(req, "versionType"));
                if (version == null) {
                    return reply("300", "没有版本信息");
                }
                JsonObject r = reply("200", "成功");
                r.add("versionInfo", version);
                return r;
            default: // datadict/getDataDictionary.action
                JsonArray list = new JsonArray();
                for (JsonObject entry : store.where("datadict", "codeType", str(req, "codeType"))) {
                    if (!req.has("code") || str(req, "code").equals(str(entry, "code"))) {
                        list.add(entry);
                    }
                }
                JsonObject d = reply("200", "成功");
                d.add("ddList", list);
                return d;
        }
    }

    private JsonObject sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return reply("300", "手机号格式不正确");
        }
        JsonObject code = store.find("smsCode", "phone", phone);
        if (code != null) {
            store.remove("smsCode", code);
        }
        code = new JsonObject();
        code.addProperty("phone", phone);
        code.addProperty("code", String.format("%04d", random.nextInt(10000)));
        store.all("smsCode").add(code);
        System.out.println("SMS code for " + phone + ": " + str(code, "code"));
        return reply("200", "验证码已发送");
    }

    /** Whether checkCode is the last code texted to phone; a matching code is used up. */
    private boolean takeCode(String phone, String checkCode) {
        JsonObject code = store.find("smsCode", "phone", phone);
        if (code == null || !str(code, "code").equals(checkCode)) {
            return false;
        }
        return store.remove("smsCode", code);
    }

    /**
     * A farmer account for the phone in req, named after its QQ/WeChat nickname (nickName or
     * sourceNum) when it has one, else the phone; linked to that account when req names one.
     */
    private JsonObject newUser(JsonObject req) {
        JsonObject user = new JsonObject();
        String nickName = str(req, "nickName") != null ? str(req, "nickName") : str(req, "sourceNum");
        user.addProperty("userName", nickName != null ? nickName : str(req, "userName"));
        user.addProperty("phone", str(req, "userName"));
        user.addProperty("password", str(req, "password"));
        user.addProperty("userType", "1");
        user.addProperty("address", str(req, "address") != null ? str(req, "address") : "");
        user.addProperty("portrait", str(req, "portrait"));
        user.addProperty("point", "0");
        // the profile screens read the plot list as always present
        user.add("userCropList", new JsonArray());
        store.add("user", user);
        if (str(req, "uId") != null) {
            link(str(user, "id"), req);
        }
        return user;
    }

    private void link(String userId, JsonObject req) {
        JsonObject link = new JsonObject();
        link.addProperty("userId", userId);
        link.addProperty("source", str(req, "source"));
        link.addProperty("uId", str(req, "uId"));
        link.addProperty("sourceNum", str(req, "sourceNum") != null ? str(req, "sourceNum") : str(req, "nickName"));
        store.add("third", link);
    }

    private JsonObject linked(String userId, String source) {
        for (JsonObject link : store.where("third", "userId", userId)) {
            if (str(link, "source").equals(source)) {
                return link;
            }
        }
        return null;
    }

    /** The user's linked accounts: qqNum and weixinNum (absent when not linked). */
    private JsonObject numbers(JsonObject user) {
        JsonObject r = reply("200", "成功");
        for (JsonObject link : store.where("third", "userId", str(user, "id"))) {
            r.addProperty(str(link, "source") + "Num", str(link, "sourceNum"));
        }
        return r;
    }

    /** Issues a new token and answers with the user, the token and the unread message count. */
    private JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        int unread = 0;
        List<JsonObject> messages = store.where("message", "userId", str(user, "id"));
        for (JsonObject m : messages) {
            String read = str(m, "readStatus");
            if (read == null || "0".equals(read)) {
                unread++;
            }
        }
        JsonObject r = reply("200", "成功");
        r.add("userInfo", Store.without(user, "password", "token"));
        r.addProperty("token", token);
        r.addProperty("readMessage", unread);
        return r;
    }
}
