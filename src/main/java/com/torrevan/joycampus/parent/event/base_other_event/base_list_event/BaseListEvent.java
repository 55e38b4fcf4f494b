/*
 * Adds one untyped List to BaseEvent, given at construction or through the setter.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_list_event;

import com.torrevan.joycampus.parent.event.BaseEvent;

import java.util.List;

/**
 * Function: 携带列表数据的事件基类
 */

public class BaseListEvent extends BaseEvent {

    public BaseListEvent() {
    }

    public BaseListEvent(List mList) {
        this.mList = mList;
    }

    /**
     * Public and also reachable by getter and setter; it stays null after the no-argument
     * constructor.
     */
    public List mList;

    public List getmList() {
        return mList;
    }

    public void setmList(List mList) {
        this.mList = mList;
    }
}
