/*
 * Request event for the current course's remaining time. The class id is passed to
 * BaseStringEvent, and the camera id is stored next to it.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

/**
 * Function: 查询当前课程的剩余时间, mStr 为班级id, deviceId 为摄像头id
 */
public class GetCourseLeftTimeEvent extends BaseStringEvent {

    public String deviceId;

    public GetCourseLeftTimeEvent(String classId, String deviceId) {
        super(classId);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
