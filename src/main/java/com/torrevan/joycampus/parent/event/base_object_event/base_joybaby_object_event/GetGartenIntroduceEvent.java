/*
 * Carries a token, which goes to BaseJoybabyObjectEvent, plus one garten id. The id is stored
 * without checks in a public field that also has a getter and setter.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

public class GetGartenIntroduceEvent extends BaseJoybabyObjectEvent {

    public String gartenID;

    public String getGartenID() {
        return gartenID;
    }

    public void setGartenID(String gartenID) {
        this.gartenID = gartenID;
    }

    public GetGartenIntroduceEvent(String token, String gartenID) {
        super(token);
        this.gartenID=gartenID;
    }
}
