/*
 * Carries one string through BaseStringEvent; the class adds no fields or logic.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

/**
 * Function: 根据学校id获取云课程列表信息
 */

public class GetCloudCourseBySchoolId extends BaseStringEvent {

    public GetCloudCourseBySchoolId(String str) {
        super(str);
    }
}
