/*
 * Extends HttpResult with a single Liveplay under the key livePlay; the device-id result has the
 * same shape.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

public class LiveplayByCourseIdResult extends HttpResult {
    private Liveplay livePlay;

    public Liveplay getLivePlay() {
        return livePlay;
    }

    public void setLivePlay(Liveplay livePlay) {
        this.livePlay = livePlay;
    }
}
