/*
 * Carries one live-play state: an int camera status, a long leftTime, an OpenTime value and an
 * rtmp address string. It is the payload of both the course-id and device-id live-play results.
 * Unlike several sibling beans, it has no JSON toString.
 */
package com.torrevan.joycampus.common.bean.clazz;

public class Liveplay {
    private int cameraStatus;
    private long leftTime;
    private OpenTime openTime;
    private String rtmp;


    public int getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public OpenTime getOpenTime() {
        return openTime;
    }

    public void setOpenTime(OpenTime openTime) {
        this.openTime = openTime;
    }

    public String getRtmp() {
        return rtmp;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }
}
