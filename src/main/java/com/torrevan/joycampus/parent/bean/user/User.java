/*
 * Carries a user through login, registration and stored profile. Requests fill in the phone number
 * and password, and responses add ids, role, activation and service times. The class is plain
 * getters and setters, and toString serialises every field through the shared Gson.
 */
package com.torrevan.joycampus.parent.bean.user;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 用户(家长或学生)信息
 * 登录、注册时携带手机号与密码; 登录后携带角色信息; 家长信息以json形式保存在SP的 parentInfo 中
 */
public class User {
    //手机号(登录、注册用)
    private String phonenumber;
    /**
     * A second phone field that sits apart from phonenumber; nothing here copies one into the
     * other.
     */
    private String mobilePhoneNumber;
    private String username;
    private String nickname;
    private String email;
    /**
     * Like every field, this goes into the JSON from toString whenever it is set.
     */
    private String password;
    //_User表的objectId
    private String userId;
    //与宝宝的关系, 如 爸爸、妈妈
    private String relation;
    /**
     * 角色编号: "1" 家长, "16" 学生
     */
    private String role;
    /**
     * 角色id: 家长为 ParentRole 的 objectId, 学生为 Baby 的 objectId
     */
    private String roleId;
    //账号是否已激活
    private boolean isActive;
    /**
     * 激活时间, 秒
     */
    private long activeTime;
    /**
     * 视频服务到期时间(Camauth.endTime), 秒
     */
    private long endTime;

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
