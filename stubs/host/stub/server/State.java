/*
 * 后端替身（测试用）的内存状态：全部回答都由这里的数据算出。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static stub.server.BackendServer.*;

/**
 * 用户、令牌、空间、通告、订单、钱包、账单、邀请码、通知、好友、黑名单、收藏、文件。
 * 实体存成 JsonObject，键名与 App 的 bean 字段一致；口令等内部字段输出前去掉。
 */
public class State {
    public final Map<Long, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, Long> tokens = new LinkedHashMap<>();
    public final Map<Long, JsonObject> spaces = new LinkedHashMap<>();
    public final Map<Long, JsonObject> shows = new LinkedHashMap<>();
    public final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    /** 钱包：userId → {currentAmount, frozenAmount, password, protection, bindings} */
    public final Map<Long, JsonObject> accounts = new LinkedHashMap<>();
    public final List<JsonObject> bills = new ArrayList<>();
    public final List<JsonObject> invites = new ArrayList<>();
    public final List<JsonObject> notices = new ArrayList<>();
    public final List<JsonObject> payments = new ArrayList<>();
    public final Map<Long, Set<Long>> friends = new LinkedHashMap<>();
    public final Map<Long, Set<Long>> blackList = new LinkedHashMap<>();
    public final Map<Long, Set<Long>> collections = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** 种子里的固定资料：分类树、城市、首页广告与轮播、失败原因、密保问题 */
    public JsonObject seed;

    private long nextId = 10000;
    private final Random random = new Random();

    public synchronized long newId() {
        return ++nextId;
    }

    /** 服务器地址（http://127.0.0.1:PORT/），种子里的 {server} 换成它 */
    public String baseUrl;

    static State loadSeed(String baseUrl) throws java.io.IOException {
        State s = new State();
        s.baseUrl = baseUrl;
        InputStream in = State.class.getResourceAsStream("/stub/server/seed.json");
        if (in == null) throw new IllegalStateException("stub/server/seed.json 不在类路径上");
        String text = new String(readAll(in), java.nio.charset.StandardCharsets.UTF_8).replace("{server}", baseUrl);
        s.seed = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
        // 种子引用的图片：各画一张单色小图
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("media/(images/[^\"]+\\.png)").matcher(text);
        while (m.find()) s.files.put("media/" + m.group(1), png(m.group(1)));
        s.files.put("media/images/video-cover.png", png("video-cover"));
        long now = System.currentTimeMillis();
        for (JsonElement e : s.seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            long id = num(u, "objectId");
            u.addProperty("mobilePhoneNumber", str(u, "username"));
            u.addProperty("mobilePhoneVerified", 1);
            if (!u.has("creationTime")) u.addProperty("creationTime", now - 90L * 86400000);
            s.users.put(id, u);
            JsonObject acc = new JsonObject();
            acc.addProperty("currentAmount", dbl(u, "balance"));
            acc.addProperty("frozenAmount", 0.0);
            if (u.has("payPassword")) acc.addProperty("password", str(u, "payPassword"));
            acc.add("bindings", new JsonArray());
            u.remove("balance");
            u.remove("payPassword");
            s.accounts.put(id, acc);
        }
        for (JsonElement e : s.seed.getAsJsonArray("spaces")) {
            JsonObject sp = e.getAsJsonObject().deepCopy();
            s.spaces.put(num(sp, "objectId"), sp);
            JsonObject owner = s.users.get(num(sp, "ownerId"));
            owner.addProperty("userType", "Artists");
        }
        for (JsonElement e : s.seed.getAsJsonArray("shows")) {
            JsonObject sh = e.getAsJsonObject().deepCopy();
            if (!sh.has("creationTime")) sh.addProperty("creationTime", now - 86400000);
            sh.addProperty("failureTime", num(sh, "creationTime") + 7L * 86400000);
            sh.add("dates", days(sh));
            if (!sh.has("applies")) sh.add("applies", new JsonArray());
            s.shows.put(num(sh, "objectId"), sh);
            s.deliverShow(sh);
            for (JsonElement a : sh.getAsJsonArray("applies")) {
                JsonObject ap = a.getAsJsonObject();
                ap.addProperty("creationTime", now - 3600000);
                JsonObject in2 = sub(sub(sh, "inbox"), String.valueOf(num(ap, "userId")));
                in2.addProperty("applyed", 1);
                in2.addProperty("applyPrice", num(ap, "applyPrice"));
                in2.addProperty("selected", num(ap, "selected"));
            }
            sh.addProperty("newApply", num(sh, "state") == 0 ? sh.getAsJsonArray("applies").size() : 0);
        }
        for (JsonElement e : s.seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.add("datesList", days(o));
            o.addProperty("creationTime", now - 25L * 86400000);
            o.addProperty("paymentDeadlines", now - 25L * 86400000 + 1800000);
            o.addProperty("actorConfirmDeadlines", now - 24L * 86400000);
            if (o.has("posterEvaluation")) o.getAsJsonObject("posterEvaluation").addProperty("creationTime", now - 10L * 86400000);
            s.orders.put(num(o, "objectId"), o);
            if (num(o, "state") >= 2 && num(o, "state") <= 4) s.addFrozen(num(o, "receiverId"), dbl(o, "marginAmount")); // 已缴的保证金
        }
        for (JsonElement e : s.seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            if (!n.has("creationTime")) n.addProperty("creationTime", now - 3600000);
            s.notices.add(n);
        }
        for (JsonElement e : s.seed.getAsJsonArray("invites")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("invalidTime", now + 30L * 86400000);
            s.invites.add(n);
        }
        for (JsonElement e : s.seed.getAsJsonArray("friends")) {
            JsonArray pair = e.getAsJsonArray();
            s.makeFriends(pair.get(0).getAsLong(), pair.get(1).getAsLong());
        }
        s.files.put("download/YanKTX.apk", "stand-in apk".getBytes());
        s.files.put("download/policy.pdf", "%PDF-1.4\n% stand-in policy\n".getBytes());
        return s;
    }

    /** 种子里的 dayOffsets（距今天数）→ 演出日期（毫秒，当天零点） */
    static JsonArray days(JsonObject o) {
        JsonArray out = new JsonArray();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        for (String d : strings(o, "dayOffsets")) out.add(c.getTimeInMillis() + Long.parseLong(d) * 86400000L);
        o.remove("dayOffsets");
        return out;
    }

    /** 一张 8x8 的单色 PNG，颜色由名字算出 */
    static byte[] png(String name) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0xFFFFFF) | 0x404040;
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------- 查找 ----------

    public JsonObject userByName(String username) {
        for (JsonObject u : users.values()) if (username != null && username.equals(str(u, "username"))) return u;
        return null;
    }

    JsonObject user(long id) {
        JsonObject u = users.get(id);
        if (u == null) throw err("用户不存在！");
        return u;
    }

    JsonObject spaceOf(long userId) {
        for (JsonObject sp : spaces.values()) if (num(sp, "ownerId") == userId) return sp;
        return null;
    }

    Set<Long> set(Map<Long, Set<Long>> m, long id) {
        Set<Long> s = m.get(id);
        if (s == null) m.put(id, s = new HashSet<>());
        return s;
    }

    void makeFriends(long a, long b) {
        if (a == b) return;
        set(friends, a).add(b);
        set(friends, b).add(a);
    }

    String sendSms(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(phone, code);
        System.out.println("[后端替身] 短信验证码 " + phone + " -> " + code);
        return code;
    }

    void checkSms(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) throw err("验证码错误！");
    }

    String newToken(long userId) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(token, userId);
        return token;
    }

    // ---------- 类别 ----------

    /** 次级专业所属的主专业；本身是主专业时返回自己 */
    String mainOf(String major) {
        for (JsonElement m : seed.getAsJsonArray("categories")) {
            JsonObject main = m.getAsJsonObject();
            if (str(main, "cnName").equals(major)) return major;
            for (String s : strings(main, "sub")) if (s.equals(major)) return str(main, "cnName");
        }
        return major;
    }

    boolean spaceHasMajor(JsonObject sp, String major) {
        if (empty(major)) return true;
        List<String> all = new ArrayList<>(strings(sp, "mainCategoryList"));
        all.addAll(strings(sp, "secondaryCategoryList"));
        all.add(str(sp, "mainCategoryString"));
        all.add(str(sp, "secondaryCategoryString"));
        for (String x : all) if (x != null && (x.equals(major) || mainOf(x).equals(major))) return true;
        return false;
    }

    // ---------- 输出视图 ----------

    /** UserInfoBean：去掉内部字段，加上按观看者算出的数字 */
    JsonObject userView(JsonObject u, JsonObject viewer) {
        if (u == null) return null;
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("bindIdentity");
        long id = num(u, "objectId");
        v.addProperty("type", "user");
        v.addProperty("chatName", str(u, "username"));
        if (!v.has("status")) v.addProperty("status", 1);
        v.addProperty("hasSpace", spaceOf(id) != null ? 1 : 0);
        v.addProperty("bindingState", true);
        if (!v.has("lastModifiedTime")) v.addProperty("lastModifiedTime", num(u, "creationTime"));
        Set<Long> hisFriends = set(friends, id);
        v.addProperty("memberCount", hisFriends.size());
        int players = 0;
        for (Long f : hisFriends) if (spaceOf(f) != null) players++;
        v.addProperty("memberCountAmongContacts", hisFriends.size() - players); // 普通：没有空间的好友
        v.addProperty("playerCountAmongContacts", players);
        int posts = 0, success = 0, people = 0;
        for (JsonObject sh : shows.values()) {
            if (num(sh, "posterUid") != id) continue;
            posts++;
            if (num(sh, "state") == 3) {
                success++;
                people += (int) num(sh, "peopleNumber");
            }
        }
        v.addProperty("postCount", posts);
        v.addProperty("successfulPostCount", success);
        v.addProperty("showPersonNumber", people);
        JsonArray common = new JsonArray();
        boolean contacts = false;
        if (viewer != null) {
            long me = num(viewer, "objectId");
            contacts = set(friends, me).contains(id);
            for (Long f : hisFriends) {
                if (f != me && set(friends, me).contains(f)) {
                    JsonObject c = users.get(f).deepCopy();
                    c.remove("password");
                    c.addProperty("chatName", str(c, "username"));
                    common.add(c);
                }
            }
        }
        v.addProperty("isContacts", contacts);
        v.addProperty("commonFriendCount", common.size());
        v.add("commonFriends", common);
        return v;
    }

    /** SpaceDetailResult / MemberBean */
    JsonObject spaceView(JsonObject sp, JsonObject viewer) {
        JsonObject v = sp.deepCopy();
        long id = num(sp, "objectId");
        long ownerId = num(sp, "ownerId");
        v.remove("ownerId");
        v.add("owner", userView(users.get(ownerId), viewer));
        for (String k : new String[]{"photo", "programme", "video", "mainCategoryList", "secondaryCategoryList"})
            if (!v.has(k)) v.add(k, new JsonArray());
        v.addProperty("payRangeMax", num(sp, "payRange") * 2);
        int collected = 0;
        for (Set<Long> c : collections.values()) if (c.contains(id)) collected++;
        v.addProperty("collectionCount", collected);
        v.addProperty("collectioned", viewer != null && set(collections, num(viewer, "objectId")).contains(id));
        List<JsonObject> evals = evaluationsOf(ownerId);
        v.addProperty("evaluationCount", evals.size());
        if (!evals.isEmpty()) v.add("evaluation", evals.get(0));
        if (!v.has("spaceType")) v.addProperty("spaceType", "Normal");
        return v;
    }

    /** 某用户收到的评价，新的在前（CommentBean） */
    List<JsonObject> evaluationsOf(long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            long poster = num(o, "posterId"), receiver = num(o, "receiverId");
            if (receiver == userId && o.has("posterEvaluation")) out.add(commentView(o.getAsJsonObject("posterEvaluation")));
            if (poster == userId && o.has("receiverEvaluation")) out.add(commentView(o.getAsJsonObject("receiverEvaluation")));
        }
        out.sort((a, b) -> Long.compare(num(b, "creationTime"), num(a, "creationTime")));
        return out;
    }

    JsonObject commentView(JsonObject c) {
        JsonObject v = c.deepCopy();
        v.remove("publisherId");
        v.add("publisher", userView(users.get(num(c, "publisherId")), null));
        if (!v.has("imgs")) v.add("imgs", new JsonArray());
        return v;
    }

    // ---------- 通告投递 ----------

    /** 把通告投进符合条件的艺人的收件箱（专业、招募城市、性别） */
    void deliverShow(JsonObject sh) {
        JsonObject inbox = sh.has("inbox") ? sh.getAsJsonObject("inbox") : new JsonObject();
        sh.add("inbox", inbox);
        List<String> cities = strings(sh, "playerSourceCities");
        long sex = num(sh, "sex");
        for (JsonObject sp : spaces.values()) {
            long owner = num(sp, "ownerId");
            if (owner == num(sh, "posterUid") || inbox.has(String.valueOf(owner))) continue;
            if (!spaceHasMajor(sp, str(sh, "major"))) continue;
            if (!cities.isEmpty() && !cities.contains("全国") && !cities.contains(str(sp, "city"))) continue;
            long hisSex = num(users.get(owner), "sex");
            if ((sex == 1 || sex == 2) && hisSex != sex) continue;
            inbox.add(String.valueOf(owner), obj("type", "showInbox", "showId", num(sh, "objectId"),
                    "receiverUid", owner, "applyed", 0, "readed", 0, "deleted", 0, "selected", 0, "applyPrice", 0));
        }
    }

    // ---------- 钱包 ----------

    JsonObject account(long userId) {
        JsonObject acc = accounts.get(userId);
        if (acc == null) {
            acc = obj("currentAmount", 0.0, "frozenAmount", 0.0, "bindings", new JsonArray());
            accounts.put(userId, acc);
        }
        return acc;
    }

    void addMoney(long userId, double delta) {
        JsonObject acc = account(userId);
        acc.addProperty("currentAmount", round2(dbl(acc, "currentAmount") + delta));
    }

    void addFrozen(long userId, double delta) {
        JsonObject acc = account(userId);
        acc.addProperty("frozenAmount", round2(dbl(acc, "frozenAmount") + delta));
    }

    /** 记一笔账（BillBean）。accountType：1 微信 2 支付宝 3 收入 4 余额支付 5 提现 6 保证金 7 退回 */
    JsonObject bill(long userId, double amount, int accountType, String describe, long orderId) {
        String[] types = {"", "微信", "支付宝", "演出收入", "余额支付", "提现", "保证金", "保证金退回"};
        JsonObject b = obj("type", "bill", "objectId", newId(), "orderId", orderId, "amount", round2(amount),
                "accountType", accountType, "accountTypeStr", types[accountType], "describe", describe,
                "fee", 0.0, "withdrawalState", 0, "customerId", userId, "customerDescribe", "",
                "creationTime", System.currentTimeMillis());
        bills.add(0, b);
        return b;
    }

    void checkPayPassword(long userId, String password) {
        JsonObject acc = account(userId);
        if (!acc.has("password")) throw err("请先设置支付密码！");
        if (!str(acc, "password").equals(password)) throw err("支付密码错误！");
    }
}
