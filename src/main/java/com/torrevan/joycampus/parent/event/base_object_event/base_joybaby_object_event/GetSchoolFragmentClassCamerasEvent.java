/*
 * Request model for the school page's class camera list. The constructor hands the token to
 * BaseJoybabyObjectEvent and stores the four ids. Handlers can read the ids from the public fields
 * or through the getters and setters.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

/**
 * 学校页获取班级摄像头列表的请求model
 * 与 GetClassCamerasEvent 是平级的类而不是它的子类: EventBus 按事件类型的继承关系分发,
 * 若是子类, 学校页的请求也会送到班级监控页的 GetClassCamerasEvent 处理方法
 */
public class GetSchoolFragmentClassCamerasEvent extends BaseJoybabyObjectEvent {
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
     * Null ids are stored as given, since nothing here checks that they are set.
     */
    public GetSchoolFragmentClassCamerasEvent(String token, String gartenID, String classID, String roleId, String roleType) {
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
