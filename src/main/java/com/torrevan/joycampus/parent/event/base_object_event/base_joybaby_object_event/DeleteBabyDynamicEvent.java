/*
 * Adds nothing to DeleteNotifyDynamic; it only passes the token up and gives a distinct event
 * type.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

public class DeleteBabyDynamicEvent extends DeleteNotifyDynamic {

    public DeleteBabyDynamicEvent(String token) {
        super(token);
    }
}
