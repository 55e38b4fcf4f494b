/*
 * Hands one int to BaseIntEvent; the class keeps no state of its own.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_int_event;

/**
 * Function: 微信支付完成的回调
 */

public class WXPayFinishEvent extends BaseIntEvent {

    public WXPayFinishEvent(int count) {
        super(count);
    }
}
