/*
 * A request for parent details that carries only the token at first.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

/**
 * 获取家长信息的请求model: 家长角色id与当前宝宝id
 */
public class GetParentInfoEvent extends BaseJoybabyObjectEvent {
    public String roleId;
    public String babyId;

    /**
     * roleId and babyId start as null and are filled in through their setters.
     */
    public GetParentInfoEvent(String token) {
        super(token);
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }
}
