/*
 * Pairs one gardenID with an array of ClassID strings; the setter keeps the passed array itself,
 * and the getter hands back that same reference.
 */
package com.torrevan.joycampus.parent.bean.user;

public class UserTag {
    private String gardenID;
    private String[] ClassID;

    public String getGardenID() {
        return gardenID;
    }

    public void setGardenID(String gardenID) {
        this.gardenID = gardenID;
    }

    public String[] getClassID() {
        return ClassID;
    }

    public void setClassID(String[] classID) {
        this.ClassID = classID;
    }
}
