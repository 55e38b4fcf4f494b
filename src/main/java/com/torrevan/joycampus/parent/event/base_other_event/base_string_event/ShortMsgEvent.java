/*
 * Holds one string through BaseStringEvent and has nothing else.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

/**
 * Function:发送短信
 */

public class ShortMsgEvent extends BaseStringEvent {

    public ShortMsgEvent(String str) {
        super(str);
    }
}
