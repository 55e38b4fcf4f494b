/*
 * A timetable entry with seconds-based begin and end times kept as strings, a course title,
 * details, a teacher name and a public-live flag. Unlike most sibling beans, it has no JSON
 * toString.
 */
package com.torrevan.joycampus.common.bean.clazz;

/**
 * 课程表中的一节课
 */
public class CurriculumInfo {
    /**
     * 开始与结束时间, 秒
     */
    private String beginTime;
    /**
     * Same unit and string form as beginTime; parse both before comparing, because string order
     * differs from numeric order when lengths differ.
     */
    private String endTime;
    //课程名称
    private String contents;
    private String detail;
    private String teacherName;
    //是否公开直播
    private boolean isPublicLive;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public boolean isPublicLive() {
        return isPublicLive;
    }

    public void setIsPublicLive(boolean isPublicLive) {
        this.isPublicLive = isPublicLive;
    }
}
