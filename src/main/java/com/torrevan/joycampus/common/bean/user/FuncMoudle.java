package com.torrevan.joycampus.common.bean.user;

/**
 * Fields are package-private with no accessors; only the constructor sets them.
 */
public class FuncMoudle {
    /**
     *
     * objectId	是	string	模块ID
     * functionDesc	是	string	模块代码
     * schoolId	否	string	所属学校ID
     */
    String objectId;
    String functionDesc;
    String schoolId;

    public FuncMoudle(String objectId, String functionDesc, String schoolId) {
        this.objectId = objectId;
        this.functionDesc = functionDesc;
        this.schoolId = schoolId;
    }
}
