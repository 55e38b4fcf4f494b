package com.torrevan.joycampus.parent.event.base_other_event.base_list_event;

/**
 * Function:刷新列表时调用
 */

public class RefreshListViewEvent extends BaseListEvent {
}
