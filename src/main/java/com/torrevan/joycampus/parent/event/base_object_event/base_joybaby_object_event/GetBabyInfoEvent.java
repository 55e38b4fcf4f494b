/*
 * A request for baby profiles by role. The role number is set in the constructor and the role id
 * is set afterwards.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

/**
 * 获取宝宝信息的请求model
 * 按角色查询: 家长(roleNum "1")查其所有宝宝, 学生(roleNum "16")查自己; roleId 为角色的objectId
 */
public class GetBabyInfoEvent extends BaseJoybabyObjectEvent {
    public String roleNum;
    /**
     * The constructor does not set this, so it stays null until setRoleId is called.
     */
    public String roleId;

    public GetBabyInfoEvent(String token, String roleNum) {
        super(token);
        this.roleNum = roleNum;
    }

    public String getRoleNum() {
        return roleNum;
    }

    public void setRoleNum(String roleNum) {
        this.roleNum = roleNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
