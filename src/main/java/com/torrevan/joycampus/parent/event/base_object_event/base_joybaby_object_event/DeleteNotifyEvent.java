/*
 * A separate subtype of DeleteNotifyDynamic that holds only the token passed to its constructor.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

public class DeleteNotifyEvent extends DeleteNotifyDynamic {

    public DeleteNotifyEvent(String token) {
        super(token);
    }
}
