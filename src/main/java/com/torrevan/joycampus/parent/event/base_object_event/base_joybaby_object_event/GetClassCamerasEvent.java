/*
 * A request for a class's camera list, identified by school, class and the caller's role id and
 * type. All four are public strings that become request parameters.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

/**
 * 获取班级摄像头列表的请求model(班级监控页)
 */
public class GetClassCamerasEvent extends BaseJoybabyObjectEvent {
    /**
     * 学校id
     */
    public String gartenID;
    /**
     * 班级id
     */
    public String classID;
    public String roleId;
    public String roleType;

    /**
     * All four arguments are Strings, so swapping any two still compiles and sends wrong values.
     * Keep the order gartenID, classID, roleId, roleType.
     */
    public GetClassCamerasEvent(String token, String gartenID, String classID, String roleId, String roleType) {
        super(token);
        this.gartenID = gartenID;
        this.classID = classID;
        this.roleId = roleId;
        this.roleType = roleType;
    }

    public String getGartenID() {
        return gartenID;
    }

    public void setGartenID(String gartenID) {
        this.gartenID = gartenID;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }
}
