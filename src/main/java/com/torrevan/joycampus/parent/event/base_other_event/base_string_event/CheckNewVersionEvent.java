/*
 * Passes one string to BaseStringEvent; it adds no state of its own.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

/**
 * Function: 检查新版本事件
 */

public class CheckNewVersionEvent extends BaseStringEvent {

    public CheckNewVersionEvent(String str) {
        super(str);
    }
}
