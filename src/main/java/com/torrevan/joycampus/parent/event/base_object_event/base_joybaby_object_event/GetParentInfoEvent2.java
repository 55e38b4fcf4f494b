/*
 * A subtype of GetParentInfoEvent that adds nothing beyond forwarding the token.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

public class GetParentInfoEvent2 extends GetParentInfoEvent {

    public GetParentInfoEvent2(String token) {
        super(token);
    }
}
