/*
 * Extends HttpResult with a single Liveplay under the key livePlay, the same shape as the
 * course-id result.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

public class LiveplayByDeviceIdResult extends HttpResult {
    private Liveplay livePlay;

    public Liveplay getLivePlay() {
        return livePlay;
    }

    public void setLivePlay(Liveplay livePlay) {
        this.livePlay = livePlay;
    }
}
