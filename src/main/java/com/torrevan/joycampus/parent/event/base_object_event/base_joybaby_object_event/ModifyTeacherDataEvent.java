/*
 * Declares no fields; its single constructor forwards the token to BaseJoybabyObjectEvent.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

public class ModifyTeacherDataEvent extends BaseJoybabyObjectEvent {

    public ModifyTeacherDataEvent(String token) {
        super(token);
    }
}
