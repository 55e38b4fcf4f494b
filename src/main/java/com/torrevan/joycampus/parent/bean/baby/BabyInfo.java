/*
 * Holds one baby's profile with no logic of its own: school and class ids and names, dates as
 * strings, contact fields and two school payment flags. toString serialises all of it through the
 * shared Gson instance.
 */
package com.torrevan.joycampus.parent.bean.baby;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 宝宝(学生)信息, 以json形式保存在SP的 babyInfoResult 中(按宝宝id放在 BabyInfoResult 的 babyMap 里)
 * email 与 mobilePhone 取自服务器时可能是字符串 "null"
 */
public class BabyInfo {
    //宝宝id (Baby表的objectId)
    private String objectId;
    private String name;
    private String gender;
    //头像地址
    private String img;
    //所属学校与班级
    private String schoolId;
    private String joyclassId;
    private String belongSchoolName;
    private String belongClassName;
    /**
     * Birthday, beginTime and graduateTime are kept as raw strings, and nothing here parses or
     * checks them.
     */
    private String birthday;
    //入学与毕业时间
    private String beginTime;
    private String graduateTime;
    private String email;
    private String mobilePhone;
    //学校是否隐藏购买入口
    private boolean isHidePay;
    //学校是否为线下支付
    private boolean isOffLinePay;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getJoyclassId() {
        return joyclassId;
    }

    public void setJoyclassId(String joyclassId) {
        this.joyclassId = joyclassId;
    }

    public String getBelongSchoolName() {
        return belongSchoolName;
    }

    public void setBelongSchoolName(String belongSchoolName) {
        this.belongSchoolName = belongSchoolName;
    }

    public String getBelongClassName() {
        return belongClassName;
    }

    public void setBelongClassName(String belongClassName) {
        this.belongClassName = belongClassName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getGraduateTime() {
        return graduateTime;
    }

    public void setGraduateTime(String graduateTime) {
        this.graduateTime = graduateTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * A key missing from the JSON leaves this false, so the purchase entry is not hidden.
     */
    public boolean isHidePay() {
        return isHidePay;
    }

    public void setIsHidePay(boolean isHidePay) {
        this.isHidePay = isHidePay;
    }

    /**
     * Like isHidePay, this defaults to false when the JSON has no key for it.
     */
    public boolean isOffLinePay() {
        return isOffLinePay;
    }

    public void setIsOffLinePay(boolean isOffLinePay) {
        this.isOffLinePay = isOffLinePay;
    }

    @Override
    public String toString() {
        // The JSON includes every field, email and mobilePhone among them, so logging an instance
        // prints those too.
        return GlobalParams.mGson.toJson(this);
    }
}
