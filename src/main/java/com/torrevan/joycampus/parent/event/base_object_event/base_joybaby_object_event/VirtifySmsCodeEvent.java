/*
 * Carries a token, a login name and an SMS verification code. UserEngine.virtifySmsCodeByLeanCloud
 * takes this event and returns a boolean.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

public class VirtifySmsCodeEvent extends BaseJoybabyObjectEvent {


    /**
     * 用户登录用的手机号或者邮箱
     */
    public String loginName;
    /**
     * 验证码
     */
    public String vertifyCode;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getVertifyCode() {
        return vertifyCode;
    }

    public void setVertifyCode(String vertifyCode) {
        this.vertifyCode = vertifyCode;
    }

    /**
     * The argument order is token, login name, then code. The last two are both Strings, so
     * swapping them compiles but stores each value in the wrong field.
     */
    public VirtifySmsCodeEvent(String token, String loginName,String vertifyCode) {
        super(token);
        this.loginName=loginName;
        this.vertifyCode=vertifyCode;
    }
}
