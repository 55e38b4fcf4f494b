/*
 * Holds nothing beyond the token that its constructor forwards upward.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

public class PublishNotifyEvent extends BaseJoybabyObjectEvent {

    public PublishNotifyEvent(String token) {
        super(token);
    }
}
