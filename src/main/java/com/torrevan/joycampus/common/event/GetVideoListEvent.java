/*
 * Read-only request message carrying a camera id and a time range; all three values are fixed at
 * construction and exposed only by getters, so the receiver sees exactly what the sender passed.
 */
package com.torrevan.joycampus.common.event;

/**
 * 获取某个摄像头在一段时间内的录像列表, 起止时间为秒
 */
public class GetVideoListEvent {
    private String deviceId;
    private long startTimestamp;
    private long endTimestamp;

    public GetVideoListEvent(String deviceId, long startTimestamp, long endTimestamp) {
        this.deviceId = deviceId;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }
}
