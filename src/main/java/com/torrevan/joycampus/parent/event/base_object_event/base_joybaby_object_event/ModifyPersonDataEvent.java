/*
 * Request model for saving the user's profile. The token goes to BaseJoybabyObjectEvent, and the
 * six strings, from the relation through the role number, are stored exactly as passed for the
 * subscriber that sends the update.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

/**
 * 修改个人信息的请求model
 */
public class ModifyPersonDataEvent extends BaseJoybabyObjectEvent {
    /**
     * 与宝宝的关系
     */
    public String relation;
    public String username;
    public String email;
    public String babyId;
    public String roleId;
    /**
     * 角色编号 "1" 家长, "16" 学生
     */
    public String roleNum;

    /**
     * Parameter order matters because all six values after the token are Strings: swapping
     * username and email, for example, still compiles but sends the wrong values.
     */
    public ModifyPersonDataEvent(String token, String relation, String username, String email, String babyId, String roleId, String roleNum) {
        super(token);
        this.relation = relation;
        this.username = username;
        this.email = email;
        this.babyId = babyId;
        this.roleId = roleId;
        this.roleNum = roleNum;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleNum() {
        return roleNum;
    }

    public void setRoleNum(String roleNum) {
        this.roleNum = roleNum;
    }
}
