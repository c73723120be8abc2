/*
 * 后端替身（测试用）：首页、通知、邀请码、黑名单、聊天前检查、通讯录等接口。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static stub.server.BackendServer.*;

class MiscApi {
    static void register(BackendServer s, final State st) {
        // 首页（HomeResult）：广告、轮播来自种子；分类行、视频、明星由空间算出
        s.route("GET", "index", req -> {
            JsonObject home = st.seed.getAsJsonObject("home");
            JsonArray fenlei = new JsonArray();
            for (String row : strings(home, "rows")) {
                JsonArray stars = new JsonArray();
                for (JsonObject sp : st.spaces.values()) {
                    boolean in = "认证明星".equals(row) ? "Star".equals(str(sp, "spaceType")) : st.spaceHasMajor(sp, row);
                    if (in) stars.add(star(st, sp));
                }
                if (stars.size() > 0) fenlei.add(obj("name", row, "more", "更多" + row, "sub", stars));
            }
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject sp : st.spaces.values()) {
                for (JsonElement e : sp.has("video") ? sp.getAsJsonArray("video") : new JsonArray()) {
                    JsonObject v = e.getAsJsonObject();
                    String owner = str(st.users.get(num(sp, "ownerId")), "cnName");
                    videos.add(obj("icon", str(v, "thumbnailUrl"), "name", owner + " · " + str(v, "videoName"),
                            "videourl", str(v, "videoUrl"), "videoUrl", str(v, "videoUrl"), "videoName", str(v, "videoName"),
                            "thumbnailUrl", str(v, "thumbnailUrl"), "spaceId", String.valueOf(num(sp, "objectId"))));
                }
            }
            JsonArray video = new JsonArray();
            if (!videos.isEmpty())
                video.add(obj("catagoryname", str(home, "videoTitle"), "indexvideoLarge", arr(videos.subList(0, 1)),
                        "indexvideorowSmall", arr(videos.subList(1, videos.size()))));
            List<JsonObject> stars = new ArrayList<>();
            for (JsonObject sp : st.spaces.values())
                if (!"Normal".equals(str(sp, "spaceType"))) stars.add(star(st, sp));
            int half = (stars.size() + 1) / 2;
            JsonArray daren = new JsonArray();
            if (!stars.isEmpty())
                daren.add(obj("catagoryname", str(home, "starTitle"), "recommend1", arr(stars.subList(0, half)),
                        "recommend2", arr(stars.subList(half, stars.size()))));
            return obj("ad", home.get("ad"), "banner", home.get("banner"), "fenlei", fenlei, "video", video, "daren", daren);
        });
        // App 不发已读请求：列给收件人的通知从此算已读（这次列出时仍显示未读）
        s.route("GET", "notice/iReceived", req -> {
            JsonObject data = paged(req, noticesOf(st, req.myId()));
            String me = String.valueOf(req.myId());
            for (JsonElement e : data.getAsJsonArray("list"))
                for (JsonObject n : st.notices) {
                    if (num(n, "objectId") != num(e.getAsJsonObject(), "objectId") || strings(n, "readBy").contains(me)) continue;
                    if (!n.has("readBy")) n.add("readBy", new JsonArray());
                    n.getAsJsonArray("readBy").add(me);
                }
            return data;
        });
        // 邀请码
        s.route("GET", "invite/list", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject inv : mine(st, req.myId())) list.add(inviteView(st, inv));
            JsonObject data = paged(req, list);
            data.addProperty("remaining", remaining(st, req.myId()));
            return data;
        });
        s.route("GET", "invite/add", req -> {
            JsonObject u = req.me();
            if ("Register".equals(str(u, "userType"))) throw err("您还不是专业用户！");
            if (remaining(st, req.myId()) <= 0) throw err("邀请码已达上限！");
            JsonObject inv = obj("inviteCode", "YK" + (100000 + st.newId() % 900000), "ownerId", req.myId(), "state", 0,
                    "invalidTime", System.currentTimeMillis() + 30L * 86400000);
            st.invites.add(inv);
            return obj("object", inviteView(st, inv), "remaining", remaining(st, req.myId()));
        });
        // 黑名单
        s.route("GET", "blackList", req -> {
            JsonArray list = new JsonArray();
            for (Long id : st.set(st.blackList, req.myId())) list.add(st.userView(st.users.get(id), req.user));
            return obj("list", list);
        });
        s.route("PUT", "blackList/{chatName}", req -> {
            st.set(st.blackList, req.myId()).add(num(UserApi.byChatName(st, req.arg(0)), "objectId"));
            return null;
        });
        s.route("DELETE", "blackList/{chatName}", req -> {
            st.set(st.blackList, req.myId()).remove(num(UserApi.byChatName(st, req.arg(0)), "objectId"));
            return null;
        });
        // 发消息前：双方的黑名单状态（BlackListStatusBean）
        s.route("POST", "message/{chatName}", req -> {
            long other = num(UserApi.byChatName(st, req.arg(0)), "objectId");
            return obj("heInBlackList", st.set(st.blackList, req.myId()).contains(other),
                    "iInBlackList", st.set(st.blackList, other).contains(req.myId()));
        });
        // 上传通讯录：号码是已注册用户的加为好友（UploadContactsResult）
        s.route("POST", "contacts", req -> {
            long me = req.myId();
            int count = 0;
            String numbers = str(req.body, "phoneNumbers");
            for (String n : (numbers == null ? "" : numbers).split(",")) {
                JsonObject u = st.userByName(n.replaceAll("[^0-9]", "").replaceAll("^86(?=1\\d{10}$)", ""));
                if (u != null && num(u, "objectId") != me) {
                    st.makeFriends(me, num(u, "objectId"));
                    count++;
                }
            }
            return obj("memberCount", count);
        });
    }

    static JsonObject star(State st, JsonObject sp) {
        JsonObject owner = st.users.get(num(sp, "ownerId"));
        return obj("icon", str(owner, "avatar"), "name", str(owner, "cnName"), "spaceId", num(sp, "objectId"),
                "vip", "Normal".equals(str(sp, "spaceType")) ? "" : "v");
    }

    /** 我收到的通知（NotificationBean），新的在前 */
    static List<JsonObject> noticesOf(State st, long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = st.notices.size() - 1; i >= 0; i--) {
            JsonObject n = st.notices.get(i);
            if (n.has("receiverId") && num(n, "receiverId") != userId) continue;
            boolean read = strings(n, "readBy").contains(String.valueOf(userId));
            JsonObject v = n.deepCopy();
            v.remove("readBy");
            v.remove("receiverId");
            v.addProperty("read", read);
            v.add("noticeInbox", obj("type", "noticeInbox", "read", read, "readed", read ? 1 : 0));
            out.add(v);
        }
        return out;
    }

    static List<JsonObject> mine(State st, long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = st.invites.size() - 1; i >= 0; i--)
            if (num(st.invites.get(i), "ownerId") == userId) out.add(st.invites.get(i));
        return out;
    }

    static int remaining(State st, long userId) {
        return Math.max(0, 5 - mine(st, userId).size());
    }

    /** InvitationBean：state 0 未用 1 已用 2 过期 */
    static JsonObject inviteView(State st, JsonObject inv) {
        JsonObject v = obj("inviteCode", str(inv, "inviteCode"), "invalidTime", num(inv, "invalidTime"));
        long state = num(inv, "state");
        if (state == 0 && num(inv, "invalidTime") < System.currentTimeMillis()) state = 2;
        v.addProperty("state", state);
        v.add("usedBy", inv.has("usedById") ? st.userView(st.users.get(num(inv, "usedById")), null) : null);
        return v;
    }
}
