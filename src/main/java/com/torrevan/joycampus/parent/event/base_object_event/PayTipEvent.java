/*
 * Holds a User as an event payload. The package-visible field stays null until setUser is called.
 */
package com.torrevan.joycampus.parent.event.base_object_event;

import com.torrevan.joycampus.parent.bean.user.User;

public class PayTipEvent extends BaseObjectEvent {
    User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
