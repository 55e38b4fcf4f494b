/*
 * Carries one string via BaseStringEvent and adds no fields of its own.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

/**
 * Function:支付宝支付结果
 */

public class ZhiFuBaoPayResultEvent extends BaseStringEvent {

    public ZhiFuBaoPayResultEvent(String str) {
        super(str);
    }
}
