/*
 * Response wrapper that adds a map of BabyInfo values, keyed by string, to the common HttpResult
 * fields, and prints itself as JSON.
 */
package com.torrevan.joycampus.parent.bean.baby;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.HttpResult;

import java.util.HashMap;

public class BabyInfoResult extends HttpResult {

    private HashMap<String, BabyInfo> babyMap;
    public HashMap<String, BabyInfo> getBabyMap() {
        return babyMap;
    }

    public void setBabyMap(HashMap<String, BabyInfo> baby) {
        this.babyMap = baby;
    }

    @Override
    public String toString() {
        // Serializes the whole object through the shared GlobalParams.mGson instance, so babyMap
        // shows up in the printed text.
        return GlobalParams.mGson.toJson(this);
    }
}
