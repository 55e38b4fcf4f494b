package com.torrevan.joycampus.parent.event.base_other_event.base_empty_event;

/**
 * Function: 切换宝宝之后需要重新加载数据
 */

public class SwitchBabyRefreshDataEvent extends BaseEmptyEvent {
}
