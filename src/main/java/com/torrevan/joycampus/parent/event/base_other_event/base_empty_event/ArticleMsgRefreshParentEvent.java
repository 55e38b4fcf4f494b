package com.torrevan.joycampus.parent.event.base_other_event.base_empty_event;

/**
 * Function:刷新教务消息
 */

public class ArticleMsgRefreshParentEvent extends BaseEmptyEvent {
}
