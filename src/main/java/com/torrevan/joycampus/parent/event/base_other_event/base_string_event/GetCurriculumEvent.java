/*
 * Request event for one day's timetable. The class id is passed to BaseStringEvent, and date holds
 * that day's time as a long.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

/**
 * Function: 获取课程表, mStr 为班级id, date 为所查那一天的时间(毫秒)
 */
public class GetCurriculumEvent extends BaseStringEvent {

    public long date;

    public GetCurriculumEvent(String classId, long date) {
        super(classId);
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
