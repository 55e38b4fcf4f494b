/*
 * Describes one class camera: device id, thumbnail, status, class and course ids, on/off state,
 * begin and end time strings, and flags for public and shared video. Instances sort with
 * onoff-true cameras ahead of the rest and print as JSON through the shared Gson. The class is
 * also Serializable.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;

import java.io.Serializable;

public class ClassCamera implements Comparable<ClassCamera>, Serializable {
	//是否是广播视频
	private boolean isShareVideo;
	private boolean isPublic;
	private String thumbnail;
	private int status;
	private String deviceID;
	private String desc;
	private String className;
	private String joyclassId;
	private boolean onoff;
	private int remandTimes;

	private String beginTime;
	private String endTime;
	private String courseId;
	private String teacherId;
	private int controlType;

	/**
	 * Starts true. Because the class keeps the implicit no-argument constructor, Gson runs this
	 * initializer, so the flag stays true when the JSON has no such key.
	 */
	private boolean couldOpenCamera = true;

	public boolean isCouldOpenCamera() {
		return couldOpenCamera;
	}

	public void setCouldOpenCamera(boolean couldOpenCamera) {
		this.couldOpenCamera = couldOpenCamera;
	}

	public boolean isShareVideo() {
		return isShareVideo;
	}

	/**
	 * The setters for the two is-prefixed flags are named setIsShareVideo and setIsPublic,
	 * matching the field names rather than bean convention.
	 */
	public void setIsShareVideo(boolean isShareVideo) {
		this.isShareVideo = isShareVideo;
	}

	public int getRemandTimes() {
		return remandTimes;
	}

	public void setRemandTimes(int remandTimes) {
		this.remandTimes = remandTimes;
	}

	public String getJoyclassId() {
		return joyclassId;
	}

	public void setJoyclassId(String joyclassId) {
		this.joyclassId = joyclassId;
	}

	public boolean isOnoff() {
		return onoff;
	}

	public void setOnoff(boolean onoff) {
		this.onoff = onoff;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setIsPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public String getClassName() {
		return className;
	}

	public String getDesc() {
		return desc;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public int getStatus() {
		return status;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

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

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public int getControlType() {
		return controlType;
	}

	public void setControlType(int controlType) {
		this.controlType = controlType;
	}

	@Override
	public String toString() {
		return GlobalParams.mGson.toJson(this);
	}

	/**
	 * Online cameras (onoff) first; cameras with the same onoff state compare equal.
	 */
	@Override
	public int compareTo(ClassCamera cam) {
		// Worked case: this camera on and cam off gives Boolean.compare(false, true) = -1, so this
		// one sorts first; both on or both off gives 0. Because different cameras can compare as
		// 0, a stable sort such as Collections.sort keeps their prior order within each group. A
		// sorted set using this order would hold only one camera per onoff value.
		return Boolean.compare(cam.isOnoff(), this.isOnoff());
	}


}
