/*
 * Pairs a followee id with a follow type id. Both fields are public, so the getters and setters
 * are optional.
 */
package com.torrevan.joycampus.common.bean.clazz;

public class FolloweeInfo {
    public String followeeId;
    public String followTypeId;

    public String getFolloweeId() {
        return followeeId;
    }

    public void setFolloweeId(String followeeId) {
        this.followeeId = followeeId;
    }

    public String getFollowTypeId() {
        return followTypeId;
    }

    public void setFollowTypeId(String followTypeId) {
        this.followTypeId = followTypeId;
    }
}
