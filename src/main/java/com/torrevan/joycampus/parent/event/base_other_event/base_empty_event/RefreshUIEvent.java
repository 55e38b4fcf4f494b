package com.torrevan.joycampus.parent.event.base_other_event.base_empty_event;

/**
 * Function: 刷新ui
 */

public class RefreshUIEvent extends BaseEmptyEvent {
}
