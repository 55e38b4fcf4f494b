/*
 * A request for a live stream address by course, carrying the token and the course id as request
 * parameters.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

/**
 * 根据课程id获取直播地址的请求model
 */
public class GetRtmpByCourseEvent extends BaseJoybabyObjectEvent {
    /**
     * 课程id
     */
    public String courseID;

    public GetRtmpByCourseEvent(String token, String courseID) {
        super(token);
        this.courseID = courseID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }
}
