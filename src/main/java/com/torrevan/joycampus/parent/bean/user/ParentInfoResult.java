/*
 * Response wrapper that adds one User, held as parentInfo, to the common HttpResult fields.
 */
package com.torrevan.joycampus.parent.bean.user;

import com.torrevan.joycampus.common.bean.other.HttpResult;

public class ParentInfoResult extends HttpResult {
    private User parentInfo;

    public User getParentInfo() {
        return parentInfo;
    }

    public void setParentInfo(User parentInfo) {
        this.parentInfo = parentInfo;
    }
}
