/*
 * Carries a token plus the verification code and new password for a password reset. Both are
 * public strings that are also reachable through getters and setters.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

public class ResetPwdEvent extends BaseJoybabyObjectEvent {


    /**
     * 验证码
     */
    public String vertifyCode;
    /**
     * 新密码
     */
    public String newPwd;

    public String getVertifyCode() {
        return vertifyCode;
    }

    public void setVertifyCode(String vertifyCode) {
        this.vertifyCode = vertifyCode;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    /**
     * The code and password are stored as given, with no check for null or empty values; any
     * validation is left to the code that builds or consumes the event.
     */
    public ResetPwdEvent(String token, String vertifyCode, String newPwd) {
        super(token);
        this.vertifyCode=vertifyCode;
        this.newPwd=newPwd;
    }
}
