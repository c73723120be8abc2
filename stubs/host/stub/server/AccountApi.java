/*
 * 后端替身（测试用）：钱包（余额、账单、充值、提现、提现账户）与支付密码、密保问题。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.server.BackendServer.*;

class AccountApi {
    static void register(BackendServer s, final State st) {
        // AccountBean
        s.route("GET", "account", req -> {
            JsonObject acc = st.account(req.myId());
            return obj("currentAmount", dbl(acc, "currentAmount"), "frozenAmount", dbl(acc, "frozenAmount"),
                    "createdAccountPassword", acc.has("password"), "accountProtection", protection(st, acc));
        });
        s.route("GET", "account/details", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : st.bills) if (num(b, "customerId") == req.myId()) list.add(b);
            return paged(req, list);
        });
        s.route("GET", "account/questions", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.addProperty("answerIndex", -1);
                q.addProperty("key", "");
                list.add(q);
            }
            return obj("list", list);
        });
        // 短信：支付密码找回、设置、提现账户绑定
        for (String path : new String[]{"sms/resetAccountPassword/{phone}", "sms/sendAccount/{phone}",
                "sms/sendWithdrawalBinding/{phone}"}) {
            s.route("GET", path, req -> {
                req.me();
                st.sendSms(req.arg(0));
                return null;
            });
        }
        s.route("POST", "account/smsRefindPasswordVerify", req -> {
            st.checkSms(phone(req), str(sub(req.body, "accountProtection"), "smsCode"));
            return null;
        });
        s.route("POST", "account/smsCreatePasswordVerify", req -> {
            st.checkSms(phone(req), str(sub(req.body, "accountProtection"), "smsCode"));
            return null;
        });
        s.route("POST", "account/createPassword", req -> {
            JsonObject p = sub(req.body, "accountProtection");
            st.checkSms(phone(req), str(p, "smsCode"));
            JsonObject acc = st.account(req.myId());
            if (acc.has("password")) throw err("您已设置过支付密码！");
            JsonObject prot = new JsonObject();
            for (int i = 1; i <= 3; i++) {
                prot.addProperty("question" + i, need(p, "question" + i, "请设置3个密保问题！"));
                prot.addProperty("answer" + i, need(p, "answer" + i, "请填写或选择答案！"));
            }
            acc.add("protection", prot);
            acc.addProperty("password", payPassword(str(p, "password")));
            return null;
        });
        s.route("POST", "account/updatePassword", req -> {
            JsonObject p = sub(req.body, "accountProtection");
            st.checkPayPassword(req.myId(), str(p, "oldPassword"));
            st.account(req.myId()).addProperty("password", payPassword(str(p, "newPassword")));
            return null;
        });
        s.route("POST", "account/resetPassword", req -> {
            JsonObject p = sub(req.body, "accountProtection");
            st.checkSms(phone(req), str(p, "smsCode"));
            JsonObject acc = st.account(req.myId());
            JsonObject prot = sub(acc, "protection");
            for (int i = 1; i <= 3; i++)
                if (prot.has("answer" + i) && !str(prot, "answer" + i).equals(str(p, "answer" + i)))
                    throw err("密保答案错误！");
            acc.addProperty("password", payPassword(str(p, "password")));
            return null;
        });
        s.route("POST", "account/validationPassword", req -> {
            st.checkPayPassword(req.myId(), str(sub(req.body, "accountProtection"), "password"));
            return null;
        });
        // 提现账户（AccountMoneyBean）
        s.route("GET", "account/accountWithdrawalBinding", req -> obj("list", bindings(st, req.myId())));
        s.route("POST", "account/accountWithdrawalBinding", req -> {
            JsonObject b = sub(req.body, "accountWithdrawalBinding");
            st.checkSms(phone(req), str(b, "smsCode"));
            JsonObject item;
            if (!empty(str(b, "alipayName"))) {
                item = obj("type", "binding", "withdrawalType", "alipay", "alipayName", str(b, "alipayName"));
            } else {
                String card = need(b, "unionpayCardId", "请输入银行卡号！").replace(" ", "");
                item = obj("type", "binding", "withdrawalType", "unionpay", "unionpayCardId", card,
                        "unionpayOwnerAccount", need(b, "unionpayOwnerAccount", "请输入持卡人姓名！"),
                        "unionpayBank", empty(str(b, "unionpayBank")) ? bankOf(card) : str(b, "unionpayBank"));
            }
            for (JsonElement e : bindings(st, req.myId())) if (same(e.getAsJsonObject(), item)) throw err("该账户已绑定！");
            bindings(st, req.myId()).add(item);
            return obj("list", bindings(st, req.myId()));
        });
        s.route("POST", "account/deleteAccountWithdrawalBinding", req -> {
            JsonObject b = sub(req.body, "accountWithdrawalBinding");
            JsonArray list = bindings(st, req.myId());
            for (int i = 0; i < list.size(); i++) if (same(list.get(i).getAsJsonObject(), b)) {
                list.remove(i);
                return obj("list", list);
            }
            throw err("账户不存在！");
        });
        s.route("POST", "account/verifyBankCard", req -> {
            req.me();
            String card = need(sub(req.body, "accountWithdrawalBinding"), "unionpayCardId", "请输入银行卡号！").replace(" ", "");
            if (!card.matches("\\d{12,19}")) throw err("银行卡号错误！");
            return obj("accountWithdrawalBinding", obj("type", "binding", "withdrawalType", "unionpay",
                    "unionpayCardId", card, "unionpayBank", bankOf(card)));
        });
        s.route("GET", "account/withdrawalFee/{amount}", req -> {
            req.me();
            return obj("result", fee(Double.parseDouble(req.arg(0))));
        });
        // 提现：扣余额（到账金额 + 手续费），记一笔处理中的账
        s.route("POST", "account/withdrawal", req -> {
            long me = req.myId();
            st.checkPayPassword(me, str(sub(req.body, "accountProtection"), "password"));
            JsonObject d = sub(req.body, "accountWithdrawalDTO");
            double amount = dbl(d, "amount"), fee = dbl(d, "fee");
            if (amount <= 0) throw err("请填写提现金额！");
            if (amount + fee > dbl(st.account(me), "currentAmount") + 0.001) throw err("提现金额大于可提现金额！");
            boolean alipay = !empty(str(d, "alipayName"));
            boolean found = false;
            for (JsonElement e : bindings(st, me)) found |= same(e.getAsJsonObject(), d);
            if (!found) throw err("请选择提现账户！");
            st.addMoney(me, -(amount + fee));
            JsonObject bill = st.bill(me, -(amount + fee), 5, "提现", 0);
            bill.addProperty("fee", fee);
            bill.addProperty("withdrawalType", alipay ? "alipay" : "unionpay");
            for (String k : new String[]{"alipayName", "unionpayBank", "unionpayCardId", "unionpayOwnerAccount"})
                if (d.has(k)) bill.add(k, d.get(k));
            return null;
        });
        // 充值：生成待支付单（status "0"）；支付平台报告已付（单上 paid=true）之后 getpayrst 才入账，未付的单仍回 "0"
        s.route("POST", "pay", req -> {
            long me = req.myId();
            String channel = need(req.body, "channel", "请选择支付方式！");
            double amount = round2(dbl(req.body, "amount"));
            if (amount <= 0) throw err("请输入充值金额！");
            String transId = "T" + st.newId() + System.currentTimeMillis() % 100000;
            st.payments.add(obj("transId", transId, "userId", me, "channel", channel, "amount", amount, "status", "0"));
            if ("wx".equals(channel)) {
                // The charge uses placeholder app and partner ids, and its sign is made only from
                // the channel name and transId. A real WeChat Pay prepay answer is signed with the
                // merchant's key, so this one only has its shape.
                JsonObject charge = obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000000", "prepayid", "wx" + transId,
                        "noncestr", transId, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "sign", hmacSha1Hex("wx", transId), "_package", "Sign=WXPay", "package", "Sign=WXPay");
                return obj("transId", transId, "charge", charge);
            }
            if ("alipay".equals(channel))
                return obj("transId", transId, "charge", "app_id=YOUR_ALIPAY_APP_ID&out_trade_no=" + transId
                        + "&total_amount=" + amount + "&subject=" + "演客充值");
            throw err("不支持的支付方式！");
        });
        s.route("POST", "getpayrst", req -> {
            String transId = str(req.body, "transId");
            for (JsonObject p : st.payments) {
                if (!p.get("transId").getAsString().equals(transId)) continue;
                if (num(p, "userId") != req.myId()) break;
                if ("0".equals(str(p, "status")) && bool(p, "paid")) {
                    p.addProperty("status", "1");
                    st.addMoney(req.myId(), dbl(p, "amount"));
                    st.bill(req.myId(), dbl(p, "amount"), "wx".equals(str(p, "channel")) ? 1 : 2, "充值", 0);
                }
                return obj("status", str(p, "status"), "transId", transId);
            }
            return obj("status", "-1", "transId", transId);
        });
    }

    static String phone(Req req) {
        return str(req.me(), "username");
    }

    static String payPassword(String p) {
        if (p == null || !p.matches("\\d{6}")) throw err("请输入6位数字支付密码！");
        return p;
    }

    static double fee(double amount) {
        return round2(Math.min(amount, Math.max(1.0, amount * 0.005)));
    }

    static JsonArray bindings(State st, long userId) {
        JsonObject acc = st.account(userId);
        if (!acc.has("bindings")) acc.add("bindings", new JsonArray());
        return acc.getAsJsonArray("bindings");
    }

    /** 同一个提现账户：支付宝按账号，银行卡按卡号 */
    static boolean same(JsonObject a, JsonObject b) {
        if (!empty(str(b, "alipayName"))) return str(b, "alipayName").equals(str(a, "alipayName"));
        String card = str(b, "unionpayCardId");
        return card != null && card.replace(" ", "").equals(str(a, "unionpayCardId"));
    }

    static String bankOf(String card) {
        String[][] banks = {{"6222", "中国工商银行"}, {"6227", "中国建设银行"}, {"6228", "中国农业银行"},
                {"6217", "中国银行"}, {"6225", "招商银行"}, {"6214", "招商银行"}};
        for (String[] b : banks) if (card.startsWith(b[0])) return b[1];
        return "银联卡";
    }

    /** AccountProtectionBean：设置的 3 个问题，选择题带选项 */
    static JsonObject protection(State st, JsonObject acc) {
        JsonObject prot = sub(acc, "protection");
        JsonObject v = obj("type", "accountProtection", "refindErrorTimes", 0, "inputErrorTimes", 0, "refindErrorDeadline", 0);
        for (int i = 1; i <= 3; i++) {
            String q = str(prot, "question" + i);
            JsonArray options = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("questions"))
                if (str(e.getAsJsonObject(), "question").equals(q)) options = e.getAsJsonObject().getAsJsonArray("answer");
            v.addProperty("question" + i, q);
            v.add("answers" + i, options);
            v.addProperty("tips" + i, options.size() > 0 ? "请选择答案" : "请输入答案");
        }
        return v;
    }
}
