/*
 * 后端替身（测试用）：通告（show）的发布、投递、应征、结束/失败/公布与各种列表。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static stub.server.BackendServer.*;

class ShowApi {
    static void register(BackendServer s, final State st) {
        s.route("GET", "show", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sh : newestFirst(st)) if (matches(st, sh, req)) list.add(view(st, sh, req.user));
            // 筛选/搜索无结果：返回空的一页（页面据此清空列表、显示“没有找到”）
            if (list.isEmpty() && req.page() <= 1)
                return obj("list", new JsonArray(), "paging", obj("is_end", true, "page", 1, "total", 0));
            return paged(req, list);
        });
        s.route("GET", "show/iReceived", req -> {
            String me = String.valueOf(req.myId());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sh : newestFirst(st)) {
                JsonObject in = sub(sub(sh, "inbox"), me);
                if (in.size() > 0 && num(in, "deleted") == 0) list.add(view(st, sh, req.user));
            }
            return paged(req, list);
        });
        s.route("GET", "show/iSend", req -> byUser(st, req, req.myId()));
        s.route("GET", "show/byUser/{userId}", req -> byUser(st, req, req.argLong(0)));
        s.route("GET", "show/city", req -> {
            Set<String> cities = new TreeSet<>();
            String major = req.w("major");
            if (empty(major)) cities.addAll(strings(st.seed, "cities"));
            for (JsonObject sh : st.shows.values()) if (majorOk(st, sh, major)) cities.add(str(sh, "city"));
            return obj("list", new ArrayList<>(cities));
        });
        s.route("GET", "show/major", req -> {
            String city = req.w("city");
            if (empty(city)) return SpaceApi.categoryTree(st, null);
            List<String> used = new ArrayList<>();
            for (JsonObject sh : st.shows.values()) if (city.equals(str(sh, "city"))) used.add(str(sh, "major"));
            return SpaceApi.categoryTree(st, used);
        });
        s.route("GET", "show/reason", req -> obj("list", st.seed.get("failReasons")));
        // 发布通告：有效 7 天，投递给符合条件的艺人
        s.route("POST", "show", req -> {
            long me = req.myId();
            JsonObject b = req.body;
            need(b, "major", "请选择专业！");
            need(b, "city", "请选择演出城市！");
            if (strings(b, "dates").isEmpty()) throw err("请选择演出日期！");
            if (strings(b, "playerSourceCities").isEmpty()) throw err("请选择招募城市！");
            if (num(b, "peopleNumber") < 1) throw err("请输入正确的演出人数！");
            long now = System.currentTimeMillis();
            JsonArray dates = new JsonArray();
            for (String d : strings(b, "dates")) dates.add(Long.parseLong(d) * 1000);
            long id = st.newId();
            JsonObject sh = obj("objectId", id, "posterUid", me, "type", "show", "state", 0, "major", str(b, "major"),
                    "majorChildren", "", "sex", num(b, "sex"), "peopleNumber", num(b, "peopleNumber"), "dates", dates,
                    "city", str(b, "city"), "playerSourceCities", b.get("playerSourceCities"), "price", num(b, "price"),
                    "extraInfo", str(b, "extraInfo") == null ? "" : str(b, "extraInfo"), "creationTime", now,
                    "failureTime", now + 7L * 86400000, "newApply", 0, "applies", new JsonArray());
            st.shows.put(id, sh);
            st.deliverShow(sh);
            return obj("objectId", id);
        });
        s.route("GET", "show/{id}", req -> {
            JsonObject sh = show(st, req.argLong(0));
            if (req.user != null) {
                JsonObject in = sub(sub(sh, "inbox"), String.valueOf(req.myId()));
                if (in.size() > 0) in.addProperty("readed", 1);
                if (num(sh, "posterUid") == req.myId()) sh.addProperty("newApply", 0);
            }
            return detail(st, sh, req.user);
        });
        s.route("PUT", "show/{id}", req -> {
            JsonObject sh = show(st, req.argLong(0));
            long me = req.myId();
            long state = num(sh, "state");
            if (req.body.has("showInbox")) { // 应征
                JsonObject apply = req.body.getAsJsonObject("showInbox");
                if (state != 0) throw err("该通告已结束！");
                if (!canApply(st, sh, me)) throw err("您的空间专业与本通告不匹配");
                JsonObject inbox = sub(sh, "inbox");
                if (!inbox.has(String.valueOf(me)))
                    inbox.add(String.valueOf(me), obj("type", "showInbox", "showId", num(sh, "objectId"), "receiverUid", me,
                            "applyed", 0, "readed", 1, "deleted", 0, "selected", 0, "applyPrice", 0));
                JsonObject in = inbox.getAsJsonObject(String.valueOf(me));
                if (num(in, "applyed") == 1) throw err("您已应征过该通告！");
                long price = num(sh, "price") > 0 ? num(sh, "price") : num(apply, "applyPrice");
                if (price <= 0) throw err("请输入应征单价！");
                in.addProperty("applyed", 1);
                in.addProperty("applyPrice", price);
                sh.getAsJsonArray("applies").add(obj("userId", me, "applyPrice", price, "applyInfo",
                        str(apply, "applyInfo") == null ? "" : str(apply, "applyInfo"), "selected", 0,
                        "creationTime", System.currentTimeMillis()));
                sh.addProperty("newApply", num(sh, "newApply") + 1);
                return null;
            }
            if (num(sh, "posterUid") != me) throw err("只能操作自己发布的通告！");
            long to = num(req.body, "state");
            if (to == 1 && state == 0) {
                sh.addProperty("state", 1);
            } else if (to == 2 && (state == 0 || state == 1)) {
                sh.addProperty("state", 2);
                sh.addProperty("failedreason", need(req.body, "failedReason", "请选择失败原因！"));
            } else if (to == 3 && (state == 0 || state == 1)) {
                List<String> chosen = strings(req.body, "applyUser");
                if (chosen.isEmpty()) throw err("请选择艺人！");
                for (JsonElement e : sh.getAsJsonArray("applies")) {
                    JsonObject a = e.getAsJsonObject();
                    if (chosen.contains(String.valueOf(num(a, "userId")))) {
                        a.addProperty("selected", 1);
                        sub(sub(sh, "inbox"), String.valueOf(num(a, "userId"))).addProperty("selected", 1);
                    }
                }
                sh.addProperty("state", 3);
            } else {
                throw err("通告状态错误！");
            }
            sh.addProperty("lastModifiedTime", System.currentTimeMillis());
            return null;
        });
    }

    static JsonObject show(State st, long id) {
        JsonObject sh = st.shows.get(id);
        if (sh == null) throw err("通告不存在！");
        return sh;
    }

    static List<JsonObject> newestFirst(State st) {
        List<JsonObject> list = new ArrayList<>(st.shows.values());
        list.sort((a, b) -> Long.compare(num(b, "creationTime"), num(a, "creationTime")));
        return list;
    }

    static JsonObject byUser(State st, Req req, long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sh : newestFirst(st)) if (num(sh, "posterUid") == userId) list.add(view(st, sh, req.user));
        return paged(req, list);
    }

    static boolean majorOk(State st, JsonObject sh, String major) {
        return empty(major) || "全部艺人".equals(major) || major.equals(str(sh, "major")) || major.equals(st.mainOf(str(sh, "major")));
    }

    static boolean matches(State st, JsonObject sh, Req req) {
        expire(sh);
        String city = req.w("city"), sex = req.w("sex"), state = req.w("state"), keys = req.w("keys");
        if (!empty(city) && !"全国".equals(city) && !city.equals(str(sh, "city"))) return false;
        if (!empty(sex) && !sex.equals(String.valueOf(num(sh, "sex")))) return false;
        if (!empty(state) && !state.equals(String.valueOf(num(sh, "state")))) return false;
        if (!majorOk(st, sh, req.w("major"))) return false;
        if (!empty(keys)) {
            String text = str(sh, "major") + " " + str(sh, "city") + " " + str(sh, "extraInfo") + " "
                    + str(st.users.get(num(sh, "posterUid")), "cnName");
            return text.contains(keys.trim());
        }
        return true;
    }

    /** 过了截止时间的进行中通告算作已结束 */
    static void expire(JsonObject sh) {
        if (num(sh, "state") == 0 && num(sh, "failureTime") < System.currentTimeMillis()) sh.addProperty("state", 1);
    }

    static boolean canApply(State st, JsonObject sh, long userId) {
        if (num(sh, "posterUid") == userId || num(sh, "state") != 0) return false;
        if (sub(sh, "inbox").has(String.valueOf(userId))) return true;
        JsonObject sp = st.spaceOf(userId);
        return sp != null && st.spaceHasMajor(sp, str(sh, "major"));
    }

    /** PostBean */
    static JsonObject view(State st, JsonObject sh, JsonObject viewer) {
        expire(sh);
        JsonObject v = sh.deepCopy();
        v.remove("applies");
        v.remove("inbox");
        JsonArray dates = sh.getAsJsonArray("dates");
        v.addProperty("startDate", dates.size() > 0 ? dates.get(0).getAsLong() : 0);
        long price = num(sh, "price");
        v.addProperty("priceStr", price > 0 ? "￥" + price + "元/人/天" : "艺人报价");
        v.addProperty("applyedCount", sh.getAsJsonArray("applies").size());
        if (!v.has("lastModifiedTime")) v.addProperty("lastModifiedTime", num(sh, "creationTime"));
        if (!v.has("failedreason")) v.addProperty("failedreason", "");
        long me = viewer == null ? -1 : num(viewer, "objectId");
        JsonObject in = sub(sub(sh, "inbox"), String.valueOf(me));
        v.add("showInbox", in.size() > 0 ? in : null);
        v.addProperty("canApply", viewer != null && canApply(st, sh, me));
        return v;
    }

    /** PostDetailResult：PostBean + applyList、owner、space */
    static JsonObject detail(State st, JsonObject sh, JsonObject viewer) {
        JsonObject v = view(st, sh, viewer);
        boolean mine = viewer != null && num(viewer, "objectId") == num(sh, "posterUid");
        JsonArray applyList = new JsonArray();
        for (JsonElement e : sh.getAsJsonArray("applies")) {
            JsonObject a = e.getAsJsonObject();
            if (!mine && num(a, "selected") == 0) continue; // 别人只看得到公布的艺人
            JsonObject sp = st.spaceOf(num(a, "userId"));
            applyList.add(obj("type", "apply", "selected", num(a, "selected"), "applyInfo", str(a, "applyInfo"),
                    "applyPrice", num(a, "applyPrice"), "creationTime", num(a, "creationTime"),
                    "space", sp == null ? null : st.spaceView(sp, viewer)));
        }
        v.add("applyList", applyList);
        JsonObject owner = st.users.get(num(sh, "posterUid"));
        v.add("owner", st.userView(owner, viewer));
        JsonObject sp = st.spaceOf(num(sh, "posterUid"));
        v.add("space", sp == null ? null : st.spaceView(sp, viewer));
        return v;
    }
}
