/*
 * Holds only the token given to BaseJoybabyObjectEvent; DeleteBabyDynamicEvent and
 * DeleteNotifyEvent both extend it.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

public class DeleteNotifyDynamic extends BaseJoybabyObjectEvent {

    public DeleteNotifyDynamic(String token) {
        super(token);
    }
}
