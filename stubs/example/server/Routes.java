/*
 * The answers of the replacement outside server (see ExampleServer), written for this project.
 *
 * Update server, GET /sysupdate.php (any query) on update.example or www.vendor.example: the
 * CheckUpdateResult JSON {version, apkurl, description, force_update, hasRemindUser}, taken from the
 * "update" object of the data file, with "${server}" in its strings replaced by the server's own
 * address (http://127.0.0.1:<port>), so the apk url reaches the server without the proxy.
 *
 * Apk download, GET http://127.0.0.1:<port>/files/<name>: the bytes of the file <name> in the data
 * file's folder (stubs/example-server/parent.apk by default, a placeholder archive).
 *
 * Pay-order server (billing: it creates the order, and nothing here ever marks it paid), POST form:
 *  - pay.example /v1.0/app/service/alipay/orders.php (also /v1.0/appDebug/...): the service.
 *    Needs babyID, productID, token, parentID non-empty and cnt a positive whole number.
 *  - pay.example /v1.0/app/service/alipay/seriesOrder.php (also /appDebug/): a course series.
 *    Needs seriesId non-empty (userId may be empty).
 *    Both answer {"status":"ok","zfbOrderInfo":{"out_trade_no","subject","body","total_fee",
 *    "notify_url"},"zfbSign":"..."}: a fresh out_trade_no, every value unquoted and non-empty.
 *    zfbSign is the Base64 of the SHA-256 of the order fields, a stand-in for the signature.
 *  - school.example /v1.0/campus/service/order.php (WeChat): needs the same fields as the service;
 *    answers {"status":"ok","payInfo":{"prepay_id","signs","timestamp","nonce_str","orderID",
 *    "mch_id"}}, every value non-empty, orderID the fresh out_trade_no.
 *  A request missing a needed field is answered {"status":"error","msg":"..."}.
 *  Subject, total_fee, notify_url and mch_id come from the "order" object of the data file, with
 *  the defaults below when it has none.
 */
package example.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Answers each proxied request by taking the host from an absolute target URL, else from the
 * CONNECT tunnel host, else from the Host header with any port cut off, then lower-casing it and
 * switching on it; paths are matched exactly or by pattern, and a wrong method gets 405. The data
 * file is read again on every update or order request, so edits apply without a restart, and order
 * settings fall back to the defaults when it cannot be read. Each created order is appended to a
 * list guarded by its own lock, which trade-number generation also holds, and orders() hands out
 * read-only copies of it. An IOException or RuntimeException from a handler becomes a 500 text
 * answer.
 */
final class Routes {

    static final String UPDATE_HOST = "update.example";
    static final String VENDOR_HOST = "www.vendor.example";
    static final String PAY_HOST = "pay.example";
    static final String SCHOOL_HOST = "school.example";

    private static final Pattern SERVICE_ORDER = Pattern.compile("/v1\\.0/(app|appDebug)/service/alipay/orders\\.php");
    private static final Pattern SERIES_ORDER = Pattern.compile("/v1\\.0/(app|appDebug)/service/alipay/seriesOrder\\.php");
    private static final String WECHAT_ORDER = "/v1.0/campus/service/order.php";
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");

    private static final String DEFAULT_SERVICE_SUBJECT = "视频服务";
    private static final String DEFAULT_SERIES_SUBJECT = "云课程";
    private static final String DEFAULT_TOTAL_FEE = "0.01";
    private static final String DEFAULT_NOTIFY_URL = "http://pay.example/v1.0/app/service/alipay/notify.php";
    private static final String DEFAULT_MCH_ID = "1000000001";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<Map<String, String>> ORDERS = new ArrayList<>();

    private Routes() {
    }

    static boolean isServedHost(String host) {
        return host.equals(UPDATE_HOST) || host.equals(VENDOR_HOST) || host.equals(PAY_HOST)
                || host.equals(SCHOOL_HOST);
    }

    static List<Map<String, String>> orders() {
        synchronized (ORDERS) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> order : ORDERS) {
                copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(order)));
            }
            return Collections.unmodifiableList(copy);
        }
    }

    /** An answer: status, content type and body. */
    static final class Answer {
        final int code;
        final String reason;
        final String contentType;
        final byte[] body;

        Answer(int code, String reason, String contentType, byte[] body) {
            this.code = code;
            this.reason = reason;
            this.contentType = contentType;
            this.body = body;
        }

        static Answer text(int code, String reason, String text) {
            return new Answer(code, reason, "text/plain; charset=utf-8", (text + "\n").getBytes(StandardCharsets.UTF_8));
        }

        static Answer json(Object value) {
            return new Answer(200, "OK", "application/json; charset=utf-8",
                    GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to one request; tunnelHost is the CONNECT host when it came through https. */
    static Answer answer(ExampleServer.Request request, String tunnelHost) {
        String host;
        String path;
        String target = request.target;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            URI uri;
            try {
                uri = new URI(target);
            } catch (URISyntaxException e) {
                return Answer.text(400, "Bad Request", "bad url " + target);
            }
            host = uri.getHost() == null ? "" : uri.getHost();
            path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        } else {
            if (tunnelHost != null) {
                host = tunnelHost;
            } else {
                String hostHeader = request.header("Host");
                host = hostHeader == null ? "" : hostHeader;
                int colon = host.lastIndexOf(':');
                if (colon > 0 && host.indexOf(']') < colon) {
                    host = host.substring(0, colon);
                }
            }
            int q = target.indexOf('?');
            path = q >= 0 ? target.substring(0, q) : target;
        }
        host = host.toLowerCase(Locale.ROOT);

        try {
            switch (host) {
                case "127.0.0.1":
                case "localhost":
                    return own(request, path);
                case UPDATE_HOST:
                case VENDOR_HOST:
                    if (path.equals("/sysupdate.php")) {
                        return request.method.equals("GET") ? update() : notAllowed();
                    }
                    return notFound(path);
                case PAY_HOST:
                    if (SERVICE_ORDER.matcher(path).matches()) {
                        return request.method.equals("POST") ? serviceOrder(form(request), false) : notAllowed();
                    }
                    if (SERIES_ORDER.matcher(path).matches()) {
                        return request.method.equals("POST") ? seriesOrder(form(request)) : notAllowed();
                    }
                    return notFound(path);
                case SCHOOL_HOST:
                    if (path.equals(WECHAT_ORDER)) {
                        return request.method.equals("POST") ? serviceOrder(form(request), true) : notAllowed();
                    }
                    return notFound(path);
                default:
                    return Answer.text(502, "Bad Gateway", "the example server does not reach " + host);
            }
        } catch (IOException | RuntimeException e) {
            return Answer.text(500, "Internal Server Error", String.valueOf(e));
        }
    }

    private static Answer notFound(String path) {
        return Answer.text(404, "Not Found", "no " + path);
    }

    private static Answer notAllowed() {
        return Answer.text(405, "Method Not Allowed", "method not allowed");
    }

    // ---- the server's own address ----

    private static Answer own(ExampleServer.Request request, String path) throws IOException {
        if (path.equals(ExampleServer.PING_PATH)) {
            return Answer.text(200, "OK", ExampleServer.PING_ANSWER);
        }
        if (path.equals(ExampleServer.ORDERS_PATH)) {
            return Answer.json(orders());
        }
        if (path.startsWith("/files/") && request.method.equals("GET")) {
            String name = path.substring("/files/".length());
            if (FILE_NAME.matcher(name).matches()) {
                File file = new File(dataFile().getAbsoluteFile().getParentFile(), name);
                if (file.isFile()) {
                    String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                            : "application/octet-stream";
                    return new Answer(200, "OK", type, Files.readAllBytes(file.toPath()));
                }
            }
        }
        return notFound(path);
    }

    // ---- update server ----

    private static Answer update() throws IOException {
        JsonElement update = data().get("update");
        if (update == null || !update.isJsonObject()) {
            return Answer.text(500, "Internal Server Error", "the data file has no \"update\" object");
        }
        return Answer.json(withServer(update, ExampleServer.baseUrl()));
    }

    /** A copy of the element with "${server}" in every string replaced by the server's address. */
    private static JsonElement withServer(JsonElement element, String server) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                copy.add(e.getKey(), withServer(e.getValue(), server));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(element.getAsString().replace("${server}", server));
        }
        return element;
    }

    // ---- pay-order server ----

    private static Answer serviceOrder(Map<String, String> form, boolean wechat) throws IOException {
        for (String name : new String[]{"babyID", "productID", "token", "parentID", "cnt"}) {
            if (isEmpty(form.get(name))) {
                return error("missing " + name);
            }
        }
        int months;
        try {
            months = Integer.parseInt(form.get("cnt").trim());
        } catch (NumberFormatException e) {
            return error("cnt is not a number");
        }
        if (months <= 0) {
            return error("cnt must be positive");
        }
        JsonObject settings = orderSettings();
        String subject = setting(settings, "service_subject", DEFAULT_SERVICE_SUBJECT);
        String body = subject + " " + months + "个月";
        return wechat ? wechatOrder(form, settings, subject, body) : alipayOrder("service", form, settings, subject, body);
    }

    private static Answer seriesOrder(Map<String, String> form) throws IOException {
        if (isEmpty(form.get("seriesId"))) {
            return error("missing seriesId");
        }
        JsonObject settings = orderSettings();
        String subject = setting(settings, "series_subject", DEFAULT_SERIES_SUBJECT);
        return alipayOrder("series", form, settings, subject, subject + " " + form.get("seriesId").trim());
    }

    private static Answer alipayOrder(String kind, Map<String, String> form, JsonObject settings, String subject,
                                      String body) {
        String tradeNo = newTradeNo();
        Map<String, String> info = new LinkedHashMap<>();
        info.put("out_trade_no", tradeNo);
        info.put("subject", subject);
        info.put("body", body);
        info.put("total_fee", setting(settings, "total_fee", DEFAULT_TOTAL_FEE));
        info.put("notify_url", setting(settings, "notify_url", DEFAULT_NOTIFY_URL));
        record(kind, tradeNo, form);

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "ok");
        answer.put("zfbOrderInfo", info);
        answer.put("zfbSign", Base64.getEncoder().encodeToString(sha256(info.toString())));
        return Answer.json(answer);
    }

    private static Answer wechatOrder(Map<String, String> form, JsonObject settings, String subject, String body) {
        String tradeNo = newTradeNo();
        Map<String, String> payInfo = new LinkedHashMap<>();
        payInfo.put("prepay_id", "wx" + tradeNo + randomHex(8));
        payInfo.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        payInfo.put("nonce_str", randomHex(16));
        payInfo.put("orderID", tradeNo);
        payInfo.put("mch_id", setting(settings, "mch_id", DEFAULT_MCH_ID));
        payInfo.put("signs", hex(sha256(payInfo.toString() + subject + body)).substring(0, 32).toUpperCase(Locale.ROOT));
        record("wechat", tradeNo, form);

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "ok");
        answer.put("payInfo", payInfo);
        return Answer.json(answer);
    }

    private static Answer error(String message) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("status", "error");
        answer.put("msg", message);
        return Answer.json(answer);
    }

    private static void record(String kind, String tradeNo, Map<String, String> form) {
        Map<String, String> order = new LinkedHashMap<>();
        order.put("kind", kind);
        order.put("out_trade_no", tradeNo);
        order.putAll(form);
        order.put("paid", "false");
        synchronized (ORDERS) {
            ORDERS.add(order);
        }
    }

    /** yyyyMMddHHmmss and 8 random digits; never one already given out here. */
    private static String newTradeNo() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
        synchronized (ORDERS) {
            while (true) {
                String tradeNo = time + String.format(Locale.ROOT, "%08d", RANDOM.nextInt(100_000_000));
                boolean used = false;
                for (Map<String, String> order : ORDERS) {
                    used |= tradeNo.equals(order.get("out_trade_no"));
                }
                if (!used) {
                    return tradeNo;
                }
            }
        }
    }

    // ---- data file and helpers ----

    static File dataFile() {
        return new File(System.getProperty(ExampleServer.DATA_PROPERTY, ExampleServer.DEFAULT_DATA));
    }

    private static JsonObject data() throws IOException {
        String text = new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The "order" object of the data file; empty when the file or the object is missing. */
    private static JsonObject orderSettings() {
        try {
            JsonElement order = data().get("order");
            return order != null && order.isJsonObject() ? order.getAsJsonObject() : new JsonObject();
        } catch (IOException | RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String setting(JsonObject settings, String name, String fallback) {
        JsonElement value = settings.get(name);
        if (value == null || !value.isJsonPrimitive() || value.getAsString().trim().isEmpty()) {
            return fallback;
        }
        return value.getAsString().trim();
    }

    private static Map<String, String> form(ExampleServer.Request request) {
        Map<String, String> form = new LinkedHashMap<>();
        String text = new String(request.body, StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            form.put(name, value);
        }
        return form;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return s.toString();
    }
}
