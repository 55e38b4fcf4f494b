/*
 * Request model for changing the password. The token goes to BaseJoybabyObjectEvent, and the old
 * and new passwords are kept as plain strings until a subscriber reads them.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

/**
 * 修改密码的请求model
 */
public class ModifyPersonPwd extends BaseJoybabyObjectEvent {
    /**
     * 原密码
     */
    public String oldpwd;
    /**
     * 新密码
     */
    public String newpwd;

    public ModifyPersonPwd(String token, String oldpwd, String newpwd) {
        super(token);
        this.oldpwd = oldpwd;
        this.newpwd = newpwd;
    }

    public String getOldpwd() {
        return oldpwd;
    }

    public void setOldpwd(String oldpwd) {
        this.oldpwd = oldpwd;
    }

    public String getNewpwd() {
        return newpwd;
    }

    public void setNewpwd(String newpwd) {
        this.newpwd = newpwd;
    }
}
