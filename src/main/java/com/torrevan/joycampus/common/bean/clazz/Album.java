/*
 * Plain data holder for an album record: ids tying it to a school, a class and a creator, plus a
 * name, a description, a type, a cover image held as an AVFile, an int albumAuth, a default flag
 * and an int size. It has only getters and setters. Unlike the beans beside it, it has no Gson
 * toString, so printing it gives the default Object text.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.avos.avoscloud.AVFile;

public class Album {

    private String objectId;

    private String schoolId;
    private String joyClassId;
    private String albumName;
    private String albumDesc;
    private String albumType;
    private AVFile albumImage;
    private String creatorId;
    private int albumAuth;
    private boolean isDefault;

    private int albumSize;

    /**
     * Arguments follow their own order, not the field order: creatorId comes after isDefault and
     * just before albumSize, so positional calls must match this list exactly.
     */
    public Album(String objectId, String schoolId,
                 String joyClassId, String albumName, String albumDesc,
                 String albumType, AVFile albumImage, int albumAuth, boolean isDefault, String creatorId, int albumSize) {
        super();
        this.objectId = objectId;
        this.schoolId = schoolId;
        this.joyClassId = joyClassId;
        this.albumName = albumName;
        this.albumDesc = albumDesc;
        this.albumType = albumType;
        this.albumImage = albumImage;
        this.albumAuth = albumAuth;
        this.isDefault = isDefault;
        this.creatorId = creatorId;
        this.albumSize = albumSize;
    }

    /**
     * Leaves every field at its language default, so albumSize and albumAuth read 0, isDefault
     * reads false, and the references stay null until set.
     */
    public Album() {
        super();
    }

    public int getAlbumSize() {
        return albumSize;
    }

    public void setAlbumSize(int albumSize) {
        this.albumSize = albumSize;
    }

    public AVFile getAlbumImage() {
        return albumImage;
    }

    public void setAlbumImage(AVFile albumImage) {
        this.albumImage = albumImage;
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

    public String getJoyClassId() {
        return joyClassId;
    }

    public void setJoyClassId(String joyClassId) {
        this.joyClassId = joyClassId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumDesc() {
        return albumDesc;
    }

    public void setAlbumDesc(String albumDesc) {
        this.albumDesc = albumDesc;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public int getAlbumAuth() {
        return albumAuth;
    }

    public void setAlbumAuth(int albumAuth) {
        this.albumAuth = albumAuth;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The setter is named setIsDefault while the getter is isDefault, so code that pairs accessors
     * by the property name default will not find this setter and must call it directly.
     */
    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }


    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }
}
