/*
 * 后端替身（测试用）：订单的创建、支付、保证金、确认完成、取消、删除、评价与列表。
 * 状态：0 待支付 1 待艺人确认 2 待演出 3 演出中 4 待发布者确认 5 已完成 6 已取消 7 已关闭
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stub.server.BackendServer.*;

class OrderApi {
    static void register(BackendServer s, final State st) {
        s.route("POST", "order", req -> {
            long me = req.myId();
            JsonObject b = req.body;
            String subject = need(b, "subject", "请输入订单标题！");
            need(b, "major", "请选择专业！");
            need(b, "city", "请选择演出城市！");
            List<String> dates = strings(b, "datesList");
            if (dates.isEmpty()) throw err("请选择演出日期！");
            JsonArray receivers = b.has("receivers") ? b.getAsJsonArray("receivers") : new JsonArray();
            if (receivers.size() == 0) throw err("请选择艺人！");
            long total = num(b, "amount");
            if (total <= 0) throw err("请输入正确的演出费用！");
            JsonArray ms = new JsonArray();
            for (String d : dates) ms.add(Long.parseLong(d) * 1000);
            long now = System.currentTimeMillis();
            JsonArray ids = new JsonArray();
            double sum = 0;
            for (JsonElement e : receivers) {
                JsonObject r = e.getAsJsonObject();
                long rid = num(r, "objectId");
                st.user(rid);
                if (rid == me) throw err("不能给自己下单！");
                double amount = num(r, "amount") > 0 ? num(r, "amount") : round2((double) total / receivers.size());
                long id = st.newId();
                JsonObject o = obj("objectId", id, "posterId", me, "receiverId", rid, "state", 0, "amount", amount,
                        "marginAmount", round2(amount * 0.1), "subject", subject, "major", str(b, "major"),
                        "city", str(b, "city"), "address", str(b, "address"), "extraInfo", str(b, "extraInfo"),
                        "imgs", b.has("imgs") ? b.get("imgs") : new JsonArray(), "datesList", ms,
                        "creationTime", now, "paymentDeadlines", now + 30L * 60000, "posterReaded", 1, "receiverReaded", 1); // 艺人在支付后才收到
                st.orders.put(id, o);
                ids.add(id);
                sum += amount;
            }
            return obj("result", "success", "objectIdList", ids, "paymentDeadlines", now + 30L * 60000,
                    "account", (long) sum);
        });
        // 用钱包余额支付（可多单一起）
        s.route("POST", "order/unionPay", req -> {
            long me = req.myId();
            st.checkPayPassword(me, str(req.body, "password"));
            List<JsonObject> list = new ArrayList<>();
            double sum = 0;
            for (String id : strings(req.body, "objectIdList")) {
                JsonObject o = order(st, Long.parseLong(id));
                if (num(o, "posterId") != me) throw err("订单不存在！");
                if (num(o, "state") != 0) throw err("订单状态错误！");
                if (num(o, "paymentDeadlines") < System.currentTimeMillis()) throw err("订单已超时！");
                list.add(o);
                sum += dbl(o, "amount");
            }
            if (list.isEmpty()) throw err("请选择订单！");
            if (dbl(st.account(me), "currentAmount") < sum) throw err("余额不足，请先充值！");
            long now = System.currentTimeMillis();
            for (JsonObject o : list) {
                st.addMoney(me, -dbl(o, "amount"));
                st.bill(me, -dbl(o, "amount"), 4, "支付订单：" + str(o, "subject"), num(o, "objectId"));
                o.addProperty("state", 1);
                o.addProperty("actorConfirmDeadlines", now + 86400000L);
                o.addProperty("receiverReaded", 0);
                o.addProperty("lastModifiedTime", now);
            }
            return null;
        });
        s.route("GET", "order/iReceived", req -> list(st, req, "receiverId"));
        s.route("GET", "order/iSend", req -> list(st, req, "posterId"));
        s.route("GET", "order/evaluations/{userId}", req -> paged(req, st.evaluationsOf(req.argLong(0))));
        s.route("GET", "order/{id}", req -> {
            JsonObject o = order(st, req.argLong(0));
            String side = side(o, req.myId());
            o.addProperty(side + "Readed", 1);
            return view(st, o, req.user);
        });
        s.route("PUT", "order/{id}", req -> {
            long me = req.myId();
            JsonObject o = order(st, req.argLong(0));
            String side = side(o, me);
            JsonObject b = req.body;
            long state = num(o, "state");
            long now = System.currentTimeMillis();
            if (b.has("evaluation")) {
                JsonObject ev = b.getAsJsonObject("evaluation");
                if (state != 5) throw err("订单完成后才能评价！");
                if (o.has(side + "Evaluation")) throw err("您已评价过该订单！");
                long score = num(ev, "score");
                if (score < 1 || score > 5) throw err("请评分！");
                o.add(side + "Evaluation", obj("score", score, "evaluation", need(ev, "evaluation", "请输入评价内容！"),
                        "imgs", ev.has("imgs") ? ev.get("imgs") : new JsonArray(), "publisherId", me,
                        "evaluationType", "poster".equals(side) ? 1 : 2, "creationTime", now));
            } else if (b.has("deleted")) {
                o.addProperty(side + "Deleted", num(b, "deleted"));
            } else {
                long to = num(b, "state");
                if (to == 2 && state == 1 && "receiver".equals(side)) { // 艺人缴纳保证金、接单
                    st.checkPayPassword(me, str(b, "password"));
                    double margin = dbl(o, "marginAmount");
                    if (dbl(st.account(me), "currentAmount") < margin) throw err("余额不足，请先充值！");
                    st.addMoney(me, -margin);
                    st.addFrozen(me, margin);
                    st.bill(me, -margin, 6, "缴纳保证金：" + str(o, "subject"), num(o, "objectId"));
                    o.addProperty("posterReaded", 0);
                } else if (to == 6 && state == 0 && "poster".equals(side)) { // 取消未支付的订单
                    o.addProperty("receiverReaded", 0);
                } else if (to == 5 && state >= 2 && state <= 4 && "poster".equals(side)) { // 确认演出完成，付款给艺人
                    st.checkPayPassword(me, str(b, "password"));
                    long rid = num(o, "receiverId");
                    double margin = dbl(o, "marginAmount");
                    st.addMoney(rid, dbl(o, "amount"));
                    st.bill(rid, dbl(o, "amount"), 3, "演出收入：" + str(o, "subject"), num(o, "objectId"));
                    st.addFrozen(rid, -margin);
                    st.addMoney(rid, margin);
                    st.bill(rid, margin, 7, "保证金退回：" + str(o, "subject"), num(o, "objectId"));
                    o.addProperty("postConfirmDeadlines", now);
                    o.addProperty("receiverReaded", 0);
                } else {
                    throw err("订单状态错误！");
                }
                o.addProperty("state", to);
            }
            o.addProperty("lastModifiedTime", now);
            return null;
        });
    }

    static JsonObject order(State st, long id) {
        JsonObject o = st.orders.get(id);
        if (o == null) throw err("订单不存在！");
        return o;
    }

    /** 我在这个订单里是 poster（发单方）还是 receiver（艺人） */
    static String side(JsonObject o, long me) {
        if (num(o, "posterId") == me) return "poster";
        if (num(o, "receiverId") == me) return "receiver";
        throw err("订单不存在！");
    }

    static JsonObject list(State st, Req req, String key) {
        long me = req.myId();
        String side = "posterId".equals(key) ? "poster" : "receiver";
        String state = req.w("state");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(st.orders.values());
        all.sort((a, b) -> Long.compare(num(b, "creationTime"), num(a, "creationTime")));
        for (JsonObject o : all) {
            if (num(o, key) != me || num(o, side + "Deleted") == 1) continue;
            if (!empty(state) && !state.equals(String.valueOf(num(o, "state")))) continue;
            out.add(view(st, o, req.user));
        }
        return paged(req, out);
    }

    /** OrderBean（按观看者算已读、删除、可评价、我发出/收到的评价） */
    static JsonObject view(State st, JsonObject o, JsonObject viewer) {
        long me = num(viewer, "objectId");
        String side = side(o, me), other = "poster".equals(side) ? "receiver" : "poster";
        JsonObject v = new JsonObject();
        for (String k : new String[]{"objectId", "state", "amount", "marginAmount", "subject", "major", "city", "address",
                "extraInfo", "imgs", "datesList", "creationTime", "paymentDeadlines", "actorConfirmDeadlines",
                "postConfirmDeadlines"})
            if (o.has(k)) v.add(k, o.get(k));
        v.addProperty("type", "order");
        v.addProperty("readed", num(o, side + "Readed"));
        v.addProperty("deleted", num(o, side + "Deleted"));
        v.addProperty("lastModifiedTime", o.has("lastModifiedTime") ? num(o, "lastModifiedTime") : num(o, "creationTime"));
        List<String> dates = strings(o, "datesList");
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat f = new SimpleDateFormat("M月d日");
        for (String d : dates) sb.append(sb.length() > 0 ? "、" : "").append(f.format(new Date(Long.parseLong(d))));
        v.addProperty("dateStr", sb.toString());
        v.addProperty("startDate", dates.isEmpty() ? 0 : Long.parseLong(dates.get(0)));
        v.addProperty("endDate", dates.isEmpty() ? 0 : Long.parseLong(dates.get(dates.size() - 1)));
        v.addProperty("canEvaluat", num(o, "state") == 5 && !o.has(side + "Evaluation"));
        v.add("receiver", st.userView(st.users.get(num(o, "receiverId")), viewer));
        v.add("poster", st.userView(st.users.get(num(o, "posterId")), viewer));
        if (o.has(side + "Evaluation")) v.add("iSendEvaluation", st.commentView(o.getAsJsonObject(side + "Evaluation")));
        if (o.has(other + "Evaluation")) v.add("iReceivedEvaluation", st.commentView(o.getAsJsonObject(other + "Evaluation")));
        return v;
    }
}
