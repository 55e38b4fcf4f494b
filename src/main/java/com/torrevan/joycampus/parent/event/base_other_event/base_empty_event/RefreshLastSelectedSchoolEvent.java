package com.torrevan.joycampus.parent.event.base_other_event.base_empty_event;

/**
 * Function: 刷新上次选择过的学校
 */

public class RefreshLastSelectedSchoolEvent extends BaseEmptyEvent {
}
