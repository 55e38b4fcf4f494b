/*
 * Declares no fields of its own; its single constructor just forwards the token upward.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

public class GetProductInfoEvent extends BaseJoybabyObjectEvent {

    public GetProductInfoEvent(String token) {
        super(token);
    }
}
