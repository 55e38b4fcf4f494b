/*
 * A ViewVideo for cloud-course playback that adds an int start time, an int end time and a video
 * source string.
 */
package com.torrevan.joycampus.common.bean.clazz;

/**
 * 云课堂视频回放实体
 *
 */
public class CloudCourseVideoRecord extends ViewVideo{
    private int startTime;
    private int endTime;
    public String videoSource;

    public CloudCourseVideoRecord(String deviceId, int startTime, int endTime) {
        super(deviceId);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * This constructor leaves startTime and endTime at 0, and no setter exists for them, so only
     * the three-argument form carries a time range.
     */
    public CloudCourseVideoRecord(String deviceId) {
        super(deviceId);
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }
}
