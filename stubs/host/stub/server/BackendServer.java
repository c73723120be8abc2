/*
 * 后端替身：本项目测试用的一个小型可运行的后端服务器（代替 App 调用的 REST 接口与图片存储），
 * 只在 127.0.0.1 上监听，所有回答都由内存中的状态算出，启动时从 seed.json 载入初始数据。
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 核心：路由、响应信封、登录令牌、签名校验和 JSON 小工具。各业务区域的接口在 UserApi、SpaceApi、
 * ShowApi、OrderApi、AccountApi、MiscApi 中注册。
 */
public class BackendServer {
    public static final int PAGE_SIZE = 10;

    /** 处理一个请求，返回 data（JsonObject），或抛出 ApiError */
    public interface Handler {
        JsonObject handle(Req req) throws Exception;
    }

    /** 业务错误：resultCode/errorCode/errorMsg；1023 数据末尾 */
    public static class ApiError extends RuntimeException {
        final int resultCode;
        final int errorCode;

        public ApiError(int resultCode, int errorCode, String msg) {
            super(msg);
            this.resultCode = resultCode;
            this.errorCode = errorCode;
        }
    }

    /** 需要登录而令牌缺失或无效：HTTP 401 */
    public static class Unauthorized extends RuntimeException {
    }

    /** 一个请求：方法、路径参数、查询参数、where、请求体和当前用户 */
    public static class Req {
        public String method;
        public String path;
        public List<String> args = new ArrayList<>();
        public Map<String, String> query = new HashMap<>();
        public JsonObject where = new JsonObject();
        public JsonObject body = new JsonObject();
        public JsonObject user; // 当前登录用户，可能为 null

        public String arg(int i) {
            return args.get(i);
        }

        public long argLong(int i) {
            try {
                return Long.parseLong(args.get(i));
            } catch (NumberFormatException e) {
                throw err("参数错误！");
            }
        }

        /** 必须登录：无令牌时回 401 */
        public JsonObject me() {
            if (user == null) throw new Unauthorized();
            return user;
        }

        public long myId() {
            return me().get("objectId").getAsLong();
        }

        public int page() {
            String p = query.get("page");
            return p == null ? 0 : Integer.parseInt(p);
        }

        public String w(String key) {
            return str(where, key);
        }
    }

    private static class Route {
        String method;
        String[] parts;
        Handler handler;
    }

    private final HttpServer http;
    private final State state;
    private final List<Route> routes = new ArrayList<>();
    private java.util.concurrent.ExecutorService executor;

    private BackendServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
    }

    /** 在 127.0.0.1 的给定端口（0 = 任一空闲端口）启动，并载入种子数据 */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            State state = State.loadSeed("http://127.0.0.1:" + http.getAddress().getPort() + "/");
            final BackendServer server = new BackendServer(http, state);
            UserApi.register(server, state);
            SpaceApi.register(server, state);
            ShowApi.register(server, state);
            OrderApi.register(server, state);
            AccountApi.register(server, state);
            MiscApi.register(server, state);
            http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.serve(exchange);
                }
            });
            server.executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(server.executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** 内存状态（用户、订单、空间等），测试可读可改 */
    public State state() {
        return state;
    }

    /** 最近一次发给该手机号的短信验证码 */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    void route(String method, String pattern, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.parts = pattern.split("/");
        r.handler = handler;
        routes.add(r);
    }

    // ---------- 处理请求 ----------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String rawPath = ex.getRequestURI().getRawPath();
            String path = URLDecoder.decode(rawPath.substring(1), "UTF-8");
            byte[] bodyBytes = readAll(ex.getRequestBody());

            // 图片桶与下载文件：不要求签名
            if (path.startsWith("media/") || path.startsWith("download/")) {
                serveFile(ex, method, path, bodyBytes);
                return;
            }

            if (!signatureOk(ex.getRequestHeaders().getFirst("timestamp"), ex.getRequestHeaders().getFirst("signature"))) {
                send(ex, 403, error(0, 1001, "签名错误！"));
                return;
            }

            Req req = new Req();
            req.method = method;
            req.path = path;
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String kv : rawQuery.split("&")) {
                    int i = kv.indexOf('=');
                    String k = i < 0 ? kv : kv.substring(0, i);
                    String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                    req.query.put(k, v);
                }
            }
            String where = req.query.get("where");
            if (where != null && where.trim().startsWith("{")) {
                req.where = JsonParser.parseString(where).getAsJsonObject();
            }
            req.body = parseBody(ex.getRequestHeaders().getFirst("Content-Type"), bodyBytes);
            String auth = ex.getRequestHeaders().getFirst("authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                Long uid = state.tokens.get(auth.substring(7).trim());
                if (uid != null) req.user = state.users.get(uid);
            }

            Route route = match(method, path, req);
            if (route == null) {
                send(ex, 404, error(0, 1004, "接口不存在：" + method + " " + path));
                return;
            }
            JsonObject data;
            synchronized (state) {
                data = route.handler.handle(req);
            }
            JsonObject env = new JsonObject();
            env.addProperty("resultCode", 1);
            env.add("data", data == null ? new JsonObject() : data);
            send(ex, 200, env);
        } catch (Unauthorized e) {
            send(ex, 401, error(0, 1019, "登录过期或您已在其他设备登录！"));
        } catch (ApiError e) {
            send(ex, 200, error(e.resultCode, e.errorCode, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, error(0, 1000, "服务器错误：" + e));
        } finally {
            ex.close();
        }
    }

    private Route match(String method, String path, Req req) {
        String[] segs = path.split("/");
        for (Route r : routes) {
            if (!r.method.equals(method) || r.parts.length != segs.length) continue;
            List<String> args = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                if (r.parts[i].startsWith("{")) args.add(segs[i]);
                else ok = r.parts[i].equals(segs[i]);
            }
            if (ok) {
                req.args = args;
                return r;
            }
        }
        return null;
    }

    private void serveFile(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        if ("PUT".equals(method) || "POST".equals(method)) {
            state.files.put(path, body);
            ex.sendResponseHeaders(200, -1);
        } else {
            byte[] data = state.files.get(path);
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                    : path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
            ex.getResponseHeaders().set("Content-Type", type);
            if ("HEAD".equals(method)) {
                ex.sendResponseHeaders(200, -1);
                return;
            }
            ex.sendResponseHeaders(200, data.length);
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static JsonObject parseBody(String contentType, byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) return JsonParser.parseString(text).getAsJsonObject();
        JsonObject obj = new JsonObject();
        // 表单（multipart）：只取文本字段
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int nameAt = part.indexOf("name=\"");
                int sep = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || sep < 0 || part.substring(0, sep).contains("filename=")) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(sep + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                obj.addProperty(name, value);
            }
        }
        return obj;
    }

    static boolean signatureOk(String timestamp, String signature) {
        if (timestamp == null || signature == null) return false;
        return hmacSha1Hex(signKey(), timestamp).equals(signature);
    }

    /** 签名密钥：读 App 的 EncryptUtils.SIGN_KEY（测试类路径上有） */
    static String signKey() {
        try {
            return (String) Class.forName("mm.com.yanketianxia.android.utils.EncryptUtils")
                    .getField("SIGN_KEY").get(null);
        } catch (Exception e) {
            throw new IllegalStateException("EncryptUtils.SIGN_KEY 不可读", e);
        }
    }

    public static String hmacSha1Hex(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject error(int resultCode, int errorCode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", resultCode);
        o.addProperty("errorCode", errorCode);
        o.addProperty("errorMsg", msg);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JsonElement readJson(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    // ---------- JSON 小工具 ----------

    static final Gson GSON = new Gson();

    public static ApiError err(String msg) {
        return new ApiError(0, 1000, msg);
    }

    /** 分页：每页 10 条；无数据时空列表、is_end 为 true，超过末页 1023；不带 page 时整表返回 */
    static JsonObject paged(Req req, List<JsonObject> items) {
        int page = req.page();
        int from = page <= 0 ? 0 : (page - 1) * PAGE_SIZE;
        int to = page <= 0 ? items.size() : Math.min(items.size(), from + PAGE_SIZE);
        if (from > 0 && from >= items.size()) throw new ApiError(1023, 1023, "没有更多数据了！");
        JsonArray list = new JsonArray();
        for (JsonObject o : items.subList(from, to)) list.add(o);
        JsonObject paging = new JsonObject();
        paging.addProperty("is_end", to >= items.size());
        paging.addProperty("page", Math.max(page, 1));
        paging.addProperty("total", items.size());
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("paging", paging);
        return data;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return GSON.toJsonTree(v);
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return (long) e.getAsDouble();
        }
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return false;
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        return e.getAsDouble() != 0;
    }

    static JsonObject sub(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** 需要非空的请求字段 */
    static String need(JsonObject o, String key, String msg) {
        String v = str(o, key);
        if (empty(v)) throw err(msg);
        return v;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
