// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
// A row of a table: objectId, createdAt, updatedAt and the fields live in one map.
package com.avos.avoscloud;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AVObject {
    final String t;
    final HashMap<String, Object> d = new HashMap<>();
    final HashSet<String> dirty = new HashSet<>();

    public AVObject(String className) { t = className; }

    public Object get(String key) { return d.get(key); }

    public String getString(String key) {
        Object v = get(key);
        return v instanceof String ? (String) v : null;
    }

    public int getInt(String key) { return (int) getLong(key); }

    public long getLong(String key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    public boolean getBoolean(String key) { return Boolean.TRUE.equals(get(key)); }

    public List getList(String key) {
        Object v = get(key);
        return v instanceof List ? (List) v : null;
    }

    public <T extends AVFile> T getAVFile(String key) {
        Object v = get(key);
        return v instanceof AVFile ? (T) v : null;
    }

    public void put(String key, Object value) {
        d.put(key, value);
        dirty.add(key);
    }

    public String getObjectId() { return getString("objectId"); }

    public Date getCreatedAt() { return (Date) get("createdAt"); }

    public Date getUpdatedAt() { return (Date) get("updatedAt"); }

    public void save() throws AVException {
        synchronized (AVOSCloud.L) {
            HashMap<String, Object> r;
            if (getObjectId() == null) {
                r = AVOSCloud.insert(t, new HashMap<>());
                dirty.addAll(d.keySet());
            } else if ((r = AVOSCloud.one(t, "objectId", getObjectId())) == null) {
                // a row named by an id from elsewhere (the pay server's order id): made with that id
                r = AVOSCloud.insert(t, new HashMap<>());
                r.put("objectId", getObjectId());
                dirty.addAll(d.keySet());
            }
            for (String k : dirty) if (!k.equals("objectId")) AVOSCloud.set(r, k, AVOSCloud.cp(d.get(k)));
            AVOSCloud.set(r);
            dirty.clear();
            // Every field of the stored row is copied back into the object, so values written by
            // others show up after a save; the real SDK's save, unless fetchWhenSave is set,
            // brings back only the id and the timestamps.
            d.putAll((HashMap<String, Object>) AVOSCloud.cp(r));
        }
    }

    public void saveInBackground() { saveInBackground(null); }

    public void saveInBackground(SaveCallback cb) {
        AVOSCloud.bg(() -> { save(); return null; }, cb == null ? null : (o, e) -> cb.done(e));
    }

    public void delete() throws AVException {
        synchronized (AVOSCloud.L) {
            AVOSCloud.t(t).removeIf(r -> r.get("objectId").equals(getObjectId()));
        }
    }

    public void deleteInBackground(DeleteCallback cb) {
        AVOSCloud.bg(() -> { delete(); return null; }, (o, e) -> cb.done(e));
    }
}
