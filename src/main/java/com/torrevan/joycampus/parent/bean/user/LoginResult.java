/*
 * A login or registration response holding the session token and the user with role fields. Both
 * are null when the server omits them, and toString prints the whole result, token included, as
 * JSON.
 */
package com.torrevan.joycampus.parent.bean.user;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.HttpResult;

/**
 * 登录、注册的结果: 会话token与登录的用户(含角色)
 */
public class LoginResult extends HttpResult {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
