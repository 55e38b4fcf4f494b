/*
 * Extends HttpResult with one long leftTime, which reads 0 when the response does not supply it.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

public class CourseLeftTimeResult extends HttpResult{
    private long leftTime;

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }
}
