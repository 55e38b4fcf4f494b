/*
 * Extends HttpResult with a list of PublicClassInfo. The field is public, so it can be read
 * directly or through the accessors.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

import java.util.List;

public class PublicClassResult extends HttpResult {
    public  List<PublicClassInfo> publicClassInfoList;

    public List<PublicClassInfo> getPublicClassInfoList() {
        return publicClassInfoList;
    }

    public void setPublicClassInfoList(List<PublicClassInfo> publicClassInfoList) {
        this.publicClassInfoList = publicClassInfoList;
    }
}
