/*
 * Pairs a school name with its id for the cloud courses; toString produces the JSON text through
 * GlobalParams.mGson, in the same field-named form that can be parsed back into this type.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 开放云课程的学校, 作为json保存在SP的 lastSelectedSchool 中
 */
public class CloudCourseSchoolInfo {
    private String schoolName;
    private String schoolId;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
