/*
 * One recording span of a camera, identified by device id, bounded by st and et, and carrying a
 * status code; sorting a list of these orders them by st, and toString gives JSON through
 * GlobalParams.mGson.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 一段录像: 所属摄像头, 开始时间 st 与结束时间 et, 以及状态
 * st 和 et 的单位由使用者决定(时间轴与我的视频中为毫秒, 课程详情页中为秒)
 * 按开始时间 st 从早到晚排序
 */
public class ViewVideo implements Comparable<ViewVideo> {
    private String deviceId;
    private long st;
    private long et;
    private int status;

    public ViewVideo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getSt() {
        return st;
    }

    public void setSt(long st) {
        this.st = st;
    }

    public long getEt() {
        return et;
    }

    public void setEt(long et) {
        this.et = et;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int compareTo(ViewVideo another) {
        // Long.compare avoids the overflow that a subtraction cast to int would cause for large
        // millisecond values, for example a difference above 2147483647.
        return Long.compare(st, another.st);
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
