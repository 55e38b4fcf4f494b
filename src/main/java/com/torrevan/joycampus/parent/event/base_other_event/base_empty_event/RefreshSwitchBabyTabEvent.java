package com.torrevan.joycampus.parent.event.base_other_event.base_empty_event;

/**
 * Function:切换宝宝时刷新Tab显示
 */


public class RefreshSwitchBabyTabEvent extends BaseEmptyEvent {
}
