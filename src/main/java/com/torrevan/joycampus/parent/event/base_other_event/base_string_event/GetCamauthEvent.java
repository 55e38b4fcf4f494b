/*
 * Request event for the video service authorization. The baby id lives in the inherited mStr,
 * which getBabyId and setBabyId read and write, and roleId is a separate field beside it.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

/**
 * Function: 获取视频服务授权(服务到期时间), mStr 为宝宝id, roleId 为家长角色id
 */
public class GetCamauthEvent extends BaseStringEvent {

    public String roleId;

    public GetCamauthEvent(String babyId, String roleId) {
        super(babyId);
        this.roleId = roleId;
    }

    public String getBabyId() {
        return mStr;
    }

    public void setBabyId(String babyId) {
        this.mStr = babyId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
