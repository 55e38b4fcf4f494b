/*
 * Two plain string fields mark the start and end of an opening window; the values are stored
 * unparsed, so numeric comparison needs conversion first.
 */
package com.torrevan.joycampus.common.bean.clazz;

/**
 * 摄像头的开放时间段, 与云函数返回的 nextOpenTime 一样为 beginTime 与 endTime (秒)
 */
public class OpenTime {
    private String beginTime;
    private String endTime;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
