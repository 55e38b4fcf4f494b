package com.torrevan.joycampus.parent.event.base_other_event.base_list_event;

/**
 * Function:停止刷新列表
 */

public class StopRefreshListViewEvent extends BaseListEvent {
}
