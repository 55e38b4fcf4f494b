// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
// The cloud functions the app calls, computed over the store and the current time. Server tables:
// Device (camera: name, schoolId, joyclassId, isPublic, onoff, controlType, isShareVideo,
// teacherId, thumbnail, rtmp, vod, slots), OpenCourse (cloud course on a Device: title, desc,
// subject, subjectId, teacherId, deviceId, schoolId, joyclassId, seriesId, thumbnail),
// CourseSeries (name, price, beginTime, endTime in s), Curriculum (joyclassId, slot, contents,
// detail, teacherName, isPublicLive), Product, orderSeries (userId, seriesId, payStatus 2 = paid),
// UserLoginInfo (userID, Token, APPID). A slot is "<weekdays> HH:mm-HH:mm", weekdays 1 = Monday
// .. 7 = Sunday, 0 = every day. A camera records during its slots and is live in them while onoff.
package com.avos.avoscloud;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import static com.avos.avoscloud.AVOSCloud.one;
import static com.avos.avoscloud.AVOSCloud.q;
import static com.avos.avoscloud.AVOSCloud.set;
import static com.avos.avoscloud.AVOSCloud.t;
import static java.lang.Boolean.TRUE;

public class AVCloud {
    static final long DAY = 86400, WEEK = 7 * DAY;
    static final int FREE_DAYS = 7;
    static boolean production;

    /**
     * Stores the flag only: fn never reads production, so the mode changes nothing here, unlike
     * the SDK, where it chooses between the production and staging cloud engine.
     */
    public static void setProductionMode(boolean b) { production = b; }

    /**
     * Computes the result in process, under the AVOSCloud.L lock, from the local store and the
     * current time in seconds, instead of sending a request to the LeanEngine server as the SDK
     * does; a null params map counts as empty.
     */
    public static <T> T callFunction(String name, Map<String, ?> params) throws AVException {
        synchronized (AVOSCloud.L) {
            return (T) fn(name, params == null ? new HashMap<>() : params, System.currentTimeMillis() / 1000);
        }
    }

    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> cb) {
        AVOSCloud.bg(() -> callFunction(name, params), cb::done);
    }

    static Object fn(String f, Map<String, ?> p, long now) throws AVException {
        LocalDate today = day(now);
        switch (f) {
            case "getServerTime":
                return System.currentTimeMillis();
            case "register": { // 0 created, 1 already registered, 2 no role for this number
                String ph = s(p, "phonenumber");
                HashMap<String, Object> role = one("ParentRole", "mobilePhoneNumber", ph);
                if (role == null) role = one("Baby", "mobilePhoneNumber", ph);
                if (ph == null || role == null) return 2;
                HashMap<String, Object> u = one("_User", "mobilePhoneNumber", ph);
                if (u != null && u.get("objectId").equals(role.get("userID")) && TRUE.equals(role.get("isActive"))) return 1;
                if (u == null) u = AVOSCloud.insert("_User", m("username", ph, "mobilePhoneNumber", ph));
                String id = (String) u.get("objectId");
                set(u, "password", AVUser.hash(id, s(p, "password")));
                set(role, "userID", id, "isActive", true, "activeTime", now);
                return 0;
            }
            case "recordUserLoginInfo": {
                HashMap<String, Object> r = one("UserLoginInfo", "userID", s(p, "userID"));
                if (r == null) r = AVOSCloud.insert("UserLoginInfo", m("userID", s(p, "userID")));
                set(r, "Token", s(p, "Token"), "APPID", s(p, "APPID"));
                return null;
            }
            case "checkUserLoginAuth": { // 1 when the role last logged in on another device
                HashMap<String, Object> r = one("UserLoginInfo", "userID", s(p, "userID"));
                return r == null || Objects.equals(r.get("Token"), s(p, "Token")) ? 0 : 1;
            }
            case "getFreeTimeOnce": { // a parent's first service for a child: FREE_DAYS free
                if (!"1".equals(s(p, "roleType")) || one("Camauth", "parentId", s(p, "parentID"), "babyId", s(p, "babyID")) != null)
                    return 0;
                AVOSCloud.insert("Camauth", m("parentId", s(p, "parentID"), "babyId", s(p, "babyID"), "startTime", now, "endTime", now + FREE_DAYS * DAY));
                return FREE_DAYS;
            }
            case "getProductByClass": {
                ArrayList<HashMap<String, Object>> l = new ArrayList<>();
                for (HashMap<String, Object> r : t("Product"))
                    if (opt(r, "schoolId", s(p, "schoolId")) && opt(r, "joyclassId", s(p, "classId")))
                        l.add(m("productId", r.get("objectId"), "productName", r.get("productName"), "productDesc", r.get("productDesc"),
                                "productDetail", r.get("productDetail"), "productPrices", String.valueOf(r.get("productPrices")), "month", (int) n(r.get("month"))));
                return l;
            }
            case "getLiveList": { // "809" when the role is no longer the user's: its authorisation has lapsed
                if (one("ParentRole", "objectId", p.get("roleId"), "userID", p.get("userID")) == null
                        && one("Baby", "objectId", p.get("roleId"), "userID", p.get("userID")) == null)
                    throw new AVException(1, "809");
                ArrayList<HashMap<String, Object>> l = new ArrayList<>();
                for (HashMap<String, Object> d : t("Device")) {
                    boolean pub = TRUE.equals(d.get("isPublic")) && Objects.equals(d.get("schoolId"), s(p, "gartenID"));
                    if (!pub && (d.get("joyclassId") == null || !d.get("joyclassId").equals(s(p, "classID")))) continue;
                    List<long[]> nx = occ(d.get("slots"), now, now + WEEK);
                    HashMap<String, Object> c = m("deviceID", d.get("objectId"), "classID", d.get("joyclassId"),
                            "className", f(byId("Joyclass", d.get("joyclassId")), "name"), "desc", d.get("name"), "thumbnail", d.get("thumbnail"),
                            "status", nx.isEmpty() || nx.get(0)[0] > now ? 1 : 2, "onoff", TRUE.equals(d.get("onoff")),
                            "isPublic", TRUE.equals(d.get("isPublic")), "controlType", (int) n(d.get("controlType")),
                            "isShareVideo", TRUE.equals(d.get("isShareVideo")), "teacherId", d.get("teacherId"));
                    if (!nx.isEmpty()) { // the open time shown, and the lesson it falls in
                        long[] o = nx.get(0);
                        c.put("nextOpenTime", tm(o));
                        for (HashMap<String, Object> x : q("Curriculum", "joyclassId", d.get("joyclassId")))
                            if (!occ(x.get("slot"), o[0], o[1]).isEmpty()) c.put("courseId", x.get("objectId"));
                    }
                    l.add(c);
                }
                return l;
            }
            case "getLivePlay": {
                HashMap<String, Object> d = dev(p, "deviceID", "parentID", "babyID");
                long[] o = live(d, now);
                return m("rtmp", o == null ? "" : d.get("rtmp"), "camerastatus", o == null ? 0 : 1);
            }
            case "getLivePlayV2": {
                HashMap<String, Object> d = dev(p, "deviceID", "parentID", "babyID");
                long[] o = live(d, now);
                if (o == null) throw new AVException(1, "10000");
                return m("rtmp", d.get("rtmp"), "openTime", tm(o), "leftTime", o[1] - now);
            }
            case "getCourseLeftTime": {
                long[] o = live(dev(p, "deviceID", null, null), now);
                return o == null ? 0 : (int) (o[1] - now);
            }
            case "getDeviceOpenedTime": { // last week's slots, newest first; mode 0 live, 1 recorded
                HashMap<String, Object> d = dev(p, "deviceID", null, null);
                long[] o = live(d, now);
                ArrayList<HashMap<String, Object>> l = new ArrayList<>();
                for (long[] x : occ(d.get("slots"), now - WEEK, now)) {
                    boolean on = o != null && o[0] == x[0];
                    HashMap<String, Object> r = tm(on ? x : new long[]{x[0], Math.min(x[1], now)});
                    r.put("mode", on ? 0 : 1);
                    l.add(0, r);
                }
                return m("datas", l);
            }
            case "getNextWeekOpenTime": {
                ArrayList<HashMap<String, Object>> l = new ArrayList<>();
                for (long[] x : occ(dev(p, "deviceID", null, null).get("slots"), now, start(today.plusDays(7)))) l.add(tm(x));
                return week(today, l);
            }
            case "getOpenCourseVideo": { // recorded pieces [st, et, status] in the range
                ArrayList<ArrayList<Integer>> l = new ArrayList<>();
                for (long[] x : pieces(dev(p, "deviceId", null, null), p, now))
                    l.add(new ArrayList<>(Arrays.asList((int) x[0], (int) x[1], 1)));
                return l;
            }
            case "getVideoThumbnail": {
                HashMap<String, Object> d = dev(p, "deviceId", null, null);
                ArrayList<HashMap<String, Object>> l = new ArrayList<>();
                for (long[] x : pieces(d, p, now)) l.add(m("url", d.get("thumbnail")));
                return l;
            }
            case "getVideoHlsvod":
            case "getVideoHlsvodV1": {
                HashMap<String, Object> d = f.endsWith("V1") ? dev(p, "deviceId", "parentId", "babyId") : dev(p, "deviceId", null, null);
                return m("src", d.get("vod") + "?st=" + n(p.get("st")) + "&et=" + n(p.get("et")));
            }
            case "getCurriculum": { // the week (Monday first) holding date, one list a day
                LocalDate mon = day(n(p.get("date")));
                mon = mon.minusDays(mon.getDayOfWeek().getValue() - 1);
                ArrayList<HashMap<String, Object>> l = new ArrayList<>();
                for (HashMap<String, Object> c : q("Curriculum", "joyclassId", s(p, "classId")))
                    for (long[] x : occ(c.get("slot"), start(mon), start(mon.plusDays(7)))) {
                        HashMap<String, Object> r = tm(x);
                        for (String k : new String[]{"contents", "detail", "teacherName"}) r.put(k, c.get(k));
                        r.put("isPublicLive", TRUE.equals(c.get("isPublicLive")));
                        l.add(r);
                    }
                return m("curriculumList", week(mon, l));
            }
            case "getAllOpenCourseSchools": {
                ArrayList<HashMap<String, Object>> l = new ArrayList<>();
                LinkedHashSet<Object> ids = new LinkedHashSet<>();
                for (HashMap<String, Object> c : t("OpenCourse")) ids.add(c.get("schoolId"));
                for (Object id : ids) l.add(m("schoolName", f(byId("School", id), "name"), "schoolId", id));
                return l;
            }
            case "getOpenCourseBySchoolId":
                return courses(c -> Objects.equals(c.get("schoolId"), s(p, "schoolId")), now);
            case "searchOpenCourse": {
                String kw = s(p, "keyword");
                ArrayList<HashMap<String, Object>> l = courses(c -> true, now);
                l.removeIf(c -> kw == null || Arrays.asList("title", "subject", "desc", "presenter", "schoolName", "className").stream()
                        .noneMatch(k -> c.get(k) instanceof String && ((String) c.get(k)).contains(kw)));
                return l;
            }
            case "getFollowedCloudCourseList": {
                Collection<?> ids = p.get("followeeIdList") instanceof Collection ? (Collection<?>) p.get("followeeIdList") : Collections.emptyList();
                return courses(c -> ids.contains(c.get("seriesId")), now);
            }
            case "getBoughtCloudCourseList":
                return courses(c -> paid(s(p, "userId"), c.get("seriesId")), now);
            case "getCloudCourseRecordList": { // the course's slots of the last two weeks
                ArrayList<HashMap<String, Object>> l = new ArrayList<>();
                for (HashMap<String, Object> c : t("OpenCourse")) {
                    boolean ok = true;
                    for (String k : new String[]{"deviceId", "subjectId", "teacherId", "seriesId"}) {
                        String v = s(p, k);
                        ok &= v == null || v.isEmpty() || v.equals("null") || v.equals(c.get(k));
                    }
                    HashMap<String, Object> d = byId("Device", c.get("deviceId"));
                    if (!ok || d == null) continue;
                    long[] o = live(d, now);
                    for (long[] x : occ(d.get("slots"), now - 2 * WEEK, now))
                        l.add(cm(c, o != null && o[0] == x[0] ? x : new long[]{x[0], Math.min(x[1], now)}, now));
                }
                return l;
            }
            case "getSeriesNewCourse": {
                ArrayList<HashMap<String, Object>> l = new ArrayList<>();
                for (HashMap<String, Object> c : q("OpenCourse", "seriesId", s(p, "seriesId")))
                    for (long[] x : occ(f(byId("Device", c.get("deviceId")), "slots"), now, start(today.plusDays(7)))) l.add(tm(x));
                return week(today, l);
            }
            case "getSeriesCourseEndTime": {
                HashMap<String, Object> se = byId("CourseSeries", s(p, "seriesId"));
                return se != null && paid(s(p, "userId"), s(p, "seriesId")) ? m("status", "ok", "endTime", n(se.get("endTime"))) : m("status", "error");
            }
            case "checkUserSeriesAuth": { // 0 free or paid and running, 11001 not allowed
                HashMap<String, Object> se = byId("CourseSeries", s(p, "seriesId"));
                return se == null || Float.parseFloat(String.valueOf(se.get("price"))) == 0
                        || paid(s(p, "userId"), s(p, "seriesId")) && n(se.get("endTime")) > now ? 0 : 11001;
            }
            case "getOpenCourseLive": { // leftTime: seconds until the class (endTime) or the slot ends
                HashMap<String, Object> d = dev(p, "deviceID", null, null);
                long[] o = live(d, now);
                long end = n(p.get("endTime"));
                return m("rtmp", o == null ? "" : d.get("rtmp"), "camerastatus", o == null ? 0 : 1,
                        "leftTime", o == null ? 0L : Math.max(0, Math.min(end > 0 ? end : o[1], o[1]) - now));
            }
            case "getOpenCourseLivePlay": {
                HashMap<String, Object> c = byId("OpenCourse", s(p, "courseID"));
                if (c == null) throw new AVException(101, "Object is not found.");
                HashMap<String, Object> d = dev(m("d", c.get("deviceId")), "d", null, null);
                long[] o = live(d, now);
                return m("rtmp", o == null ? "" : d.get("rtmp"), "camerastatus", o == null ? 0 : 1);
            }
            default:
                throw new AVException(1, "LeanEngine not found function named '" + f + "'");
        }
    }

    // The device of p[key]; when parent is given, the child's service (Camauth) must be running
    // unless the camera is public: otherwise "10001", service expired.
    static HashMap<String, Object> dev(Map<String, ?> p, String key, String parent, String baby) throws AVException {
        HashMap<String, Object> d = byId("Device", s(p, key));
        if (d == null) throw new AVException(101, "Object is not found.");
        long now = System.currentTimeMillis() / 1000;
        if (parent != null && !TRUE.equals(d.get("isPublic"))
                && q("Camauth", "parentId", s(p, parent), "babyId", s(p, baby)).stream().noneMatch(c -> n(c.get("endTime")) > now))
            throw new AVException(1, "10001");
        return d;
    }

    // The slot the camera is live in now (switched on and open), or null.
    static long[] live(HashMap<String, Object> d, long now) {
        List<long[]> o = occ(d.get("slots"), now, now + 1);
        return o.isEmpty() || !TRUE.equals(d.get("onoff")) ? null : o.get(0);
    }

    // Recorded pieces of the device between p.st and p.et (seconds), up to now.
    static List<long[]> pieces(HashMap<String, Object> d, Map<String, ?> p, long now) {
        long st = n(p.get("st")), et = Math.min(n(p.get("et")), now);
        List<long[]> l = occ(d.get("slots"), st, et);
        for (long[] x : l) {
            x[0] = Math.max(x[0], st);
            x[1] = Math.min(x[1], et);
        }
        return l;
    }

    // Occurrences {begin, end} (seconds) of the slots that overlap [from, to), by begin.
    static List<long[]> occ(Object slots, long from, long to) {
        List<long[]> r = new ArrayList<>();
        if (slots == null) return r;
        List<?> l = slots instanceof List ? (List<?>) slots : Collections.singletonList(slots);
        for (LocalDate d = day(from).minusDays(1); !d.isAfter(day(to)); d = d.plusDays(1))
            for (Object o : l) {
                String[] s = o.toString().split("[ -]");
                if (!s[0].equals("0") && s[0].indexOf('0' + d.getDayOfWeek().getValue()) < 0) continue;
                long b = sec(d, s[1]), e = sec(d, s[2]);
                if (e > from && b < to) r.add(new long[]{b, e});
            }
        r.sort(Comparator.comparingLong(x -> x[0]));
        return r;
    }

    static ArrayList<ArrayList<HashMap<String, Object>>> week(LocalDate first, List<HashMap<String, Object>> items) {
        ArrayList<ArrayList<HashMap<String, Object>>> w = new ArrayList<>();
        for (int i = 0; i < 7; i++) w.add(new ArrayList<>());
        for (HashMap<String, Object> m : items) {
            long i = ChronoUnit.DAYS.between(first, day(n(m.get("beginTime"))));
            if (i >= 0 && i < 7) w.get((int) i).add(m);
        }
        for (ArrayList<HashMap<String, Object>> l : w) l.sort(Comparator.comparingLong(x -> n(x.get("beginTime"))));
        return w;
    }

    static ArrayList<HashMap<String, Object>> courses(Predicate<HashMap<String, Object>> which, long now) {
        ArrayList<HashMap<String, Object>> l = new ArrayList<>();
        for (HashMap<String, Object> c : t("OpenCourse"))
            if (which.test(c)) {
                List<long[]> o = occ(f(byId("Device", c.get("deviceId")), "slots"), now, now + WEEK);
                l.add(cm(c, o.isEmpty() ? null : o.get(0), now));
            }
        return l;
    }

    // A course as the app reads it, at occurrence o (current or next; null = none planned).
    static HashMap<String, Object> cm(HashMap<String, Object> c, long[] o, long now) {
        HashMap<String, Object> se = byId("CourseSeries", c.get("seriesId")), d = byId("Device", c.get("deviceId"));
        long[] lv = d == null ? null : live(d, now);
        boolean on = o != null && lv != null && o[0] == lv[0];
        HashMap<String, Object> r = m("schoolName", f(byId("School", c.get("schoolId")), "name"),
                "className", f(byId("Joyclass", c.get("joyclassId")), "name"), "presenter", f(byId("TeacherRole", c.get("teacherId")), "nickname"),
                "price", se == null ? "0" : String.valueOf(se.get("price")), "seriesBeginTime", n(f(se, "beginTime")),
                "seriesEndTime", n(f(se, "endTime")), "beginTime", o == null ? 0L : o[0], "endTime", o == null ? 0L : o[1],
                "mode", on ? 0 : 1, "status", on ? 1 : 0);
        for (String k : new String[]{"objectId", "title", "desc", "subject", "subjectId", "thumbnail", "deviceId", "schoolId", "teacherId", "seriesId"})
            r.put(k, c.get(k));
        return r;
    }

    static boolean paid(String userId, Object seriesId) {
        return one("orderSeries", "userId", userId, "seriesId", seriesId, "payStatus", 2) != null;
    }

    static boolean opt(HashMap<String, Object> r, String k, String v) {
        return r.get(k) == null || r.get(k).equals(v);
    }

    static HashMap<String, Object> byId(String table, Object id) {
        return id == null ? null : one(table, "objectId", id);
    }

    static Object f(HashMap<String, Object> r, String k) {
        return r == null ? null : r.get(k);
    }

    static String s(Map<String, ?> p, String k) {
        Object v = p.get(k);
        return v == null ? null : v.toString();
    }

    static long n(Object v) {
        try {
            return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static HashMap<String, Object> m(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static HashMap<String, Object> tm(long[] o) {
        return m("beginTime", o[0], "endTime", o[1]);
    }

    static LocalDate day(long s) {
        return Instant.ofEpochSecond(s).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static long start(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static long sec(LocalDate d, String hm) { // "24:00" is the end of the day
        return hm.equals("24:00") ? start(d.plusDays(1)) : d.atTime(LocalTime.parse(hm)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }
}
