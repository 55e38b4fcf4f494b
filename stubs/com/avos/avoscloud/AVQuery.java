// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
// Conditions are evaluated over the store's rows. Array fields match like the server's: equal to
// a value when they hold it, contained in a list when one element is in it. include() needs no
// work: files and values are kept in the rows themselves.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class AVQuery<T extends AVObject> {
    final String t;
    final List<Predicate<HashMap<String, Object>>> w = new ArrayList<>();
    String order;
    int desc = 1, skip, limit = 100;

    public AVQuery(String className) { t = className; }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) { return new AVQuery<>(className); }

    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<>(queries.get(0).t);
        q.w.add(r -> queries.stream().anyMatch(x -> x.match(r)));
        return q;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        w.add(r -> eq(r.get(key), value));
        return this;
    }

    public AVQuery<T> whereContains(String key, String s) {
        w.add(r -> any(r.get(key), v -> v instanceof String && s != null && ((String) v).contains(s)));
        return this;
    }

    public AVQuery<T> whereContainedIn(String key, Collection<? extends Object> values) {
        w.add(r -> any(r.get(key), v -> values.stream().anyMatch(x -> eq(v, x))));
        return this;
    }

    public AVQuery<T> include(String key) { return this; }

    public AVQuery<T> orderByAscending(String key) { order = key; desc = 1; return this; }

    public AVQuery<T> orderByDescending(String key) { order = key; desc = -1; return this; }

    public AVQuery<T> setSkip(int skip) { this.skip = skip; return this; }

    public AVQuery<T> setLimit(int limit) { this.limit = limit; return this; }

    /**
     * This stub's find() evaluates the conditions against the in-process store's rows while
     * holding AVOSCloud.L, and it makes no network request, whereas the LeanCloud SDK sends the
     * query to the server.
     */
    public List<T> find() throws AVException {
        synchronized (AVOSCloud.L) {
            List<HashMap<String, Object>> l = new ArrayList<>();
            for (HashMap<String, Object> r : AVOSCloud.t(t)) if (match(r)) l.add(r);
            if (order != null) l.sort((a, b) -> desc * cmp(a.get(order), b.get(order)));
            List<T> res = new ArrayList<>();
            for (int i = skip; i < l.size() && res.size() < limit; i++) res.add((T) AVOSCloud.obj(t, l.get(i)));
            return res;
        }
    }

    public T getFirst() throws AVException {
        List<T> l = find();
        return l.isEmpty() ? null : l.get(0);
    }

    public T get(String objectId) throws AVException {
        T o = new AVQuery<T>(t).whereEqualTo("objectId", objectId).getFirst();
        if (o == null) throw new AVException(101, "Object is not found.");
        return o;
    }

    public void findInBackground(FindCallback<T> cb) { AVOSCloud.bg(this::find, cb::done); }

    public void getInBackground(String objectId, GetCallback<T> cb) { AVOSCloud.bg(() -> get(objectId), cb::done); }

    public void getFirstInBackground(GetCallback<T> cb) {
        AVOSCloud.bg(() -> {
            T o = getFirst();
            if (o == null) throw new AVException(101, "Object is not found.");
            return o;
        }, cb::done);
    }

    boolean match(HashMap<String, Object> r) {
        for (Predicate<HashMap<String, Object>> p : w) if (!p.test(r)) return false;
        return true;
    }

    static boolean any(Object v, Predicate<Object> p) {
        if (!(v instanceof List)) return p.test(v);
        for (Object o : (List<?>) v) if (p.test(o)) return true;
        return false;
    }

    // Equality as the server sees it: an array holds the value, numbers by value.
    static boolean eq(Object v, Object x) {
        if (v instanceof List && !(x instanceof List) && x != null) return any(v, o -> eq(o, x));
        if (v instanceof Number && x instanceof Number) return ((Number) v).doubleValue() == ((Number) x).doubleValue();
        return Objects.equals(v, x);
    }

    static int cmp(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        try {
            return ((Comparable<Object>) a).compareTo(b);
        } catch (ClassCastException e) {
            return a.toString().compareTo(b.toString());
        }
    }
}
