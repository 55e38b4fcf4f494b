/*
 * Immutable event pairing a count with the classId it belongs to; both values are set once in the
 * constructor.
 */
package com.torrevan.joycampus.common.event;

public class RefreshClassCountintEvent {
    private int count;
    private String classId;
    public RefreshClassCountintEvent(int count,String classId) {
        this.count = count;
        this.classId = classId;
    }

    public int getCount(){
        return  count;
    }

    public String getClassId() {
        return classId;
    }
}
