/*
 * Passes a single int count to BaseIntEvent and adds nothing else.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_int_event;

/**
 * Function: 倒计时
 */

public class CountDownEvent extends BaseIntEvent {

    public CountDownEvent(int count) {
        super(count);
    }
}
