/*
 * Holds one video-service grant that links a baby and a parent to a validity period. Every field
 * is set once in the constructor and only read afterwards, and toString renders it as JSON.
 */
package com.torrevan.joycampus.parent.bean.user;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 视频服务授权(Camauth表): 某家长为某宝宝购买的服务期限
 */
public class Camauth {
    private String objectId;
    private String babyId;
    private String parentId;
    /**
     * 服务开始与到期时间, 秒
     */
    private long startTime;
    /**
     * Compare these with a millisecond clock only after converting, as in endTime * 1000L >
     * System.currentTimeMillis().
     */
    private long endTime;

    /**
     * The constructor is the only way to set the fields, because there are no setters.
     */
    public Camauth(String objectId, String babyId, String parentId, long startTime, long endTime) {
        this.objectId = objectId;
        this.babyId = babyId;
        this.parentId = parentId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getBabyId() {
        return babyId;
    }

    public String getParentId() {
        return parentId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
