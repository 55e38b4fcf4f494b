/*
 * A request for a live stream address by camera. The token and device id are set in the
 * constructor, and parentId, babyId and endTime are set through setters.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

/**
 * 根据摄像头id获取直播地址的请求model
 */
public class GetRtmpByDeviceEvent extends BaseJoybabyObjectEvent {
    /**
     * 摄像头id
     */
    public String deviceID;
    public String parentId;
    public String babyId;
    /**
     * 云课程的结束时间, 秒
     */
    public String endTime;

    /**
     * The three other fields stay null until set. endTime is a String, so a seconds value such as
     * Camauth's long needs converting first, for example with String.valueOf.
     */
    public GetRtmpByDeviceEvent(String token, String deviceID) {
        super(token);
        this.deviceID = deviceID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
