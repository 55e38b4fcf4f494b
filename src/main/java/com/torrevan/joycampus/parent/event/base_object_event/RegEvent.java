/*
 * Sends a registration request carrying the given User, kept by reference, so getUser returns the
 * same object the caller passed in.
 */
package com.torrevan.joycampus.parent.event.base_object_event;

import com.torrevan.joycampus.parent.bean.user.User;

/**
 * 注册请求, 手机号与密码放在 user 中
 */
public class RegEvent extends BaseObjectEvent {
    private User user;

    public RegEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
