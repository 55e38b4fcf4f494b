package com.torrevan.joycampus.parent.event.base_object_event;

/**
 * 完善个人信息对应的请求model
 */
public class FillTeacherInfoEvent extends BaseObjectEvent {
}
