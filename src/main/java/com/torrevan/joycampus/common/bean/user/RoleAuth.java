package com.torrevan.joycampus.common.bean.user;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * Every field is public and mutable. roleType holds a numeric code as a string, and values and
 * classId may be absent.
 */
public class RoleAuth {
    /**
     * objectId	是	string	授权的记录ID
     * roleId	是	string	角色ID
     * roleType	是	string	角色类型 1-销售主管，2-代理商，3-系统管理员，4-大管家，5老师，6-家长
     * schoolId	是	string	管理学校的ID
     * functionId	是	string	授权的模块Id
     * managerId	是	string	创建该权限的管理者id
     * values	否	string	*
     * classId	否	string	授权的班级ID
     */
    public String objectId;
    public String roleId;
    public String roleType;
    public String schoolId;
    public String functionId;
    public String managerId;
    public String values;
    public String classId;

    public RoleAuth(String objectId, String roleId, String roleType, String schoolId, String functionId,
                    String managerId, String values, String classId) {
        this.objectId = objectId;
        this.roleId = roleId;
        this.roleType = roleType;
        this.schoolId = schoolId;
        this.functionId = functionId;
        this.managerId = managerId;
        this.classId = classId;
        this.values = values;
    }

    /**
     * The shared Gson instance renders every public field, including nulls for the optional ones.
     */
    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
