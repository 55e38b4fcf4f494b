/*
 * A flat course record from the cloud function with timing, camera, presenter, school, series and
 * price fields, all kept as text, and setters that store the given value. Being Serializable lets
 * the whole object go into an Intent extra, and compareTo gives list sorting a subject-based
 * order. toString serialises it with GlobalParams.mGson.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;

import java.io.Serializable;

/**
 * 云课程(精品课程)
 * Serializable: 以 putExtra("selectPublicCamera", info) 传给课程详情页;
 * Comparable: 按科目(subject)排序, 使同一科目的课程排在一起(搜索结果按科目分组显示)
 * 所有字段都是 String, 云函数缺少的字段为字符串 "null"
 */
public class PublicClassInfo implements Serializable, Comparable<PublicClassInfo> {
    //开始与结束时间, 秒
    private String begintime;
    /**
     * Same seconds unit as begintime, also as text; parse both before comparing, because string
     * order differs from numeric order when lengths differ.
     */
    private String endtime;
    private String desc;
    //摄像头id
    private String deviceID;
    /**
     * 0 直播, 1 录播
     */
    private String mode;
    private String objectID;
    //主讲老师
    private String presenter;
    private String presenterId;
    private String thumbnail;
    private String title;
    private String status;
    //科目
    private String subject;
    private String subjectId;
    private String joyClassName;
    private String schoolId;
    private String schoolName;
    //系列课程
    private String seriesId;
    //系列课程的开始与结束时间, 秒
    private String seriesBeginTime;
    /**
     * Pairs with seriesBeginTime to bound the whole series, separately from this lesson's own
     * begintime and endtime.
     */
    private String seriesEndTime;
    //价格
    private String price;

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * The mode code is text, so a check for recorded mode compares against "1", not the number 1.
     */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public String getPresenterId() {
        return presenterId;
    }

    public void setPresenterId(String presenterId) {
        this.presenterId = presenterId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getJoyClassName() {
        return joyClassName;
    }

    public void setJoyClassName(String joyClassName) {
        this.joyClassName = joyClassName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesBeginTime() {
        return seriesBeginTime;
    }

    public void setSeriesBeginTime(String seriesBeginTime) {
        this.seriesBeginTime = seriesBeginTime;
    }

    public String getSeriesEndTime() {
        return seriesEndTime;
    }

    public void setSeriesEndTime(String seriesEndTime) {
        this.seriesEndTime = seriesEndTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * 按科目排序, 科目为空的排在最后; 科目相同时保持原有顺序(Collections.sort 是稳定排序)
     */
    @Override
    public int compareTo(PublicClassInfo another) {
        // The ordering uses the subject alone, so two courses with the same subject compare as 0
        // even when every other field differs.
        String s1 = subject;
        // A null argument is treated like a course whose subject is null, so the comparison does
        // not throw.
        String s2 = another == null ? null : another.subject;
        if (s1 == null) {
            // Both null gives 0; only this side null gives 1, which places this entry after one
            // that has a subject.
            return s2 == null ? 0 : 1;
        }
        if (s2 == null) {
            // Only the other side is null, so this entry comes first.
            return -1;
        }
        // String.compareTo orders by UTF-16 code units, not by pinyin or locale; for example,
        // "Art" sorts before "art" because 'A' (65) is below 'a' (97).
        return s1.compareTo(s2);
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
