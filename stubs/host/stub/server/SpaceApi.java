/*
 * 后端替身（测试用）：艺人空间、专业与城市、收藏、视频解析等接口。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static stub.server.BackendServer.*;

class SpaceApi {
    static void register(BackendServer s, final State st) {
        // 空间列表（MemberResult）：where 的 keys/city/major/sex/spaceType/orderBy
        s.route("GET", "space", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sp : st.spaces.values()) if (matches(st, sp, req)) list.add(sp);
            final Set<Long> myFriends = req.user == null ? new TreeSet<Long>() : st.set(st.friends, req.myId());
            String orderBy = req.w("orderBy");
            if ("hot".equals(orderBy)) {
                list.sort((a, b) -> Long.compare(num(b, "pageViewCount"), num(a, "pageViewCount")));
            } else if ("new".equals(orderBy)) {
                list.sort((a, b) -> Long.compare(num(b, "objectId"), num(a, "objectId")));
            } else {
                list.sort(Comparator.comparing((JsonObject sp) -> myFriends.contains(num(sp, "ownerId")) ? 0 : 1));
            }
            // 第一页没有结果时回空列表（搜索页和艺人列表在成功回答里显示“没有结果”）
            if (list.isEmpty() && req.page() <= 1) return obj("list", new JsonArray(), "paging", obj("is_end", true, "page", 1, "total", 0));
            return paged(req, views(st, list, req.user));
        });
        s.route("GET", "space/major", req -> {
            String city = req.w("city");
            if (empty(city)) return categoryTree(st, null);
            List<String> used = new ArrayList<>();
            for (JsonObject sp : st.spaces.values()) if (city.equals(str(sp, "city"))) used.addAll(majorsOf(sp));
            return categoryTree(st, used);
        });
        s.route("GET", "space/city", req -> {
            Set<String> cities = new TreeSet<>();
            for (JsonObject sp : st.spaces.values())
                if (st.spaceHasMajor(sp, req.w("major"))) cities.add(str(sp, "city"));
            return obj("list", new ArrayList<>(cities));
        });
        s.route("GET", "space/me", req -> {
            JsonObject sp = st.spaceOf(req.myId());
            if (sp == null) throw err("您还没有创建空间！");
            return st.spaceView(sp, req.user);
        });
        s.route("GET", "space/collection", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (Long id : st.set(st.collections, req.myId())) if (st.spaces.containsKey(id)) list.add(st.spaces.get(id));
            return paged(req, views(st, list, req.user));
        });
        s.route("POST", "space/collection/{id}", req -> {
            space(st, req.argLong(0));
            st.set(st.collections, req.myId()).add(req.argLong(0));
            return null;
        });
        s.route("POST", "space/unCollection/{id}", req -> {
            st.set(st.collections, req.myId()).remove(req.argLong(0));
            return null;
        });
        s.route("GET", "space/{id}", req -> {
            JsonObject sp = space(st, req.argLong(0));
            sp.addProperty("pageViewCount", num(sp, "pageViewCount") + 1);
            return st.spaceView(sp, req.user);
        });
        // 创建我的空间（须是专业用户）
        s.route("POST", "space", req -> {
            JsonObject u = req.me();
            if ("Register".equals(str(u, "userType"))) throw err("请先输入邀请码成为专业用户！");
            if (st.spaceOf(req.myId()) != null) throw err("您已创建过空间！");
            need(req.body, "mainCategoryString", "请选择专业！");
            need(req.body, "city", "请选择城市！");
            long id = st.newId();
            JsonObject sp = obj("objectId", id, "ownerId", req.myId(), "spaceType", "Normal", "pageViewCount", 0,
                    "lowCondition", 0, "payRange", 0, "hasAcceptShow", true, "hasAcceptPlayerPrice", true,
                    "introduction", "", "company", "", "school", "");
            apply(sp, req.body);
            st.spaces.put(id, sp);
            u.add("city", sp.get("city")); // 空间页显示主人的城市：与空间的城市一致
            u.addProperty("userType", "Artists");
            return st.spaceView(sp, u);
        });
        s.route("PUT", "space/{id}", req -> {
            JsonObject sp = space(st, req.argLong(0));
            if (num(sp, "ownerId") != req.myId()) throw err("只能修改自己的空间！");
            apply(sp, req.body);
            if (req.body.has("city")) req.user.add("city", sp.get("city"));
            return st.spaceView(sp, req.user);
        });
        // 视频地址解析：http(s) 地址即可解析，封面与名字由地址算出
        s.route("PUT", "videoAnalysis", req -> {
            String url = need(req.body, "videoUrl", "请输入视频地址！");
            boolean ok = url.startsWith("http://") || url.startsWith("https://");
            String name = url.replaceAll("[?#].*$", "").replaceAll("^.*/", "");
            return obj("videoUrl", url, "videoName", ok ? (empty(name) ? "视频" : name) : "", "thumbnailUrl",
                    ok ? st.baseUrl + "media/images/video-cover.png" : "", "analysis", ok, "sort", 0);
        });
    }

    static JsonObject space(State st, long id) {
        JsonObject sp = st.spaces.get(id);
        if (sp == null) throw err("空间不存在！");
        return sp;
    }

    static List<JsonObject> views(State st, List<JsonObject> spaces, JsonObject viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sp : spaces) out.add(st.spaceView(sp, viewer));
        return out;
    }

    static List<String> majorsOf(JsonObject sp) {
        List<String> all = new ArrayList<>(strings(sp, "mainCategoryList"));
        all.addAll(strings(sp, "secondaryCategoryList"));
        all.add(str(sp, "mainCategoryString"));
        all.add(str(sp, "secondaryCategoryString"));
        return all;
    }

    /** PUT/POST 带来的字段：只收空间的键 */
    static void apply(JsonObject sp, JsonObject body) {
        for (String k : new String[]{"programme", "video", "hasAcceptShow", "hasAcceptPlayerPrice", "lowCondition",
                "payRange", "company", "school", "height", "weight", "chestCircum", "waistLine", "hipLine", "introduction", "bio",
                "historyStory", "mainCategoryString", "mainCategoryList", "secondaryCategoryString",
                "secondaryCategoryList", "city", "photo"}) {
            if (body.has(k)) sp.add(k, body.get(k));
        }
        if (body.has("mainCategoryString") && !body.has("secondaryCategoryString")) {
            sp.addProperty("secondaryCategoryString", "");
            sp.add("secondaryCategoryList", new JsonArray());
        }
    }

    static boolean matches(State st, JsonObject sp, Req req) {
        JsonObject owner = st.users.get(num(sp, "ownerId"));
        String city = req.w("city"), sex = req.w("sex"), type = req.w("spaceType"), keys = req.w("keys");
        if (!empty(city) && !"全国".equals(city) && !city.equals(str(sp, "city"))) return false;
        if (!empty(sex) && !sex.equals(String.valueOf(num(owner, "sex")))) return false;
        if (!empty(type) && !type.equals(str(sp, "spaceType"))) return false;
        if (!"全部艺人".equals(req.w("major")) && !st.spaceHasMajor(sp, req.w("major"))) return false;
        if (!empty(keys)) {
            String text = str(owner, "cnName") + " " + str(sp, "bio") + " " + str(sp, "city") + " "
                    + String.join(" ", majorsOf(sp));
            return text.contains(keys.trim());
        }
        return true;
    }

    /** CategoryBean 树：根节点的 sub 是主专业，各自的 sub 是次级专业；used 非空时只留用到的 */
    static JsonObject categoryTree(State st, List<String> used) {
        JsonArray mains = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("categories")) {
            JsonObject m = e.getAsJsonObject();
            String name = str(m, "cnName");
            JsonArray subs = new JsonArray();
            for (String sub : strings(m, "sub"))
                if (used == null || used.contains(sub) || used.contains(name)) subs.add(node(sub, 1, new JsonArray()));
            if (subs.size() > 0) mains.add(node(name, 0, subs));
        }
        return node("全部", -1, mains);
    }

    static JsonObject node(String name, int level, JsonArray sub) {
        return obj("type", "category", "cnName", name, "level", level, "selected", false, "sub", sub);
    }
}
