package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.BaseEmptyEvent;

/**
 * Function:获取云课程
 */

public class GetCloudCourse extends BaseEmptyEvent {

}
