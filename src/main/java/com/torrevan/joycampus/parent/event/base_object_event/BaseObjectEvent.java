package com.torrevan.joycampus.parent.event.base_object_event;

import com.torrevan.joycampus.parent.event.BaseEvent;

/**
 * BaseEvent 用自定义类作为参数传递对象
 */
public class BaseObjectEvent extends BaseEvent{
}
