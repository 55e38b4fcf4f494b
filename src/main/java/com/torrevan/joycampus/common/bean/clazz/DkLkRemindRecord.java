/*
 * Records, for one user id and one date string, a map from Integer keys to Boolean flags, and
 * prints itself as JSON through the shared Gson.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;

import java.util.Map;

public class DkLkRemindRecord {
    private String userId;
    private String date;
    private Map<Integer,Boolean> remindMap;

    public DkLkRemindRecord(String userId, String date, Map<Integer, Boolean> remindMap) {
        this.userId = userId;
        this.date = date;
        this.remindMap = remindMap;
    }

    /**
     * This form leaves remindMap null, so callers must set a map before reading or writing entries
     * through getRemindMap.
     */
    public DkLkRemindRecord(String userId, String date) {
        this.userId = userId;
        this.date = date;
    }

    public Map<Integer, Boolean> getRemindMap() {
        return remindMap;
    }

    public void setRemindMap(Map<Integer, Boolean> remindMap) {
        this.remindMap = remindMap;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    @Override
    public String toString() {
        // Gson writes map keys as strings, so an entry 2 mapped to true appears as "2":true in the
        // output.
        return GlobalParams.mGson.toJson(this);
    }
}
