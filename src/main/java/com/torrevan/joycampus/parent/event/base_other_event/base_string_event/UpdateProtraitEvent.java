/*
 * Stores one string via BaseStringEvent; there is no extra state.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

/**
 * Function:头像路径变化时，刷新
 */

public class UpdateProtraitEvent extends BaseStringEvent {

    public UpdateProtraitEvent(String str) {
        super(str);
    }
}
