/*
 * Holds one photo: its school, class and album ids, the image as an AVFile, a description, the
 * author id and a creation Date. It also has a selection flag and an int header id, which the full
 * constructor does not touch. It prints itself as JSON through the shared Gson, and that output
 * includes those two fields as well.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.avos.avoscloud.AVFile;
import com.torrevan.joycampus.common.GlobalParams;

import java.util.Date;

public class Photo {
	/**
	 * Starts false under both constructors, because the initializer runs before either constructor
	 * body.
	 */
	private boolean isSelected = false;
	private String objectId;

	private String schoolId;

	public Photo() {
		super();
	}

	/**
	 * The argument order differs from the field declaration order; headerId stays 0 and isSelected
	 * stays false after this call.
	 */
	public Photo(String objectId, String schoolId,
				 String classId, String albumId, AVFile photoImage,
				 String photoDesc, String authorID, Date createdAt) {
		super();
		this.objectId = objectId;
		this.schoolId = schoolId;
		this.classId = classId;
		this.albumId = albumId;
		this.photoImage = photoImage;
		this.photoDesc = photoDesc;
		this.authorID = authorID;
		this.createdAt = createdAt;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean selected) {
		isSelected = selected;
	}

	public int getHeaderId() {
		return headerId;
	}

	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}

	/**
	 * Fields here are declared between the methods. They all belong to the same object, including
	 * those at the bottom of the class, and each appears in the toString output unless it is null,
	 * since the default Gson omits nulls.
	 */
	private int headerId;

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	private Date createdAt;

	public String getAuthorID() {
		return authorID;
	}

	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}


	public AVFile getPhotoImage() {
		return photoImage;
	}

	public void setPhotoImage(AVFile photoImage) {
		this.photoImage = photoImage;
	}

	public String getPhotoDesc() {
		return photoDesc;
	}

	public void setPhotoDesc(String photoDesc) {
		this.photoDesc = photoDesc;
	}

	private String albumId;
	private String classId;
	private AVFile photoImage;
	private String photoDesc;
	private String authorID;

	@Override
	public String toString() {
		return GlobalParams.mGson.toJson(this);
	}
}
