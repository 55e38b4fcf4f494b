// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
// Holds the store (table -> rows), loaded from the JSON file named by the system property
// "avoscloud.data" (default stubs/avoscloud-data.json; "" = empty store), and the SMS codes.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Emulates the cloud service in memory. initialize wipes all state, refills the tables from the
 * data file with generated ids, parsed dates and hashed _User passwords, and restores the saved
 * session user. The SMS methods keep one six-digit code per phone; a new request within 60 seconds
 * is refused, and a code is valid for 10 minutes and removed once it matches. The row helpers
 * query tables, add rows with fresh ids and times, and wrap deep copies in AVObject or AVUser.
 */
public class AVOSCloud {
    static final Object L = new Object();
    static final SecureRandom R = new SecureRandom();
    static HashMap<String, ArrayList<HashMap<String, Object>>> db = new HashMap<>();
    static HashMap<String, long[]> sms = new HashMap<>(); // phone -> {code, sent ms}
    static Context ctx;

    /**
     * appId and appKey are ignored here, whereas the real SDK uses them to reach the app's server.
     */
    public static void initialize(Context c, String appId, String appKey) {
        synchronized (L) {
            ctx = c.getApplicationContext() != null ? c.getApplicationContext() : c;
            db = new HashMap<>();
            sms = new HashMap<>();
            AVUser.fails.clear();
            AVUser.cur = null;
            AVInstallation.cur = null;
            String path = System.getProperty("avoscloud.data", "stubs/avoscloud-data.json");
            if (!path.isEmpty()) {
                try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> t : JsonParser.parseReader(in).getAsJsonObject().entrySet())
                        for (JsonElement e : t.getValue().getAsJsonArray()) {
                            HashMap<String, Object> r = (HashMap<String, Object>) js(e);
                            Date now = new Date();
                            r.putIfAbsent("objectId", id());
                            for (String k : new String[]{"createdAt", "updatedAt"})
                                r.put(k, r.get(k) instanceof String ? Date.from(Instant.parse((String) r.get(k)))
                                        : r.get(k) == null ? now : r.get(k));
                            if (t.getKey().equals("_User") && r.get("password") != null)
                                r.put("password", AVUser.hash((String) r.get("objectId"), r.get("password").toString()));
                            t(t.getKey()).add(r);
                        }
                } catch (Exception e) {
                    Log.e("AVOSCloud", "cannot load " + path, e);
                }
            }
            String uid = prefs().getString("user", null); // the saved session
            HashMap<String, Object> u = uid == null ? null : one("_User", "objectId", uid);
            if (u != null) {
                u.put("sessionToken", prefs().getString("token", null));
                AVUser.cur = (AVUser) obj("_User", u);
            }
        }
    }

    public static void requestSMSCode(String phone) throws AVException {
        synchronized (L) {
            long[] c = sms.get(phone);
            long now = System.currentTimeMillis();
            if (c != null && now - c[1] < 60000) throw new AVException(601, "发送短信过于频繁，请稍后再试");
            int code = R.nextInt(1000000);
            sms.put(phone, new long[]{code, now});
            // The code is only logged and printed, never sent; the real SDK has the server text it
            // to the phone.
            String s = String.format("SMS to %s: 您的验证码是 %06d，10分钟内有效。", phone, code);
            Log.i("AVOSCloud", s);
            System.out.println(s);
        }
    }

    public static void verifySMSCode(String code, String phone) throws AVException {
        check(phone, code, 603);
    }

    // Uses up the code sent to phone, or throws err with the server's JSON text as message.
    static void check(String phone, String code, int err) throws AVException {
        synchronized (L) {
            long[] c = phone == null ? null : sms.get(phone);
            if (c == null || System.currentTimeMillis() - c[1] > 600000 || !String.format("%06d", c[0]).equals(code))
                throw new AVException(err, "{\"code\":" + err + ",\"error\":\"Invalid SMS code.\"}");
            sms.remove(phone);
        }
    }

    static SharedPreferences prefs() {
        return ctx.getSharedPreferences("avoscloud", 0);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    interface Job<T> { T run() throws AVException; }

    interface Done<T> { void done(T t, AVException e); }

    // Runs the job now and hands its result to the callback on the main thread.
    static <T> void bg(Job<T> j, Done<T> d) {
        T t = null;
        AVException x = null;
        try {
            t = j.run();
        } catch (AVException e) {
            x = e;
        }
        T ft = t;
        AVException fx = x;
        if (d != null) post(() -> d.done(ft, fx));
    }

    static String id() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, R.nextLong());
    }

    static String token() {
        return new BigInteger(130, R).toString(32);
    }

    static ArrayList<HashMap<String, Object>> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    // Rows of table whose fields equal the given key/value pairs (caller holds L).
    static List<HashMap<String, Object>> q(String table, Object... kv) {
        List<HashMap<String, Object>> l = new ArrayList<>();
        for (HashMap<String, Object> r : t(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) ok &= AVQuery.eq(r.get((String) kv[i]), kv[i + 1]);
            if (ok) l.add(r);
        }
        return l;
    }

    static HashMap<String, Object> one(String table, Object... kv) {
        List<HashMap<String, Object>> l = q(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    static HashMap<String, Object> insert(String table, HashMap<String, Object> r) {
        Date now = new Date();
        r.put("objectId", id());
        r.put("createdAt", now);
        r.put("updatedAt", now);
        t(table).add(r);
        return r;
    }

    static void set(HashMap<String, Object> r, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        r.put("updatedAt", new Date());
    }

    static AVObject obj(String table, HashMap<String, Object> r) {
        AVObject o = table.equals("_User") ? new AVUser() : new AVObject(table);
        o.d.putAll((Map<String, Object>) cp(r));
        return o;
    }

    static Object cp(Object v) {
        if (v instanceof List) {
            ArrayList<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(cp(o));
            return l;
        }
        if (v instanceof Map) {
            HashMap<Object, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(e.getKey(), cp(e.getValue()));
            return m;
        }
        return v;
    }

    static Object js(JsonElement e) {
        if (e.isJsonNull()) return null;
        if (e.isJsonArray()) {
            ArrayList<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(js(x));
            return l;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            String type = o.has("__type") ? o.get("__type").getAsString() : "";
            if (type.equals("File")) return new AVFile(o.get("url").getAsString());
            if (type.equals("Date")) return Date.from(Instant.parse(o.get("iso").getAsString()));
            HashMap<String, Object> m = new HashMap<>();
            for (Map.Entry<String, JsonElement> x : o.entrySet()) m.put(x.getKey(), js(x.getValue()));
            return m;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String s = p.getAsString();
        if (!s.matches("-?\\d+")) return p.getAsDouble();
        long l = Long.parseLong(s);
        return l == (int) l ? (Object) (int) l : (Object) l;
    }
}
