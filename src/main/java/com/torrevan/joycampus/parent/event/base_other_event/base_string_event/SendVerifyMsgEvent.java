/*
 * Adds a package-visible boolean flag next to the BaseStringEvent string; both are set at
 * construction, and the flag can be changed later through its setter.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

/**
 * Function: 发送验证码
 */

public class SendVerifyMsgEvent extends BaseStringEvent {

    boolean isExitSend;

    public SendVerifyMsgEvent(String str, boolean isExitSend) {
        super(str);
        this.isExitSend = isExitSend;
    }

    public boolean isExitSend() {
        return isExitSend;
    }

    public void setIsExitSend(boolean isExitSend) {
        this.isExitSend = isExitSend;
    }
}
