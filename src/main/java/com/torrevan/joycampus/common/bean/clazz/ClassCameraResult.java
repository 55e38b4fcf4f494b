/*
 * Extends HttpResult with a list of ClassCamera read from the JSON key livePlay. Its toString
 * renders the whole result, inherited fields included, through the shared Gson.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.HttpResult;

import java.util.List;

public class ClassCameraResult extends HttpResult{
    private List<ClassCamera> livePlay;

    public List<ClassCamera> getLivePlay() {
        return livePlay;
    }

    public void setLivePlay(List<ClassCamera> livePlay) {
        this.livePlay = livePlay;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
