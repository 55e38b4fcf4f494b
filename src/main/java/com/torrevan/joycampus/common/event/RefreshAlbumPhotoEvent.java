/*
 * Read-only message naming a class and one of its albums; both ids are fixed at construction and
 * read through getters.
 */
package com.torrevan.joycampus.common.event;

/**
 * 重新加载某个班级相册中的照片
 */
public class RefreshAlbumPhotoEvent {
    private String classId;
    private String albumId;

    public RefreshAlbumPhotoEvent(String classId, String albumId) {
        this.classId = classId;
        this.albumId = albumId;
    }

    public String getClassId() {
        return classId;
    }

    public String getAlbumId() {
        return albumId;
    }
}
