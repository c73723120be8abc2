/*
 * 后端替身（测试用）：用户、登录、注册、短信、密码、好友资料等接口。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.server.BackendServer.*;

class UserApi {
    static void register(BackendServer s, final State st) {
        // 登录：手机号 + 密码
        s.route("POST", "user/login", req -> {
            JsonObject u = st.userByName(str(req.body, "username"));
            if (u == null || !str(u, "password").equals(str(req.body, "password")))
                throw err("用户名或密码错误！");
            return loginResult(st, u, "phone");
        });
        // 第三方登录：已绑定手机号则登录，否则回 bindingState=false 让 App 去绑定
        s.route("POST", "user/login/{type}", req -> {
            String type = req.arg(0);
            String id = str(req.body, "wechat".equals(type) ? "authCode" : "social_id");
            if (empty(id)) throw err("登录失败！");
            String identity = type + ":" + id;
            for (JsonObject u : st.users.values())
                if (identity.equals(str(u, "bindIdentity"))) return loginResult(st, u, type);
            return obj("bindingState", false, "bindIdentity", identity, "loginType", type);
        });
        s.route("GET", "user/isRegister/{phone}", req -> obj("registerState", st.userByName(req.arg(0)) != null));
        s.route("GET", "sms/send/{phone}", req -> {
            if (st.userByName(req.arg(0)) != null) throw err("该手机号已注册！");
            st.sendSms(req.arg(0));
            return null;
        });
        s.route("GET", "sms/resetPassword/{phone}", req -> {
            if (st.userByName(req.arg(0)) == null) throw err("该手机号未注册！");
            st.sendSms(req.arg(0));
            return null;
        });
        s.route("GET", "sms/sendBinding/{phone}", req -> {
            st.sendSms(req.arg(0));
            return null;
        });
        s.route("POST", "user/register", req -> {
            String phone = need(req.body, "username", "请输入手机号！");
            if (st.userByName(phone) != null) throw err("该手机号已注册！");
            st.checkSms(phone, str(req.body, "smsCode"));
            String password = need(req.body, "password", "请输入密码！");
            long id = st.newId();
            JsonObject u = obj("objectId", id, "username", phone, "mobilePhoneNumber", phone,
                    "mobilePhoneVerified", 1, "password", password, "cnName", "", "sex", 0, "city", "",
                    "avatar", "", "userType", "Register", "contactsScanEnabled", 0, "isSelfManage", 0,
                    "creationTime", System.currentTimeMillis());
            if (!empty(str(req.body, "bindIdentity"))) u.addProperty("bindIdentity", str(req.body, "bindIdentity"));
            String code = str(req.body, "inviteCode");
            if (!empty(code)) useInvite(st, u, code); // 邀请码错误时不存新用户
            st.users.put(id, u);
            return loginResult(st, u, "phone");
        });
        s.route("POST", "user/binding", req -> {
            String phone = need(req.body, "username", "请输入手机号！");
            st.checkSms(phone, str(req.body, "smsCode"));
            JsonObject u = st.userByName(phone);
            if (u == null) throw err("该手机号未注册！");
            u.addProperty("bindIdentity", str(req.body, "bindIdentity"));
            return loginResult(st, u, str(req.body, "loginType"));
        });
        s.route("POST", "user/resetPassword", req -> {
            String phone = need(req.body, "username", "请输入手机号！");
            JsonObject u = st.userByName(phone);
            if (u == null) throw err("该手机号未注册！");
            st.checkSms(phone, str(req.body, "smsCode"));
            u.addProperty("password", need(req.body, "password", "请输入密码！"));
            return null;
        });
        s.route("POST", "user/updatePassword", req -> {
            JsonObject u = req.me();
            if (!str(u, "password").equals(str(req.body, "oldPassword"))) throw err("原密码错误！");
            u.addProperty("password", need(req.body, "newPassword", "请输入新密码！"));
            st.tokens.values().removeIf(id -> id == num(u, "objectId"));
            return null;
        });
        s.route("DELETE", "user/logout", req -> {
            req.me();
            st.tokens.values().removeIf(id -> id == req.myId());
            return null;
        });
        s.route("POST", "user/toProfessional", req -> {
            JsonObject u = req.me();
            useInvite(st, u, need(req.body, "inviteCode", "请输入邀请码！"));
            return null;
        });
        // 未读数（HomeUnReadInfoResult）
        s.route("GET", "user/unread", req -> {
            long me = req.myId();
            int box = 0, newApply = 0, received = 0, send = 0, notices = 0;
            for (JsonObject sh : st.shows.values()) {
                JsonObject in = sub(sub(sh, "inbox"), String.valueOf(me));
                if (in.size() > 0 && num(in, "readed") == 0 && num(in, "deleted") == 0) box++;
                // 与通告页一致：按“有新应征的通告”计数，打开一条减一
                if (num(sh, "posterUid") == me && num(sh, "newApply") > 0) newApply++;
            }
            for (JsonObject o : st.orders.values()) {
                if (num(o, "receiverId") == me && num(o, "receiverReaded") == 0 && num(o, "state") >= 1) received++;
                if (num(o, "posterId") == me && num(o, "posterReaded") == 0) send++;
            }
            for (JsonObject n : MiscApi.noticesOf(st, me)) if (!bool(n, "read")) notices++;
            return obj("boxCount", box, "count", notices, "newApplyCount", newApply,
                    "receivedCount", received, "sendCount", send);
        });
        s.route("GET", "user/byUserName/{username}", req -> {
            JsonObject u = st.userByName(req.arg(0));
            if (u == null) throw err("用户不存在！");
            return userResult(st, u, req.user);
        });
        s.route("GET", "user/{id}", req -> userResult(st, st.user(req.argLong(0)), req.user));
        s.route("PUT", "user/{id}", req -> {
            JsonObject u = req.me();
            if (req.argLong(0) != req.myId()) throw err("只能修改自己的资料！");
            for (String k : new String[]{"avatar", "cnName", "city"})
                if (req.body.has(k)) u.addProperty(k, str(req.body, k));
            for (String k : new String[]{"sex", "contactsScanEnabled"})
                if (req.body.has(k)) u.addProperty(k, num(req.body, k));
            if (req.body.has("cnName") && (str(u, "cnName").length() < 1 || str(u, "cnName").length() > 10))
                throw err("请输入 1-10 个字符！");
            u.addProperty("lastModifiedTime", System.currentTimeMillis());
            return null;
        });
        // 好友列表（FriendListResult）
        s.route("GET", "friend", req -> {
            long me = req.myId();
            JsonArray friends = new JsonArray(), black = new JsonArray();
            for (Long f : st.set(st.friends, me))
                if (!st.set(st.blackList, me).contains(f)) friends.add(st.userView(st.users.get(f), req.user));
            for (Long b : st.set(st.blackList, me)) black.add(st.userView(st.users.get(b), req.user));
            return obj("type", "friendList", "friendList", friends, "blackList", black);
        });
        s.route("PUT", "friend/{chatName}", req -> {
            JsonObject other = byChatName(st, req.arg(0));
            st.makeFriends(req.myId(), num(other, "objectId"));
            return null;
        });
        s.route("DELETE", "friend/{chatName}", req -> {
            long other = num(byChatName(st, req.arg(0)), "objectId");
            st.set(st.friends, req.myId()).remove(other);
            st.set(st.friends, other).remove(req.myId());
            return null;
        });
    }

    static JsonObject byChatName(State st, String chatName) {
        JsonObject u = st.userByName(chatName);
        if (u == null) throw err("用户不存在！");
        return u;
    }

    /** LoginResult：token、user、bindingState、bindIdentity、loginType */
    static JsonObject loginResult(State st, JsonObject u, String loginType) {
        String token = st.newToken(num(u, "objectId"));
        JsonObject t = obj("accessToken", token, "tokenType", "Bearer", "expiresIn", 30L * 86400);
        return obj("token", t, "user", st.userView(u, u), "bindingState", true,
                "bindIdentity", str(u, "bindIdentity"), "loginType", loginType);
    }

    /** GetUserResult / MemberInfoResult：user + space */
    static JsonObject userResult(State st, JsonObject u, JsonObject viewer) {
        JsonObject sp = st.spaceOf(num(u, "objectId"));
        // 没有空间的用户回空的 space（成员信息页直接读它的字段）
        return obj("user", st.userView(u, viewer), "space", sp == null ? new JsonObject() : st.spaceView(sp, viewer));
    }

    /** 用邀请码升级为专业用户 */
    static void useInvite(State st, JsonObject u, String code) {
        for (JsonObject inv : st.invites) {
            if (code.equals(str(inv, "inviteCode")) && num(inv, "state") == 0
                    && num(inv, "invalidTime") > System.currentTimeMillis()) {
                inv.addProperty("state", 1);
                inv.addProperty("usedById", num(u, "objectId"));
                if ("Register".equals(str(u, "userType"))) u.addProperty("userType", "Professional");
                return;
            }
        }
        throw err("邀请码错误！");
    }
}
