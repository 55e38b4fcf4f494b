/*
 * Takes the same six arguments as GetBabyStateInfoEvent and forwards them all to
 * GetBabyGartenDynamicEvent, adding no members of its own.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

public class GetGartenNotifyInfoEvent extends GetBabyGartenDynamicEvent {

    public GetGartenNotifyInfoEvent(String token, String gartenId, String classId, String index, String count, String oper) {
        super(token, gartenId, classId, index, count, oper);
    }
}
