/*
 * Base event carrying one int count, which is set in the constructor and can be read or changed
 * through the public field or its accessors.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_int_event;

import com.torrevan.joycampus.parent.event.BaseEvent;

/**
 * Function: 携带int数据的事件基类
 */
public class BaseIntEvent extends BaseEvent {

    public int count;

    public BaseIntEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
