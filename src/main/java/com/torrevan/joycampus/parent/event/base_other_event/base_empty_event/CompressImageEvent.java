package com.torrevan.joycampus.parent.event.base_other_event.base_empty_event;

/**
 * Function: 压缩图片
 */

public class CompressImageEvent extends BaseEmptyEvent {
}
