// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
// Users are rows of _User; passwords are kept as SHA-256 of objectId and password. The current
// user's objectId is kept in the app's SharedPreferences so it survives a restart.
package com.avos.avoscloud;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class AVUser extends AVObject {
    static AVUser cur;
    static final HashMap<String, long[]> fails = new HashMap<>(); // objectId -> {failures, last ms}
    private String password;

    public AVUser() { super("_User"); }

    public static AVUser getCurrentUser() { return cur; }

    public String getUsername() { return getString("username"); }

    public String getMobilePhoneNumber() { return getString("mobilePhoneNumber"); }

    public void setUsername(String username) { put("username", username); }

    public void setPassword(String password) { this.password = password; }

    public void setMobilePhoneNumber(String phone) { put("mobilePhoneNumber", phone); }

    public void signUp() throws AVException {
        synchronized (AVOSCloud.L) {
            if (getUsername() == null || getUsername().isEmpty()) throw new AVException(200, "Username is missing or empty");
            if (password == null || password.isEmpty()) throw new AVException(201, "Password is missing or empty");
            if (AVOSCloud.one("_User", "username", getUsername()) != null)
                throw new AVException(202, "Username has already been taken.");
            if (getMobilePhoneNumber() != null && AVOSCloud.one("_User", "mobilePhoneNumber", getMobilePhoneNumber()) != null)
                throw new AVException(214, "Mobile phone number has already been taken.");
            save();
            HashMap<String, Object> r = AVOSCloud.one("_User", "objectId", getObjectId());
            AVOSCloud.set(r, "password", hash(getObjectId(), password));
            logIn(r);
        }
    }

    public static AVUser logIn(String username, String password) throws AVException {
        return logIn("username", username, password);
    }

    public static AVUser loginByMobilePhoneNumber(String phone, String password) throws AVException {
        return logIn("mobilePhoneNumber", phone, password);
    }

    static AVUser logIn(String key, String value, String password) throws AVException {
        synchronized (AVOSCloud.L) {
            HashMap<String, Object> r = user(key, value, 211);
            String id = (String) r.get("objectId");
            long[] f = fails.get(id);
            long now = System.currentTimeMillis();
            if (f != null && f[0] >= 6 && now - f[1] < 900000)
                throw new AVException(1, "登录失败次数超过限制，请稍候再试，或者通过忘记密码重设密码。");
            if (!hash(id, password).equals(r.get("password"))) {
                if (f == null || now - f[1] >= 900000) fails.put(id, f = new long[2]);
                f[0]++;
                f[1] = now;
                throw new AVException(210, "The username and password mismatch.");
            }
            fails.remove(id);
            return logIn(r);
        }
    }

    public static <T extends AVUser> T loginBySMSCode(String phone, String code, Class<T> c) throws AVException {
        synchronized (AVOSCloud.L) {
            HashMap<String, Object> r = user("mobilePhoneNumber", phone, 213);
            AVOSCloud.check(phone, code, 210);
            // The class argument is ignored here: the result is whatever AVOSCloud.obj builds for
            // the row, cast to T, whereas the real SDK returns an instance of the class it is
            // given.
            return (T) logIn(r);
        }
    }

    public static void requestLoginSmsCodeInBackground(String phone, RequestMobileCodeCallback cb) {
        // The login code goes out through the password-reset request, after the same check that
        // some user has this number (error 213 otherwise); the real SDK sends login codes through
        // a request of their own.
        AVOSCloud.bg(() -> { requestPasswordResetBySmsCode(phone); return null; }, (o, e) -> cb.done(e));
    }

    public static void requestPasswordResetBySmsCode(String phone) throws AVException {
        synchronized (AVOSCloud.L) {
            user("mobilePhoneNumber", phone, 213);
            AVOSCloud.requestSMSCode(phone);
        }
    }

    public static void resetPasswordBySmsCodeInBackground(String code, String password, UpdatePasswordCallback cb) {
        AVOSCloud.bg(() -> {
            synchronized (AVOSCloud.L) {
                String phone = null;
                for (Map.Entry<String, long[]> e : AVOSCloud.sms.entrySet())
                    if (String.format("%06d", e.getValue()[0]).equals(code)) phone = e.getKey();
                AVOSCloud.check(phone, code, 603);
                HashMap<String, Object> r = user("mobilePhoneNumber", phone, 213);
                AVOSCloud.set(r, "password", hash((String) r.get("objectId"), password));
                return null;
            }
        }, (o, e) -> cb.done(e));
    }

    public void updatePassword(String oldPassword, String newPassword) throws AVException {
        synchronized (AVOSCloud.L) {
            HashMap<String, Object> r = user("objectId", getObjectId(), 211);
            if (!hash(getObjectId(), oldPassword).equals(r.get("password")))
                throw new AVException(210, "The username and password mismatch.");
            AVOSCloud.set(r, "password", hash(getObjectId(), newPassword));
        }
    }

    public static void logOut() {
        cur = null;
        if (AVOSCloud.ctx != null) AVOSCloud.prefs().edit().remove("user").remove("token").apply();
    }

    static HashMap<String, Object> user(String key, String value, int code) throws AVException {
        HashMap<String, Object> r = value == null ? null : AVOSCloud.one("_User", key, value);
        if (r == null) throw new AVException(code, "Could not find user.");
        return r;
    }

    // A new session: fresh sessionToken on the row, current user set and remembered.
    static AVUser logIn(HashMap<String, Object> r) {
        AVOSCloud.set(r, "sessionToken", AVOSCloud.token());
        cur = (AVUser) AVOSCloud.obj("_User", r);
        if (AVOSCloud.ctx != null)
            AVOSCloud.prefs().edit().putString("user", cur.getObjectId()).putString("token", cur.getString("sessionToken")).apply();
        return cur;
    }

    static String hash(String id, String password) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((id + ":" + password).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, h));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
